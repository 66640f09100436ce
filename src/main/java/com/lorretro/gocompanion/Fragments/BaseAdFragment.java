package com.lorretro.gocompanion.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * A fragment with a banner at the bottom of its layout. The banner is shown while ads are on and
 * the ads SDK has been started for this launch.
 */
public abstract class BaseAdFragment extends Fragment {

    SharedPreferences sharedPreferences;

    /**
     * Puts this fragment's banner into its layout, usually through initAds.
     */
    abstract void initAd();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAds reads this field, so a subclass must call it after this super call in its own
        // onViewCreated.
        sharedPreferences = view.getContext().getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);
    }

    /**
     * Loads a banner with the given unit id into the container adViewId of the view; the container
     * is hidden when no banner is to be shown.
     */
    void initAds(View view, String adUnitId, int adViewId) {
        if (view == null)
            return;
        ViewGroup container = view.findViewById(adViewId);
        // Both flags must hold. Ads default to on, but the SDK flag defaults to off, so nothing
        // loads until something else records that the SDK was started.
        if (sharedPreferences.getBoolean("ads", true) && sharedPreferences.getBoolean("adsInitialized", false)) {
            AdView adView = new AdView(view.getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            // Clearing first keeps a repeated call from stacking a second banner in the same
            // container.
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
