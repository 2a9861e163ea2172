/*
 * Exercises the two store modules through the Java bridge. The tests read engine lines from
 * heard() and make purchases pay through the billing libraries' static pay() calls. Google Play
 * purchases go through an activity started for a result, which closePurchaseScreen answers, while
 * Amazon answers during each call. loaded() builds the lines a full catalogue load should produce,
 * and sorted() makes comparisons independent of arrival order. installStore and the shadow
 * application's permissions decide whether a store registers at all.
 */
package com.velbelia.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.amazon.device.iap.PurchasingService;
import com.android.vending.util.IabHelper;
import com.velbelia.Phone;
import com.velbelia.application.ActivityMain;
import com.velbelia.application.Java;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The stores through the Java bridge to the engine: Google Play (job 18), its purchases answered
 * through the activity result, unpaid unless paid, a consumable consumed and a non-consumable
 * restored; the Amazon Appstore (job 19) and Google Play taking the store calls when both are
 * registered; a missing store app or billing permission leaving a store unregistered.
 */
public class StoresTest extends Phone {
    /**
     * CONSUMABLE[i] marks SKUS[i]: coins is consumable, noads is not.
     */
    private static final String[] SKUS = {"coins", "noads"};
    private static final boolean[] CONSUMABLE = {true, false};
    /**
     * Package names for installStore; without the matching one installed, a store does not
     * register.
     */
    private static final String PLAY = "com.android.vending";
    private static final String AMAZON = "com.amazon.venezia";

    /** The lines in order, for products whose order the store does not promise. */
    private static List<String> sorted(List<String> lines) {
        // Sorts in place and returns the same list, so a caller may add to it and sort again, as
        // the both-stores test does.
        Collections.sort(lines);
        return lines;
    }

    /**
     * Builds one initialised line plus one line per SKU. For example, coins at Google Play gives
     * "StoreOnProductLoaded GooglePlay true coins Product coins Placeholder description of coins
     * $0.99".
     */
    private static List<String> loaded(String store, String price) {
        List<String> lines = new ArrayList<>();
        lines.add("StoreOnInitialized " + store + " true");
        for (String sku : SKUS) {
            lines.add("StoreOnProductLoaded " + store + " true " + sku + " Product " + sku
                + " Placeholder description of " + sku + " " + price);
        }
        return sorted(lines);
    }

