/*
 * Intro slide for choosing the app theme. A single spinner tile stores the choice under the
 * "theme" preference key. The fragment listens for changes to that key and applies the matching
 * night mode right away. The listener is attached while the view exists and removed in
 * onDestroyView.
 */
package com.lorretro.gocompanion.Intro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.lorretro.gocompanion.DataObject.SettingTile;
import com.lorretro.gocompanion.R;

import enums.SettingType;

import java.util.ArrayList;

public class ThemeFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = view.getContext().getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);
        // The listener is registered here and unregistered in onDestroyView.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        TextView headline = view.findViewById(R.id.headline);
        TextView description = view.findViewById(R.id.description);
        LinearLayout mainLayout = view.findViewById(R.id.wrapper);

        headline.setVisibility(View.VISIBLE);
        headline.setText(getString(R.string.intro_generalHeadline));

        description.setText(R.string.intro_text);
        description.setVisibility(View.VISIBLE);

        mainLayout.removeAllViews();

        ArrayList<SettingTile> tiles = new ArrayList<>();

        // These strings are stored as the preference value and must match the cases in
        // onSharedPreferenceChanged exactly.
        ArrayList<String> themes = new ArrayList<>();
        themes.add("System Default");
        themes.add("Light");
        themes.add("Dark");

        // The tile writes to the "theme" key, which is the only key the change listener acts on.
        SettingTile themeTile = new SettingTile("Theme", getString(R.string.theme_picker)
                , SettingType.SPINNER, "theme");
        themeTile.setSpinnerArray(themes);

        tiles.add(themeTile);

        for(SettingTile tile : tiles)
        {
            View tileView = tile.getView(view, sharedPreferences);
            mainLayout.addView(tileView);
        }
    }

    @Override
    public void onDestroyView() {
        // requireContext returns the same preferences file used in onViewCreated, so the same
        // listener is unregistered.
        requireContext().getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("theme")) {

            // An absent value reads as "System Default", which follows the system setting.
            String theme = sharedPreferences.getString("theme", "System Default");
            switch (theme) {
                case "System Default":
                // Any unrecognized string falls through to follow the system, the same as "System
                // Default".
                default:
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                    break;
                case "Light":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case "Dark":
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    break;
            }
        }
    }

}
