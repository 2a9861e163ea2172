/* Stand-in for the Flurry ads SDK (not the real SDK): the kind of ad about to be displayed. */
package com.flurry.android;

public enum FlurryAdType {
    BANNER,
    FULLSCREEN
}
