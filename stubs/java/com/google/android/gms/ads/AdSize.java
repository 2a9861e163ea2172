/* Stand-in for the AdMob SDK (not the real SDK): the banner sizes the project picks from. */
package com.google.android.gms.ads;

public enum AdSize {
    BANNER,
    LARGE_BANNER,
    SMART_BANNER
}
