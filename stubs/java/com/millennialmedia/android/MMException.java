/* Stand-in for the MillennialMedia SDK (not the real SDK): the error a failed request reports. */
package com.millennialmedia.android;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
