/*
 * Renders the home tab from stored state. Lifetime counters come from shared preferences, one
 * paragraph per day comes from the "dailySessions" object file, and the badge is a drawable whose
 * name is stored as a preference string. Click listeners are set once per view, while all data is
 * filled in onResume.
 */
package com.lorretro.gocompanion.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorretro.gocompanion.CreditActivity;
import com.lorretro.gocompanion.DataObject.SessionStats;
import com.lorretro.gocompanion.Helper.ObjectStorage;
import com.lorretro.gocompanion.R;
import com.lorretro.gocompanion.RemoveAdsActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.util.List;

/**
 * The home tab: lifetime counters, the daily sums of the last days, the ad-free badge and the way
 * to the remove-ads and credits screens.
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the two navigation buttons are wired here; nothing shown depends on them.
        view.findViewById(R.id.home_remove_ads).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), RemoveAdsActivity.class)));
        view.findViewById(R.id.home_credits).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), CreditActivity.class)));
    }

    /**
     * The counters change while the app is away, so they are read again each time home is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        SharedPreferences sharedPreferences = requireContext().getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);

        ((TextView) view.findViewById(R.id.home_lifetime)).setText(getString(R.string.home_counters,
                sharedPreferences.getInt("lifetimePokemonCaught", 0),
                sharedPreferences.getInt("lifetimePokemonFled", 0),
                sharedPreferences.getInt("lifetimeStopsSpun", 0),
                sharedPreferences.getInt("lifetimeItemsEarned", 0)));

        // Each stored day becomes "date: counters" followed by a blank line. trim() below drops
        // the trailing blank line, so the text does not end with empty lines.
        StringBuilder daily = new StringBuilder();
        try {
            // The cast is unchecked because the file is expected to hold a List<SessionStats>. A
            // read that throws IOException or ClassNotFoundException leaves the builder empty, and
            // then the no-days text is shown instead.
            for (SessionStats day : (List<SessionStats>) ObjectStorage.readObject(getContext(), "dailySessions")) {
                daily.append(DateFormat.getDateInstance().format(day.getDate())).append(": ")
                        .append(getString(R.string.home_counters, day.getPokemonCaught(), day.getPokemonFled(),
                                day.getStopsSpun(), day.getItemsReceived())).append("\n\n");
            }
        } catch (IOException | ClassNotFoundException ignored) {
            // no sessions saved yet
        }
        ((TextView) view.findViewById(R.id.home_daily)).setText(daily.length() == 0 ? getString(R.string.home_no_days) : daily.toString().trim());

        ImageView badge = view.findViewById(R.id.home_badge);
        // getIdentifier returns 0 when no drawable in this package has the stored name, and 0
        // hides the badge instead of setting a missing image.
        int badgeId = getResources().getIdentifier(sharedPreferences.getString("badge", ""), "drawable", requireContext().getPackageName());
        badge.setVisibility(badgeId == 0 ? View.GONE : View.VISIBLE);
        if (badgeId != 0)
            badge.setImageResource(badgeId);
    }
}
