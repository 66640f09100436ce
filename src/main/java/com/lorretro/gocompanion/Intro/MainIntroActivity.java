/*
 * Runs the first-start intro as a fixed sequence of slides: a welcome page, theme choice, privacy
 * consent, the Go Plus wizard and a finish page. The two library pages take their text and
 * background colors from the current theme, so they match light or dark mode. Finishing opens the
 * main tab screen as a new task.
 */
package com.lorretro.gocompanion.Intro;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.lorretro.gocompanion.MainTabActivity;
import com.lorretro.gocompanion.R;

public class MainIntroActivity extends AppIntro2 {

    @Override
    public void onBackPressed() { }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        showSkipButton(false);
        setProgressButtonEnabled(true);

        SliderPage welcomePage = new SliderPage();
        welcomePage.setTitle(getString(R.string.introWelcomeTitle));
        welcomePage.setDescription(getString(R.string.introWelcomeDescription));
        welcomePage.setImageDrawable(R.drawable.app_icon);

        // This TextView is created only to read the theme's default text color for the library
        // pages.
        TextView tv = new TextView(this);

        welcomePage.setTitleColor(tv.getCurrentTextColor());
        welcomePage.setDescColor(tv.getCurrentTextColor());

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
        // The background is applied only when the attribute resolves to a color value. Any other
        // type leaves the library's default background.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            welcomePage.setBgColor(typedValue.data);
        }

        // If building the welcome page throws, the exception is discarded and the intro starts at
        // the theme slide.
        try {
            addSlide(AppIntroFragment.newInstance(welcomePage));
        }catch(Exception e){}

        // The order of addSlide calls sets the order of the pages.
        addSlide(new ThemeFragment());
        addSlide(new PrivacyFragment());
        addSlide(new GoPlusWizardFragment());

        SliderPage goPage = new SliderPage();
        goPage.setTitle(getString(R.string.introFinishTitle));
        goPage.setDescription(getString(R.string.introFinishDescription));

        goPage.setTitleColor(tv.getCurrentTextColor());
        goPage.setDescColor(tv.getCurrentTextColor());

        goPage.setImageDrawable(R.drawable.app_icon);

        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            goPage.setBgColor(typedValue.data);
        }

        try {
            addSlide(AppIntroFragment.newInstance(goPage));
        }catch(Exception e){}
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        Intent intent = new Intent(this, MainTabActivity.class);
        // Clearing the task removes the intro from the back stack, so Back from the main screen
        // cannot return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