    /** Closes the purchase screen the store started for result, as the platform does. */
    private static void closePurchaseScreen(Activity activity) {
        // getNextStartedActivityForResult gives null when nothing was started, so this throws a
        // NullPointerException if the purchase flow started no screen.
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // IabHelper's result handling ignores the result code and data, so only a prior pay()
        // decides the answer.
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, null);
    }

    @Test
    public void googlePlayLoadsEachProductAnswersUnpaidPurchaseThroughTheResultAndFindsNoneToRestore()
            throws Exception {
        // Google Play registers only when its store package is installed.
        installStore(PLAY);
        ActivityMain activity = start();
        Java.storeInitializeGooglePlay("key");
        Java.storeLoadProducts(SKUS, CONSUMABLE);
        assertEquals(loaded("GooglePlay", "$0.99"), sorted(heard()));

        Java.storePurchaseProduct("noads", false);
        assertEquals("no answer before the purchase screen closes", Collections.emptyList(), heard());
        // Closing the screen answers the noads purchase false, because it was never paid.
        closePurchaseScreen(activity);
        Java.storePurchaseProduct("gems", false); // never loaded: refused at once
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // With nothing owned, restore answers false with null.
        Java.storeRestorePurchases();
        assertEquals(Arrays.asList("StoreOnProductPurchased GooglePlay false null",
            "StoreOnProductPurchased GooglePlay false null",
            "StoreOnPurchasesRestored GooglePlay false null"), heard());
    }

    @Test
    public void googlePlayPaidConsumableComesBackNotOwnedAndPaidNonConsumableIsRestored() throws Exception {
        installStore(PLAY);
        ActivityMain activity = start();
        Java.storeInitializeGooglePlay("key");
        Java.storeLoadProducts(SKUS, CONSUMABLE);
        // heard() returns only the lines since its last call, so this call discards the load
        // answers.
        heard();
        // Both SKUs are paid before buying, so both purchase flows succeed when their screens
        // close.
        IabHelper.pay("coins");
        IabHelper.pay("noads");
        Java.storePurchaseProduct("coins", true);
        closePurchaseScreen(activity);
        Java.storePurchaseProduct("noads", false);
        closePurchaseScreen(activity);
        // Restore reports only noads: coins, bought as consumable, was consumed after the purchase
        // and is no longer owned.
        Java.storeRestorePurchases();
        assertEquals(Arrays.asList("StoreOnProductPurchased GooglePlay true coins",
            "StoreOnProductPurchased GooglePlay true noads",
            "StoreOnPurchasesRestored GooglePlay true noads"), heard());

        // Owned: answered at once, no screen. Consumed: bought again at the store, unpaid now.
        Java.storePurchaseProduct("noads", false);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // coins is no longer paid, so buying it again opens a screen and answers false.
        Java.storePurchaseProduct("coins", true);
        closePurchaseScreen(activity);
        assertEquals(Arrays.asList("StoreOnProductPurchased GooglePlay true noads",
            "StoreOnProductPurchased GooglePlay false null"), heard());
    }

    @Test
    public void amazonLoadsEachProductAnswersPurchasesUnpaidUntilPaidAndRestoresOwned() throws Exception {
        installStore(AMAZON);
        start();
        Java.storeInitializeAmazonAppstore();
        Java.storeLoadProducts(SKUS, CONSUMABLE);
        // Amazon's price text puts the symbol after the number, 0.99$, where Google Play gives
        // $0.99.
        assertEquals(loaded("AmazonAppstore", "0.99$"), sorted(heard()));

        // Unpaid, both the purchase and the restore answer false with null, with no screen to
        // close, because the Amazon side answers during each call.
        Java.storePurchaseProduct("noads", false);
        Java.storeRestorePurchases();
        // After paying, the purchase succeeds and restore then reports noads.
        PurchasingService.pay("noads");
        Java.storePurchaseProduct("noads", false);
        Java.storeRestorePurchases();
        assertEquals(Arrays.asList("StoreOnProductPurchased AmazonAppstore false null",
            "StoreOnPurchasesRestored AmazonAppstore false null",
            "StoreOnProductPurchased AmazonAppstore true noads",
            "StoreOnPurchasesRestored AmazonAppstore true noads"), heard());
    }

    @Test
    public void withBothStoresRegisteredTheStoreCallsGoToGooglePlay() throws Exception {
        installStore(PLAY);
        installStore(AMAZON);
        ActivityMain activity = start();
        Java.storeInitializeAmazonAppstore();
        Java.storeInitializeGooglePlay("key");
        Java.storeLoadProducts(SKUS, CONSUMABLE);
        // Products load only through Google Play; Amazon adds just its initialised line.
        List<String> expected = loaded("GooglePlay", "$0.99");
        expected.add("StoreOnInitialized AmazonAppstore true");
        assertEquals(sorted(expected), sorted(heard()));

        Java.storePurchaseProduct("noads", false);
        assertNotNull("Google Play's purchase screen", shadowOf(activity).getNextStartedActivityForResult());
        Java.storeRestorePurchases();
        // The restore answer names Google Play, and Amazon adds no line.
        assertEquals(Arrays.asList("StoreOnPurchasesRestored GooglePlay false null"), heard());
    }

    @Test
    public void missingStoreAppOrBillingPermissionLeavesTheStoreUnregistered() throws Exception {
        // Neither store package is installed yet, so both initialisations leave their stores
        // unregistered.
        start();
        Java.storeInitializeGooglePlay("key");
        Java.storeInitializeAmazonAppstore();
        assertNull(ModuleManager.instance().find("GooglePlay"));
        assertNull(ModuleManager.instance().find("AmazonAppstore"));

        installStore(PLAY);
        installStore(AMAZON);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions("com.android.vending.BILLING"); // Google Play's alone
        Java.storeInitializeGooglePlay("key");
        // Amazon needs no billing permission, so it registers here, and its initialised line comes
        // first in heard().
        Java.storeInitializeAmazonAppstore();
        assertNull(ModuleManager.instance().find("GooglePlay"));
        shadowOf(app).grantPermissions("com.android.vending.BILLING");
        // Retrying after the grant registers Google Play.
        Java.storeInitializeGooglePlay("key");
        assertEquals(Arrays.asList("StoreOnInitialized AmazonAppstore true",
            "StoreOnInitialized GooglePlay true"), heard());
    }
}
