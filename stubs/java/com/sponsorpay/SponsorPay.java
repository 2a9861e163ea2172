/* Stand-in for the SponsorPay SDK (not the real SDK): start() marks the SDK started, which the
   publisher calls need. */
package com.sponsorpay;

import android.app.Activity;

public class SponsorPay {
    /** Set by start(); public only so SponsorPayPublisher, in another package, can read it. */
    public static boolean started;

    public static void start(String appId, String userId, String securityToken, Activity activity) {
        started = true;
    }
}
