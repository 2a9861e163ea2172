/* Stand-in for the SponsorPay SDK (not the real SDK): the answers to an interstitial request. */
package com.sponsorpay.publisher.interstitial;

import android.content.Intent;

public interface SPInterstitialRequestListener {
    void onSPInterstitialAdAvailable(Intent intent);

    void onSPInterstitialAdNotAvailable();

    void onSPInterstitialAdError(String adError);
}
