/*
 * Builds a four-slide walkthrough from a table of title, description and image resources and
 * styles each slide with the theme's text colour. Where the theme's background resolves to a plain
 * colour, each slide gets that background too. The skip button is hidden, so Done on the last
 * slide is the way through, and it returns RESULT_OK to the caller.
 */
package com.lorretro.gocompanion.Assistent;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.lorretro.gocompanion.R;

/**
 * Walks through what the Go Plus screen needs: the detector, Bluetooth, the Go Plus connected in
 * the game and notification access. Done returns RESULT_OK to the screen that started it.
 */
public class GoPlusAssistant extends AppIntro2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSkipButton(false);
        setProgressButtonEnabled(true);

        // the theme's text and background colours, as in the intro
        int textColor = new TextView(this).getCurrentTextColor();
        TypedValue background = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // colorBackground may resolve to a drawable reference instead of a colour; only a type
        // inside the TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT range means background.data holds a
        // usable ARGB value.
        boolean isColor = background.type >= TypedValue.TYPE_FIRST_COLOR_INT && background.type <= TypedValue.TYPE_LAST_COLOR_INT;

        // Each row is {title string, description string, drawable}, read by index 0, 1 and 2. A
        // new slide is a new row in that order, and slides appear in row order.
        int[][] pages = {
                {R.string.assistantDetectorTitle, R.string.assistantDetectorDescription, R.drawable.app_icon},
                {R.string.assistantBluetoothTitle, R.string.assistantBluetoothDescription, R.drawable.goplus},
                {R.string.assistantConnectTitle, R.string.assistantConnectDescription, R.drawable.goplus},
                {R.string.assistantNotificationTitle, R.string.assistantNotificationDescription, R.drawable.goplusnotification}};
        for (int[] content : pages) {
            SliderPage page = new SliderPage();
            page.setTitle(getString(content[0]));
            page.setDescription(getString(content[1]));
            page.setImageDrawable(content[2]);
            page.setTitleColor(textColor);
            page.setDescColor(textColor);
            // Without a resolved colour the slide keeps the library's default background.
            if (isColor)
                page.setBgColor(background.data);
            addSlide(AppIntroFragment.newInstance(page));
        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // setResult must come before finish so the starting screen receives RESULT_OK in its
        // result callback.
        setResult(RESULT_OK);
        finish();
    }
}
