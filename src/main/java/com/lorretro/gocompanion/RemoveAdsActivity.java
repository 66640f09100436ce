/*
 * Shows the ad-free in-app products from Google Play Billing as cards, lets the user buy one,
 * marks bought ones with a check mark, and stores whether ads should show in the "ads" preference.
 * onCreate picks a theme from night mode, then starts a chain of asynchronous billing calls:
 * connection setup, a query of owned INAPP purchases, and a details query for four product ids
 * whose results become cards. Each card's buy button gets a generated view id, recorded in buttons
 * by product id, and onPurchasesUpdated later uses that map to find and mark buttons, so it relies
 * on the cards having been built first. New purchases are acknowledged, after which owned
 * purchases are queried again to settle the "ads" flag; onDestroy ends the billing connection.
 */
package com.lorretro.gocompanion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoveAdsActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    // declare class variables
    private SharedPreferences sharedPreferences;
    /**
     * Built in onCreate with this activity as purchase listener. Button clicks and acknowledgement
     * callbacks use it, and onDestroy ends its connection.
     */
    private BillingClient billingClient;
    /**
     * Maps each product id to the generated view id of its buy button. It is filled when product
     * details arrive and read in onPurchasesUpdated, which expects every purchased product id to
     * have an entry.
     */
    private HashMap<String, Integer> buttons;

    @Override
    public void onBackPressed() {
        // handle back button press
        super.onBackPressed();
    }

    // on creation of the activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // set visuals
        super.onCreate(savedInstanceState);
        // LAYOUT_STABLE is always applied; the light status bar flag, which draws dark status bar
        // icons, is added only in light mode on API 23 and above.
        int sysVisFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // setTheme runs before setContentView so the chosen theme applies when the layout is
        // inflated; an undefined night mode matches neither case and keeps the default theme.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                setTheme(R.style.LightTheme);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sysVisFlags = sysVisFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                setTheme(R.style.DarkTheme);
                break;
        }
        getWindow().getDecorView().getRootView().setSystemUiVisibility(sysVisFlags);

        setContentView(R.layout.activity_remove_ads);
        // The toolbar from the layout serves as the action bar.
        setSupportActionBar(findViewById(R.id.removeAds_toolbar));

        // initialize shared preferences
        sharedPreferences = getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);

        // initialize variables
        buttons = new HashMap<String, Integer>();


        // connect to Play Store
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // The setup callback nests the purchases query, which nests the details query, so the
        // owned-purchase list is already at hand when each card is built. The setup result's code
        // is not examined before querying.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // query existing purchases
                billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                                // create skuDetails query
                                List<String> skuList = new ArrayList<>();
                                // These four ids are the products offered; each id is also used as
                                // a drawable name for the card badge.
                                skuList.add("ad_free_standard");
                                skuList.add("ad_free_silver");
                                skuList.add("ad_free_gold");
                                skuList.add("ad_free_crystal");
                                SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
                                skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                                // Cards are built only for an OK response with a non-null list;
                                // any other result leaves the screen without product cards. The
                                // map is cleared first so a repeated response does not keep ids of
                                // old buttons.
                                billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (billingResult12, skuDetailsList) -> {
                                    // if success, create buttons
                                    if (billingResult12.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                        // clear buttons hashmap
                                        buttons.clear();

                                        // cycle through each skuDetail
                                        for (SkuDetails skuDetails : skuDetailsList) {

                                            // populate view with info
                                            LayoutInflater inflater = getLayoutInflater();
                                            // Inflated with no parent, so the card has no layout
                                            // params until they are set explicitly further down.
                                            @SuppressLint("InflateParams") final View skn_view = inflater.inflate(R.layout.skn_item, null);
                                            // The card frame follows night mode; an undefined mode
                                            // keeps the background from the layout.
                                            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                                                case Configuration.UI_MODE_NIGHT_NO:
                                                    skn_view.setBackground(getResources().getDrawable(android.R.drawable.dialog_holo_light_frame));
                                                    break;
                                                case Configuration.UI_MODE_NIGHT_YES:
                                                    skn_view.setBackground(getResources().getDrawable(android.R.drawable.dialog_holo_dark_frame));
                                                    break;
                                            }
                                            //noinspection ConstantConditions
                                            ((TextView) skn_view.findViewById(R.id.tv_ad_free_title)).setText(skuDetails.getTitle().replace(" (GO Companion - Go Plus Helper)", ""));
                                            //noinspection ConstantConditions
                                            ((TextView) skn_view.findViewById(R.id.tv_ad_free_description)).setText(skuDetails.getDescription());
                                            // Looks up a drawable named after the product id, e.g.
                                            // "ad_free_gold"; a result of 0 means no such
                                            // drawable, and the badge keeps its layout default.
                                            int resId = skn_view.getResources().getIdentifier(skuDetails.getSku(), "drawable", "com.lorretro.gocompanion");
                                            if (resId != 0) {
                                                ((ImageView) skn_view.findViewById(R.id.iv_ad_free_badge)).setImageDrawable(getDrawable(resId));
                                            }

                                            // save the button to the buttons hashmap
                                            Button btBuyAdFree = skn_view.findViewById(R.id.bt_ad_free_buy);
                                            // Every card inflates the same layout, so each button
                                            // gets a fresh generated id, letting the activity-wide
                                            // findViewById in onPurchasesUpdated reach the right
                                            // button.
                                            int idBtBuyAdFree = View.generateViewId();
                                            buttons.put(skuDetails.getSku(), idBtBuyAdFree);
                                            btBuyAdFree.setId(idBtBuyAdFree);
                                            // Button label shows the localized price from Play
                                            // until the product is marked as bought.
                                            btBuyAdFree.setText(skuDetails.getPrice());

                                            // set up and initiate the purchase
                                            btBuyAdFree.setOnClickListener(v -> {
                                                // Starts the Play purchase flow for this card's
                                                // product; the outcome is delivered to
                                                // onPurchasesUpdated because this activity is the
                                                // client's listener.
                                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                        .setSkuDetails(skuDetails)
                                                        .build();
                                                billingClient.launchBillingFlow(RemoveAdsActivity.this, billingFlowParams);
                                            });

                                            // check if this item has already been purchased
                                            for (Purchase purchase : list) {
                                                // if this item is purchased, update the button
                                                for (String product : purchase.getSkus()) {
                                                    // A button whose product appears in a PURCHASED
                                                    // entry of the owned list gets the fixed tint and a
                                                    // check mark in place of the price.
                                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                            && product.equals(skuDetails.getSku())) {
                                                        btBuyAdFree.setBackgroundTintList(ColorStateList.valueOf(-16351744));
                                                        btBuyAdFree.setText("✔");
                                                    }
                                                }
                                            }

                                            // set size of skn_view
                                            final int height_DP = 130;
                                            final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
                                            // Converts 130 dp to pixels and rounds to nearest: at
                                            // density 2.0 that is 260 + 0.5 = 260.5, which the
                                            // cast truncates to 260 px.
                                            int height_PX = (int) (height_DP * scale + 0.5f);
                                            skn_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_PX));

                                            // show the view containing the skuDetails item
                                            ViewGroup lin_layout_b = findViewById(R.id.ll_remove_ads);
                                            // Adding at index 0 puts each new card on top, so
                                            // cards appear in reverse order of the details list;
                                            // runOnUiThread makes sure the container is changed on
                                            // the UI thread.
                                            runOnUiThread(() -> lin_layout_b.addView(skn_view, 0));
                                        }
                                    }
                                });
                            }
                        });
            }

            // Nothing is done when the billing service disconnects; no reconnect is attempted.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // read the incoming intent
        Intent loadIncomingFileIntent = getIntent();
        loadIncomingFileIntent.getAction();
        loadIncomingFileIntent.getData();
    }

    // disconnect when the activity is destroyed
    @Override
    protected void onDestroy() {
        // Ends the billing connection so no billing callbacks arrive for a destroyed activity.
        billingClient.endConnection();
        super.onDestroy();
    }

    // handle purchase updates
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // no purchases: ads are shown
        if (purchases == null || purchases.isEmpty()) {
            // save current ad status to preferences
            sharedPreferences.edit().putBoolean("ads", true).apply();
            // if there are purchases
        } else {
            // acknowledge the completed purchases
            boolean purchased = false;
            // Only PURCHASED entries count: they set the local purchased flag and, if not yet
            // acknowledged, get acknowledged. A null or empty list, which a cancelled or failed
            // flow delivers, sets "ads" to true above.
            for (Purchase purchase : purchases) {
                // Entries in any other state, such as pending, are neither acknowledged nor
                // marked.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                    continue;
                purchased = true;
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    // After a successful acknowledgement, all owned INAPP purchases are fetched
                    // again and "ads" is recomputed from that full list rather than from this
                    // update alone.
                    AcknowledgePurchaseResponseListener acknowledgePurchaseRecipient = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            // A missing client or a non-OK acknowledgement stops here, leaving
                            // "ads" as set after the loop.
                            if (billingClient == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                                return;

                            billingClient.queryPurchasesAsync(
                                    BillingClient.SkuType.INAPP,
                                    new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(BillingResult billingResult, @NonNull List<Purchase> existingPurchases) {
                                            boolean hasPurchased = false;
                                            for (Purchase existingPurchase : existingPurchases)
                                                if (existingPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                                    hasPurchased = true;
                                            // "ads" becomes true only if no owned purchase is in
                                            // the PURCHASED state; one owned purchase is enough to
                                            // hide ads.
                                            if (!hasPurchased) {
                                                // set app to use ads
                                                sharedPreferences.edit().putBoolean("ads", true).apply();
                                            } else {
                                                // set app to hide ads
                                                sharedPreferences.edit().putBoolean("ads", false).apply();

                                                // cycle through each existing purchase
                                                for (Purchase existingPurchase : existingPurchases) {
                                                    if (existingPurchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                                                        continue;
                                                    // update the button of each purchased item
                                                    for (String product : existingPurchase.getSkus()) {
                                                        // Each product of an owned purchase is assumed to
                                                        // have a card, since its button id comes from the
                                                        // buttons map.
                                                        @SuppressLint("UseCompatLoadingForColorStateLists")
                                                        Button btBuyAdFree = findViewById(buttons.get(product));
                                                        btBuyAdFree.setBackgroundTintList(ColorStateList.valueOf(-16351744));
                                                        btBuyAdFree.setText("✔");
                                                    }
                                                }
                                            }
                                        }
                                    }
                            );
                        }
                    };
                    // Acknowledgement is asynchronous, so the "ads" update and button marking
                    // below run right away, and the callback repeats them once Play confirms.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseRecipient);
                }
            }

            // save current ad status to preferences
            if (purchased)
                sharedPreferences.edit().putBoolean("ads", false).apply();

            // cycle through each existing purchase
            for (Purchase purchase : purchases) {
                // Marks the buttons of this update's completed purchases with the same tint and
                // check mark used when the cards were built.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                    continue;
                // update the button of each purchased item
                for (String product : purchase.getSkus()) {
                    // Looks up the button through the product-to-id map, so the product must
                    // already have a card on screen.
                    @SuppressLint("UseCompatLoadingForColorStateLists") Button btBuyAdFree = findViewById(buttons.get(product));
                    btBuyAdFree.setBackgroundTintList(ColorStateList.valueOf(-16351744));
                    btBuyAdFree.setText("✔");
                }
            }
        }
    }
}
