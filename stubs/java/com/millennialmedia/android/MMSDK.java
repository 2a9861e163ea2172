/* Stand-in for the MillennialMedia SDK (not the real SDK): there is nothing to set up, so
   initialize() only has to exist. */
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {
    public static void initialize(Context context) {
    }
}
