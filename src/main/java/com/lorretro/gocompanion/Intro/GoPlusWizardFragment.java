/*
 * Intro slide that presents the Go Plus feature. Tapping its image opens the GoPlusAssistant
 * activity and marks in shared preferences that the first Go Plus open has happened. Headline and
 * description text are set from string resources when the view is created.
 */
package com.lorretro.gocompanion.Intro;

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

import com.lorretro.gocompanion.Assistent.GoPlusAssistant;
import com.lorretro.gocompanion.R;

public class GoPlusWizardFragment extends Fragment {

    private SharedPreferences sharedPreferences;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_start_goplus_wizard, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Uses the same private preferences file name as the other intro slides, so the flag
        // written below is visible to them.
        sharedPreferences = view.getContext().getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);
        TextView headline = view.findViewById(R.id.headline);
        TextView description = view.findViewById(R.id.description);
        ImageView goPlusImageView = view.findViewById(R.id.goplus);

        headline.setText(getString(R.string.introGoPlusHeadline));
        description.setText(getString(R.string.introGoPlusDescription));

        // The listener captures sharedPreferences, which onViewCreated assigns before the listener
        // can fire.
        goPlusImageView.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), GoPlusAssistant.class);
            // No result is read back for request code 0.
            startActivityForResult(intent, 0);
            // The flag is cleared right after the launch request returns, not when the assistant
            // finishes, so it is false even if the user backs out at once.
            sharedPreferences.edit().putBoolean("firstGoPlusOpen", false).apply();
        });

    }
}
