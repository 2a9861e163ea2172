/* Stand-in for the AdColony SDK (not the real SDK): a rewarded video ad for a zone; each shown ad
   gives every V4VC listener a reward of 10 "coins", successful unless the viewer skips. */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private static final String REWARD_NAME = "coins";
    private static final int REWARD_AMOUNT = 10;
    /** Set by a test's own call: the viewer skips the videos, so their rewards are unsuccessful. */
    public static boolean skipped;

    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    // The viewer is taken to accept the confirmation dialog and dismiss the results dialog.
    public AdColonyV4VCAd withConfirmationDialog() {
        return this;
    }

    public AdColonyV4VCAd withResultsDialog() {
        return this;
    }

    @Override
    void onPlayed() {
        AdColonyV4VCReward reward = new AdColonyV4VCReward(!skipped, REWARD_NAME, REWARD_AMOUNT);
        for (AdColonyV4VCListener v4vcListener : AdColony.V4VC_LISTENERS) {
            v4vcListener.onAdColonyV4VCReward(reward);
        }
    }
}
