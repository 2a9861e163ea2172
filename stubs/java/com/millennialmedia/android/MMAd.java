/* Stand-in for the MillennialMedia SDK (not the real SDK): the kind of ad a RequestListener
   hears about; MMInterstitial is one. */
package com.millennialmedia.android;

public interface MMAd {
}
