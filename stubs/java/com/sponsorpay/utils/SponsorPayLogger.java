/* Stand-in for the SponsorPay SDK (not the real SDK): holds the logging switch; the stand-in has
   nothing to log. */
package com.sponsorpay.utils;

public class SponsorPayLogger {
    private static boolean enabled;

    public static void enableLogging(boolean enabled) {
        SponsorPayLogger.enabled = enabled;
    }
}
