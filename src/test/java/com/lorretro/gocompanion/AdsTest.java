/*
 * Drives the ad flow under Robolectric: the banner on the friend-code tab, the offer cursor
 * MainTabActivity receives in onLoadFinished, RemoveAdsActivity with no store present, and its
 * purchase callback. Each test starts with firstOpen false, and resetStatics runs afterwards so
 * static state does not carry over between tests.
 */
package com.lorretro.gocompanion;

import static com.lorretro.gocompanion.TestSupport.app;
import static com.lorretro.gocompanion.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.lorretro.gocompanion.Fragments.FriendCodeXChangeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        // commit() writes synchronously, so the value is in place before the activity reads it.
        prefs().edit().putBoolean("firstOpen", false).commit();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetStatics();
    }

    /**
     * Opens MainTabActivity on the friend-code tab and drains the main looper, so work the
     * activity posted during setup has run before the test checks anything.
     */
    private MainTabActivity start() {
        Intent intent = new Intent(app(), MainTabActivity.class).putExtra("tab", R.id.navigation_friendcode);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The banner container is the adView group in the friend-code fragment's view, the one initAds
     * fills or hides.
     */
    private static ViewGroup banner(MainTabActivity activity) {
        return TestSupport.fragment(activity, FriendCodeXChangeFragment.class).getView().findViewById(R.id.adView);
    }

    @Test
    public void bannerShowsOnceTheAdsSdkIsStartedAndOnlyWhileAdsAreOn() {
        // the first launch gathers consent and starts the ads SDK
        start();
        // The banner is checked on a fresh activity that starts after this flag is set, since
        // initAds shows a banner only when adsInitialized is true.
        assertTrue(prefs().getBoolean("adsInitialized", false));

        ViewGroup banner = banner(start());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The first child is the AdView that initAds added, carrying the unit id passed for this
        // fragment.
        assertEquals("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", ((AdView) banner.getChildAt(0)).getAdUnitId());

        prefs().edit().putBoolean("ads", false).commit();
        banner = banner(start());
        // With ads off, the next start is expected to clear adsInitialized, and the container is
        // hidden with no child, as in the else branch of initAds.
        assertFalse(prefs().getBoolean("adsInitialized", true));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void offersGiveTheHighestRankAndNoOffersTurnAdsOn() {
        MainTabActivity activity = start();
        // Try-with-resources closes both cursors even if an assertion fails.
        try (MatrixCursor offers = new MatrixCursor(new String[]{"name"});
             MatrixCursor none = new MatrixCursor(new String[]{"name"})) {
            offers.addRow(new Object[]{"ad_free_gold"});
            offers.addRow(new Object[]{"ad_free_crystal"});
            offers.addRow(new Object[]{"ad_free_silver"});
            // The cursor is passed in directly. Among gold, crystal and silver the stored badge
            // must be crystal, although it is not the first row, so crystal must rank highest.
            activity.onLoadFinished(null, offers);
            assertFalse(prefs().getBoolean("ads", true));
            assertEquals("ad_free_crystal", prefs().getString("badge", null));

            // An empty cursor turns ads back on but leaves the earlier badge in place.
            activity.onLoadFinished(null, none);
            assertTrue(prefs().getBoolean("ads", false));
            assertEquals("ad_free_crystal", prefs().getString("badge", null));
        }
    }

    @Test
    public void withoutAStoreNothingIsListedAndAdsStayAsTheyWere() {
        // Ads are switched off first, so the check below shows the activity leaves the flag alone
        // when no store answers.
        prefs().edit().putBoolean("ads", false).commit();
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // No store is available under Robolectric, so the offer list gets no rows.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ll_remove_ads)).getChildCount());
        assertFalse(prefs().getBoolean("ads", true));

        // what a store's item would show in
        View item = activity.getLayoutInflater().inflate(R.layout.skn_item, null);
        // The item layout is inflated by hand to confirm it has the buy button and badge views
        // that a store's offer would fill.
        assertTrue(item.findViewById(R.id.bt_ad_free_buy) instanceof Button);
        assertTrue(item.findViewById(R.id.iv_ad_free_badge) instanceof ImageView);
    }

    @Test
    public void aCompletedPurchaseTurnsAdsOff() throws Exception {
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // An OK result with a null purchase list is expected to leave ads on.
        activity.onPurchasesUpdated(ok, null);
        assertTrue(prefs().getBoolean("ads", false));

        // The billing library parses this JSON. A purchased, acknowledged order is expected to
        // turn ads off.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0000\",\"purchaseToken\":\"token\",\"purchaseState\":0,\"acknowledged\":true}", "signature");
        activity.onPurchasesUpdated(ok, List.of(purchase));
        assertFalse(prefs().getBoolean("ads", true));
    }
}
