/*
 * Intro slide that collects analytics and crash-report consent and runs the ads consent flow. Two
 * checkbox tiles write their choices to shared preferences under consentAnalyticalGiven and
 * consentCrashGiven. onPause reads those keys back and switches Firebase collection on or off.
 * When the view is created, the fragment also asks the User Messaging Platform for consent status,
 * shows its form if needed, and starts Mobile Ads only once ads may be requested.
 */
package com.lorretro.gocompanion.Intro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorretro.gocompanion.DataObject.SettingTile;
import com.lorretro.gocompanion.R;

import enums.SettingType;

import java.util.ArrayList;

public class PrivacyFragment extends Fragment {

    private SharedPreferences sharedPreferences;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // sharedPreferences is set only in onViewCreated, so this guard skips the update if the
        // view was never created or the fragment is detached.
        if(sharedPreferences != null && getContext() != null){
            // A missing key counts as consent (default true), matching the tiles' default setting
            // below.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(sharedPreferences.getBoolean("consentCrashGiven", true));
            FirebaseAnalytics.getInstance(getContext()).setAnalyticsCollectionEnabled(sharedPreferences.getBoolean("consentAnalyticalGiven", true));
        }

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        sharedPreferences = view.getContext().getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);
        TextView headline = view.findViewById(R.id.headline);
        TextView description = view.findViewById(R.id.description);
        TextView footer = view.findViewById(R.id.footer);
        LinearLayout mainLayout = view.findViewById(R.id.wrapper);

        headline.setVisibility(View.VISIBLE);
        headline.setText(getString(R.string.privacy_headline));

        description.setText(R.string.privacy_description);
        description.setLinksClickable(true);
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setVisibility(View.VISIBLE);

        footer.setText(R.string.privacy_partner);
        footer.setLinksClickable(true);
        footer.setMovementMethod(LinkMovementMethod.getInstance());
        footer.setVisibility(View.VISIBLE);

        // The shared settings layout is emptied first so that only the two consent tiles built
        // here appear.
        mainLayout.removeAllViews();

        ArrayList<SettingTile> tiles = new ArrayList<>();

        // The preference keys given to these tiles must match the keys that onPause reads.
        SettingTile analyticalTile = new SettingTile(getString(R.string.analytical_data_headline)
                , getString(R.string.analytics_data), SettingType.CHECKBOX
                , "consentAnalyticalGiven");
        analyticalTile.setDefaultSetting(true);

        SettingTile crashTile = new SettingTile(getString(R.string.crash_data_headline)
                , getString(R.string.crash_data), SettingType.CHECKBOX
                , "consentCrashGiven");
        crashTile.setDefaultSetting(true);

        tiles.add(analyticalTile);
        tiles.add(crashTile);

        for(SettingTile tile : tiles)
        {
            View tileView = tile.getView(view, sharedPreferences);
            mainLayout.addView(tileView);
        }

        // Flow: request a consent status update, then load and show the form if one is required.
        // After that callback, Mobile Ads is initialized only when canRequestAds is true, and
        // adsInitialized is recorded.
        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(getActivity());

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInformation.requestConsentInfoUpdate(
                getActivity(),
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(getActivity(), formError -> {
                    // Consent has been gathered.
                    if (consentInformation.canRequestAds()) {
                        MobileAds.initialize(getActivity());
                        sharedPreferences.edit().putBoolean("adsInitialized", true).apply();
                    }
                }),
                formError -> {

                });
    }
}
