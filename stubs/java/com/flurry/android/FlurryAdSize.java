/* Stand-in for the Flurry ads SDK (not the real SDK): where a fetched ad is to go. */
package com.flurry.android;

public enum FlurryAdSize {
    BANNER_TOP,
    BANNER_BOTTOM,
    FULLSCREEN
}
