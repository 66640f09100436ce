/*
 * Hosts the app's three main screens in a swipeable pager with a bottom navigation bar, and
 * handles startup work around them. onCreate picks the theme, starts ad consent, requests runtime
 * permissions, shows the intro on first launch and asks for a rating once the open count reaches
 * 10. onStart connects to the billing service, acknowledges purchases and turns owned purchase
 * names into a stored badge and an ads flag. When no purchases are found it falls back to a
 * content provider loader. The shared preferences file carries state between these steps, and the
 * tab field remembers the selected screen from pause to resume.
 */
package com.lorretro.gocompanion;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.lorretro.gocompanion.Assistent.GoPlusAssistant;
import com.lorretro.gocompanion.Fragments.FriendCodeXChangeFragment;
import com.lorretro.gocompanion.Fragments.GoPlusFragment;
import com.lorretro.gocompanion.Fragments.MainFragment;
import com.lorretro.gocompanion.Intro.MainIntroActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also serves as the loader callbacks for the cursor of purchase names, which is only started when
 * a billing query returns no purchases.
 */
public class MainTabActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * True between onResume and onPause; while false, navigation selections and back-stack pops
     * are ignored.
     */
    private boolean isActivityVisible;
    private SharedPreferences sharedPreferences;
    /**
     * Menu item id of the selected tab. 0 means none chosen yet, which onResume turns into home;
     * onPause saves the current selection here and onResume re-selects it.
     */
    private int tab;

    private BottomNavigationView tabLayout;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // No projection, selection or sort order is given, so every row and column comes back; the
        // id argument is not checked because only loader id 1 is started.
        return new CursorLoader(this, Uri.parse("content://com.gaming.sebas.gocompanion/sku"), null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cl, Cursor cursor) {
        // A null cursor or one with no rows counts as no purchases, so the ads flag is set back to
        // true. Example: a single row named "ad_free_gold" goes to updateRank, which clears the
        // ads flag and stores the gold badge.
        if (cursor != null) {
            // On an empty cursor the position ends up after the last row, so the loop body never
            // runs and the list stays empty.
            cursor.moveToFirst();
            List<String> skuDetailsList = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                skuDetailsList.add(cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
            if (!skuDetailsList.isEmpty()) {
                updateRank(skuDetailsList);
            } else
                sharedPreferences.edit().putBoolean("ads", true).apply();
        } else
            sharedPreferences.edit().putBoolean("ads", true).apply();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cl) {

    }


    /**
     * Bottom bar item checked by the last page change; the next page change unchecks it.
     */
    private MenuItem prevMenuItem;

    private TextView appTitle;


    private ConsentInformation consentInformation;
    /**
     * Shared by both consent paths in checkAdsConsent so the ads SDK is initialized at most once
     * per activity instance.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Runs only while the ads flag is set; it refreshes consent info, shows the consent form if
     * one is required, and initializes ads when consent allows ad requests.
     */
    private void checkAdsConsent() {
        // Reset first, so adsInitialized reads true only after initializeMobileAdsSdk has run
        // during this launch.
        sharedPreferences.edit().putBoolean("adsInitialized", false).apply();
        // The default of true covers launches before any purchase check has run; once updateRank
        // clears the flag, consent and ad setup are skipped.
        if (sharedPreferences.getBoolean("ads", true)) {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInformation = UserMessagingPlatform
                    .getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(this,
                    params,
                    () -> {
                        // Runs after the consent info is updated. It initializes ads if requests
                        // are now allowed, whether or not the form reported an error.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
                            // Consent has been gathered.
                            if (consentInformation.canRequestAds())
                                initializeMobileAdsSdk();
                        });
                    },
                    requestConsentError -> {
                        // Consent gathering failed.
                    });

            // Check if you can initialize the Google Mobile Ads SDK in parallel
            // while checking for new consent information.
            if (consentInformation.canRequestAds()) {
                // Consent stored in an earlier session can allow ads at once; the guard in
                // initializeMobileAdsSdk makes a later callback do nothing.
                initializeMobileAdsSdk();
            }
        }
    }

    /**
     * Static so fragments can call it. A null context or view does nothing, and any exception from
     * the input method service is swallowed.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        if (context != null && view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception ignored) {
            }
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the old value, so only the first caller gets past this line; later
        // calls return without initializing again.
        if (isMobileAdsInitializeCalled.getAndSet(true))
            return;

        MobileAds.initialize(this);
        sharedPreferences.edit().putBoolean("adsInitialized", true).apply();
    }

    /**
     * Any non-empty purchase list clears the ads flag, even if no name is recognized. The highest
     * known tier wins: ["ad_free_gold", "ad_free_silver"] reaches rank 2 and stores the gold
     * badge.
     */
    private void updateRank(List<String> skuDetailsList) {
        sharedPreferences.edit().putBoolean("ads", false).apply();

        int rank = 0;
        // Names other than the three tiers leave rank unchanged.
        for (String skuName : skuDetailsList)
            switch (skuName) {
                case "ad_free_silver":
                    if (rank < 1)
                        rank = 1;
                    break;
                case "ad_free_gold":
                    if (rank < 2)
                        rank = 2;
                    break;
                case "ad_free_crystal":
                    if (rank < 3)
                        rank = 3;
                    break;
            }

        // Rank 0 writes nothing, so any badge stored earlier is kept.
        switch (rank) {
            case 1:
                sharedPreferences.edit().putString("badge", "ad_free_silver").apply();
                break;
            case 2:
                sharedPreferences.edit().putString("badge", "ad_free_gold").apply();
                break;
            case 3:
                sharedPreferences.edit().putString("badge", "ad_free_crystal").apply();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from home with an empty back stack. On another tab with an
        // empty stack it returns to home. Otherwise it pops one fragment, but only while the
        // activity is visible.
        final int fragmentStackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (tabLayout.getSelectedItemId() == R.id.navigation_home && fragmentStackCount == 0)
            super.onBackPressed();
        else if (fragmentStackCount == 0)
            tabLayout.setSelectedItemId(R.id.navigation_home);
        else if (isActivityVisible)
            if (fragmentStackCount == 1) {
                // Popping the last entry reveals the pager again, so the tab saved in onPause is
                // re-selected to restore its page and title.
                getSupportFragmentManager().popBackStack();
                tabLayout.setSelectedItemId(tab);
            } else
                getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
            In light mode the light theme and a light status bar are used,
            in dark mode the dark theme.
         */
        int currentNightMode = getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        // Stays 0 when night mode is undefined, so no theme is set and only the navigation layout
        // flag is applied.
        int systemUIvisibility = 0;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                setTheme(R.style.LightTheme);
                // The light status bar flag exists only from API 23 on, so dark status bar icons
                // are requested only there.
                systemUIvisibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                setTheme(R.style.DarkTheme);
                break;
        }
        // Applied in both modes, so the layout extends behind the navigation bar.
        getWindow().getDecorView().getRootView().setSystemUiVisibility(systemUIvisibility |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

        // The theme is set before the layout is inflated so the views pick it up.
        setContentView(R.layout.activity_main_tab);

        appTitle = findViewById(R.id.app_bar_text);
        // Must be assigned before checkAdsConsent and the later steps, which all read or write it.
        sharedPreferences = getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);

        checkAdsConsent();

        // Test devices
        List<String> testDeviceIds = Arrays.asList("833FE15B295821F3DA09E9CD25E17EB9",
                "10530A1C357715D4FDD4BA0013608D28",
                "2AB6CABFBA177EABC6E48B4A1084C2DD",
                getString(R.string.testDeviceA12Emulator), getString(R.string.testDeviceOP5),
                getString(R.string.testDeviceP4XL), getString(R.string.testDeviceOPO));

        // Ad requests made after this call send the listed device ids as test devices.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // checkAdsConsent runs first, so an initialization triggered by stored consent can happen
        // before this configuration is applied.
        MobileAds.setRequestConfiguration(configuration);

        // Notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        // Bluetooth
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
        // Connect and scan are requested separately with request codes 1 and 2, next to
        // notifications with 0, and only on the API levels where they are runtime permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN}, 2);

        // firstOpen defaults to true, so this branch runs on the very first launch only.
        if (sharedPreferences.getBoolean("firstOpen", true)) {
            // Armed here so the navigation listener opens GoPlusAssistant the first time that tab
            // is chosen after install.
            sharedPreferences.edit().putBoolean("firstGoPlusOpen", true).apply();
            startIntro();
            // Cleared after the intro is started, so later launches skip it.
            sharedPreferences.edit().putBoolean("firstOpen", false).apply();
        }

        // Counting stops once the user has answered yes or no.
        if (!sharedPreferences.getBoolean("alreadyRated", false))
            sharedPreferences.edit().putInt("appOpenCount", sharedPreferences.getInt("appOpenCount", 0) + 1).apply();

        // Shown only when the count equals exactly 10. Example: a stored 9 becomes 10 in this
        // onCreate and the dialog appears. "Later" resets the count to 0, so the dialog returns
        // after 10 more opens.
        if (sharedPreferences.getInt("appOpenCount", 0) == 10 && !sharedPreferences.getBoolean("alreadyRated", false))
            new AlertDialog.Builder(MainTabActivity.this)
                    .setIcon(R.drawable.app_icon)
                    .setTitle(getString(R.string.rate_title))
                    .setMessage(getString(R.string.rate_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.rate_yes), (dialog, id) -> {
                        // Set before leaving the app, so the prompt never returns even if the
                        // store page is closed at once.
                        sharedPreferences.edit().putBoolean("alreadyRated", true).apply();
                        final String appPackageName = getPackageName();
                        try {
                            // Tries the store app's market URI first; if no activity handles it,
                            // the web page with the same package id is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + appPackageName)));
                        }
                    })
                    .setNegativeButton(getString(R.string.rate_no), (dialog, id) -> sharedPreferences.edit().putBoolean("alreadyRated", true).apply())
                    .setNeutralButton(getString(R.string.rate_later), (dialog, id) -> sharedPreferences.edit().putInt("appOpenCount", 0).apply()).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the realtime database connection while the screen is not in the foreground;
        // onResume reconnects.
        FirebaseDatabase.getInstance().goOffline();
        isActivityVisible = false;
        // onResume re-selects this item so the same tab shows after returning.
        tab = tabLayout.getSelectedItemId();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility is set before the tab is re-selected below, because the navigation listener
        // ignores selections while the activity is not visible.
        FirebaseDatabase.getInstance().goOnline();
        isActivityVisible = true;

        // if the intent carries a "tab" extra, that tab is selected
        if (getIntent().getExtras() != null) {
            // The current tab is the default, so an intent without a "tab" extra keeps the saved
            // selection.
            tab = getIntent().getIntExtra("tab", tab);
            // Swapping in an empty bundle means the extra is applied once; later resumes find no
            // "tab" key and keep the saved tab.
            getIntent().replaceExtras(new Bundle());
        }
        // if no tab is set yet, go to home
        if (tab == 0) {
            // Covers the first resume, when neither onPause nor an intent extra has set a tab.
            tab = R.id.navigation_home;
        }

        /*
        the tab is only restored when the back stack is empty; otherwise the last fragment
        in the stack stays visible
         */
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            tabLayout.setSelectedItemId(tab);
        /*
            show the Go Plus error dialog once when it was requested
         */
        if (sharedPreferences != null && sharedPreferences.getBoolean("errorPage", false)) {
            // Cleared before showing the dialog, so it appears once for each time the flag is set.
            sharedPreferences.edit().putBoolean("errorPage", false).apply();

            // Shown inside the dialog below its message.
            ImageView notificationImage = new ImageView(MainTabActivity.this);
            notificationImage.setImageResource(R.drawable.goplusnotification);

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.importantInfo))
                    .setMessage(getString(R.string.goplus_error))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.showme)
                            , (dialogInterface, i) -> {
                                // Tries the video app URI first, then the web watch page if no
                                // activity handles the app URI.
                                String id = "B6wfcTaEQkE";
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("vnd.youtube:" + id));
                                Intent intent2 = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://www.youtube.com/watch?v=" + id));
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    startActivity(intent2);
                                }
                            })
                    .setNegativeButton(getString(R.string.rate_no)
                            , (dialogInterface, i) -> {
                            })
                    .setNeutralButton(getString(R.string.settings), (dialog, id) -> {

                        // Opens the system notification settings for the first package name on API
                        // 26 and up, or its app details page below that.
                        try {
                            Intent intent = new Intent();

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.nianticlabs.pokemongo");
                            } else {
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + "com.nianticlabs.pokemongo"));
                            }

                            startActivity(intent);
                        } catch (Exception e) {
                            // If opening settings for the first package throws, the same is tried
                            // for the second package name; a failure there is ignored, so the
                            // button may do nothing.
                            try {
                                Intent intent = new Intent();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, "com.nianticlabs.pokemongo.ares");
                                } else {
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + "com.nianticlabs.pokemongo.ares"));
                                }

                                startActivity(intent);
                            } catch (Exception ignored) {
                            }
                        }

                    })
                    .setView(notificationImage)
                    .show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here and cleared in onStop, so the preference reads true only while this activity is
        // started.
        sharedPreferences.edit().putBoolean("myAppOpen", true).apply();
        // Crash and analytics collection follow the stored consent choices; both default to
        // enabled when nothing is stored.
        FirebaseCrashlytics.getInstance()
                .setCrashlyticsCollectionEnabled(sharedPreferences.getBoolean("consentCrashGiven", true));
        FirebaseAnalytics.getInstance(this)
                .setAnalyticsCollectionEnabled(sharedPreferences.getBoolean("consentAnalyticalGiven", true));

        // build the billing client
        final BillingClient billingClient =
                BillingClient.newBuilder(getApplicationContext())
                        .enablePendingPurchases().setListener((billingResult, purchases) -> {
                })
                        .build();

        // the billing calls still waiting for their answer; the connection ends after the last one
        final AtomicInteger openCalls = new AtomicInteger();

        // query the in-app purchases and update the current rank from them
        class AcknowledgeResponse implements AcknowledgePurchaseResponseListener {

            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // response code 0 means OK
                if (billingClient != null && billingResult.getResponseCode() == 0) {
                    // Counts the follow-up purchase query before starting it, so this
                    // acknowledgement's own decrement below cannot reach 0 and close the
                    // connection first.
                    openCalls.incrementAndGet();
                    billingClient.queryPurchasesAsync("inapp",
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult,
                                                                     List<Purchase> list) {
                                    // After an acknowledgement, a non-empty purchase list updates
                                    // the rank again; an empty one starts the loader.
                                    if (!list.isEmpty()) {
                                        List<String> skuDetailsList = new ArrayList<>();
                                        for (Purchase purchase : list)
                                            for (String sku : purchase.getSkus())
                                                skuDetailsList.add(sku);
                                        updateRank(skuDetailsList);
                                    } else {
                                        // if there aren't any purchases, let load and check for
                                        // special offers
                                        getSupportLoaderManager().initLoader(1, null, MainTabActivity.this);
                                    }
                                    // Releases the count taken for this query.
                                    if (openCalls.decrementAndGet() == 0) billingClient.endConnection();
                                }
                            });
                }
                // The connection stays open while other acknowledgements or the query started
                // above are still waiting.
                if (openCalls.decrementAndGet() == 0) billingClient.endConnection();
            }
        }
        // One listener instance serves all acknowledgements started from the setup callback below.
        AcknowledgeResponse listenerResponse = new AcknowledgeResponse();

        // A new client is built and connected on every onStart; each connection ends when its own
        // counter reaches 0.
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // response code 0 means OK
                        if (billingClient != null && billingResult.getResponseCode() == 0) {
                            // Counts the initial query. Example: it brings the count to 1, two
                            // unacknowledged purchases raise it to 3, and this query's answer
                            // drops it to 2. Each acknowledgement then adds and removes one for
                            // its follow-up query and releases its own count, until the last
                            // answer reaches 0.
                            openCalls.incrementAndGet();
                            billingClient.queryPurchasesAsync("inapp",
                                    new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(BillingResult billingResult,
                                                                             List<Purchase> list) {
                                            // Unacknowledged purchases are acknowledged with their
                                            // purchase token, and the response goes to the
                                            // acknowledge listener above.
                                            if (!list.isEmpty()) {
                                                for (Purchase purchase : list)
                                                    if (!purchase.isAcknowledged()) {
                                                        // Counted before the call, so the count cannot reach
                                                        // 0 while this acknowledgement is outstanding.
                                                        openCalls.incrementAndGet();
                                                        AcknowledgePurchaseParams consumeParams =
                                                                AcknowledgePurchaseParams
                                                                        .newBuilder()
                                                                        .setPurchaseToken(purchase.getPurchaseToken())
                                                                        .build();

                                                        billingClient.acknowledgePurchase(consumeParams, listenerResponse);
                                                    }
                                                // The rank is updated at once from every purchase in
                                                // the list, acknowledged or not; it does not wait
                                                // for the acknowledgements.
                                                List<String> skuDetailsList = new ArrayList<>();
                                                for (Purchase purchase : list)
                                                    skuDetailsList.addAll(purchase.getSkus());
                                                updateRank(skuDetailsList);
                                            } else {
                                                // if there aren't any purchases, let load and check for
                                                // special offers
                                                getSupportLoaderManager().initLoader(1, null, MainTabActivity.this);
                                            }
                                            // Releases the initial query's count; if no
                                            // acknowledgements were started, this brings it to 0
                                            // and ends the connection.
                                            if (openCalls.decrementAndGet() == 0) billingClient.endConnection();
                                        }
                                    });
                        } else {
                            // A failed setup ends the connection here; after a good one, the
                            // last answer to the query or the acknowledgements it started ends it.
                            billingClient.endConnection();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });

        // Assigned here, so onBackPressed and onPause depend on onStart having run.
        tabLayout = findViewById(R.id.main_navigation_bar);
        final ViewPager viewPager = findViewById(R.id.main_pager);
        // keep up to 4 pages on each side of the current one in memory
        viewPager.setOffscreenPageLimit(4);
        // Runs on every onStart, so new fragment instances and a new adapter are created each
        // time.
        setupViewPager(viewPager);

        // Menu ids map to pager positions 0, 1 and 2, the order used in setupViewPager.
        tabLayout.setOnNavigationItemSelectedListener(
                item -> {
                    // only react while the activity is visible
                    if (isActivityVisible) {
                        // Saved first so onBackPressed and onPause see the tab the user picked.
                        tab = item.getItemId();
                        switch (item.getItemId()) {
                            case R.id.navigation_goplus:
                                // True only after the first launch armed it; cleared right away,
                                // so the assistant opens once.
                                if (sharedPreferences.getBoolean("firstGoPlusOpen", false)) {
                                    startActivityForResult(new Intent(this,
                                            GoPlusAssistant.class), 0);
                                    sharedPreferences.edit().putBoolean("firstGoPlusOpen", false).apply();
                                }
                                // Pops the top back-stack fragment so the selected pager page is
                                // not left covered by it.
                                getSupportFragmentManager().popBackStack();
                                // Changing the page also fires onPageSelected, which checks the
                                // item and sets the same title.
                                viewPager.setCurrentItem(0);
                                tabLayout.getMenu().getItem(0).setChecked(true);
                                appTitle.setText(R.string.tabGoPlus);
                                break;
                            case R.id.navigation_home:
                                getSupportFragmentManager().popBackStack();
                                viewPager.setCurrentItem(1);
                                tabLayout.getMenu().getItem(1).setChecked(true);
                                appTitle.setText(R.string.app_name);
                                break;
                            case R.id.navigation_friendcode:
                                getSupportFragmentManager().popBackStack();
                                viewPager.setCurrentItem(2);
                                tabLayout.getMenu().getItem(2).setChecked(true);
                                appTitle.setText(R.string.tabFriendCode);
                                break;
                            default:
                                return false;
                        }
                    }
                    // Always false, so the navigation bar does not mark the item itself; the
                    // setChecked calls above and in onPageSelected do it.
                    return false;
                });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Closes the keyboard opened on the page being left.
                hideKeyboardFrom(getApplicationContext(), getCurrentFocus());
                // Before any page change, item 0 is the one unchecked.
                if (prevMenuItem != null)
                    prevMenuItem.setChecked(false);
                else
                    tabLayout.getMenu().getItem(0).setChecked(false);
                // Keeps the bar in step with swipes, which do not go through the navigation
                // listener.
                tabLayout.getMenu().getItem(position).setChecked(true);
                prevMenuItem = tabLayout.getMenu().getItem(position);

                // The title follows the same position order as the adapter.
                switch (position) {
                    case 0:
                        appTitle.setText(R.string.tabGoPlus);
                        break;
                    case 1:
                        appTitle.setText(R.string.app_name);
                        break;
                    case 2:
                        appTitle.setText(R.string.tabFriendCode);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the write in onStart, so the flag is false once the activity is no longer
        // started.
        sharedPreferences.edit().putBoolean("myAppOpen", false).apply();
    }

    /*
        Gets into a viewpager to let the user change between fragments simply by sliding between
        them with the finger
     */
    private void setupViewPager(ViewPager viewPager) {
        // Pager positions follow addFragment order: GoPlusFragment at 0, MainFragment at 1,
        // FriendCodeXChangeFragment at 2.
        FragmentListAdapter mFragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager());

        Fragment mainFragment = new MainFragment();
        Fragment goplusFragment = new GoPlusFragment();
        Fragment friendCodeXChange = new FriendCodeXChangeFragment();

        mFragmentListAdapter.addFragment(goplusFragment);
        mFragmentListAdapter.addFragment(mainFragment);
        mFragmentListAdapter.addFragment(friendCodeXChange);

        viewPager.setAdapter(mFragmentListAdapter);
    }

    /*
       Adapter used to save all fragments in memory
     */
    public class FragmentListAdapter extends FragmentPagerAdapter {

        /**
         * Holds the fragments in the order they were added; a position is an index into this list.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();

        /**
         * Only the fragment on the current page reaches resumed; the others stay at started.
         */
        public FragmentListAdapter(FragmentManager manager) {
            // only the current fragment is resumed
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added for that position; no new fragment is built here.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment) {
            mFragmentList.add(fragment);
        }
    }

    private void startIntro() {
        // Uses request code 0, the same code used to start GoPlusAssistant.
        startActivityForResult(new Intent(this, MainIntroActivity.class), 0);
    }

}
