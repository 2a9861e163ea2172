/* Stand-in for the SponsorPay SDK (not the real SDK): after SponsorPay.start() hands out the
   interstitial and offer wall screens as Intents and counts one coin per offer wall. */
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;
import com.sponsorpay.publisher.interstitial.SPInterstitialRequestListener;

public class SponsorPayPublisher {
    /** Coins from offers completed since the last requestNewCoins(). */
    private static int unreportedCoins;

    public static boolean getIntentForInterstitialActivity(Activity activity,
            SPInterstitialRequestListener listener) {
        if (!SponsorPay.started) {
            listener.onSPInterstitialAdNotAvailable();
            return false;
        }
        listener.onSPInterstitialAdAvailable(new Intent("com.sponsorpay.INTERSTITIAL"));
        return true;
    }

    public static Intent getIntentForOfferWallActivity(Context context, boolean shouldStayOpen) {
        if (!SponsorPay.started) {
            return null;
        }
        // Each offer wall handed out counts as one completed offer worth one coin.
        unreportedCoins++;
        return new Intent("com.sponsorpay.OFFER_WALL")
                .putExtra("com.sponsorpay.SHOULD_STAY_OPEN", shouldStayOpen);
    }

    public static void requestNewCoins(Context context, SPCurrencyServerListener listener) {
        if (!SponsorPay.started) {
            listener.onSPCurrencyServerError(new SPCurrencyServerErrorResponse());
            return;
        }
        int delta = unreportedCoins;
        unreportedCoins = 0;
        listener.onSPCurrencyDeltaReceived(new SPCurrencyServerSuccessfulResponse(delta));
    }
}
