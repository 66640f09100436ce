/*
 * Robolectric tests that walk MainIntroActivity, and the Go Plus assistant it can open, by
 * pressing the buttons labelled "Next" and "Done". They check what each slide stores and applies:
 * the theme, crash-report consent, the launch of the assistant and its result, and a permission
 * tile that tracks a grant. Each test gets a freshly set-up intro, and static state is reset after
 * each one.
 */
package com.lorretro.gocompanion;

import static com.lorretro.gocompanion.TestSupport.app;
import static com.lorretro.gocompanion.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatDelegate;

import com.lorretro.gocompanion.Assistent.GoPlusAssistant;
import com.lorretro.gocompanion.DataObject.SettingTile;
import com.lorretro.gocompanion.Intro.GoPlusWizardFragment;
import com.lorretro.gocompanion.Intro.MainIntroActivity;
import com.lorretro.gocompanion.Intro.PrivacyFragment;
import com.lorretro.gocompanion.Intro.ThemeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import enums.SettingType;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private MainIntroActivity intro;

    @Before
    public void setUp() {
        intro = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetStatics();
    }

    /**
     * The buttons are found by their exact visible text, so these tests depend on the labels
     * "Next" and "Done". When no view matches, findByText returns null and performClick throws a
     * NullPointerException.
     */
    private static void press(Activity activity, String button) {
        TestSupport.findByText(activity.getWindow().getDecorView(), button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void walkingToDoneOpensTheMainScreenAndBackIsSwallowed() {
        // Back on the first slide must not finish the intro.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        // Four Next presses lead to the slide where Done is pressed.
        for (int slide = 0; slide < 4; slide++)
            press(intro, "Next");
        press(intro, "Done");

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK plus CLEAR_TASK, so the main screen replaces the
        // intro's task instead of stacking on it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void themeChosenInTheIntroIsAppliedAtOnceAndAtTheNextStart() {
        press(intro, "Next");
        ThemeFragment theme = TestSupport.fragment(intro, ThemeFragment.class);
        Spinner spinner = theme.getView().findViewById(R.id.setting_spinner);
        // Spinner position 2 must store "Dark" and switch to MODE_NIGHT_YES at once.
        spinner.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Dark", prefs().getString("theme", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // The night mode is put back to follow-system and Application.onCreate is run again as at
        // the next start. It must restore dark mode from the stored theme.
        app().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void crashConsentIsStoredAndAppliedWhenTheSlideIsLeft() {
        press(intro, "Next");
        press(intro, "Next");
        PrivacyFragment privacy = TestSupport.fragment(intro, PrivacyFragment.class);
        LinearLayout tiles = privacy.getView().findViewById(R.id.wrapper);
        // The crash-consent checkbox sits in the second tile of the privacy slide's wrapper and
        // starts checked.
        CheckBox crash = tiles.getChildAt(1).findViewById(R.id.setting_checkbox);
        assertTrue(crash.isChecked());
        crash.performClick();
        // Unchecking stores consentCrashGiven false immediately.
        assertFalse(prefs().getBoolean("consentCrashGiven", true));

        press(intro, "Next");
        // The Crashlytics collection flag in Firebase's own preferences file is checked only after
        // the slide has been left. Its default of true means only an explicit false passes.
        assertFalse(app().getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
                .getBoolean("firebase_crashlytics_collection_enabled", true));
    }

    @Test
    public void goPlusImageOpensTheAssistantWhoseDoneReturnsOk() {
        for (int slide = 0; slide < 3; slide++)
            press(intro, "Next");
        GoPlusWizardFragment wizard = TestSupport.fragment(intro, GoPlusWizardFragment.class);
        wizard.getView().findViewById(R.id.goplus).performClick();
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(GoPlusAssistant.class.getName(), started.getComponent().getClassName());

        // The assistant is built from the recorded intent, so it receives the same extras the
        // intro sent.
        GoPlusAssistant assistant = Robolectric.buildActivity(GoPlusAssistant.class, started).setup().get();
        for (int slide = 0; slide < 3; slide++)
            press(assistant, "Next");
        press(assistant, "Done");
        assertTrue(assistant.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(assistant).getResultCode());
    }

    @Test
    public void permissionTileWatchesThePermissionOnlyWhileItIsShown() {
        // The theme slide's wrapper only serves as a parent for a tile that the test builds
        // itself.
        LinearLayout tiles = TestSupport.fragment(intro, ThemeFragment.class).getView().findViewById(R.id.wrapper);
        View tile = new SettingTile("Camera", "", SettingType.PERMISSION, Manifest.permission.CAMERA).getView(tiles, prefs());
        CheckBox granted = tile.findViewById(R.id.setting_checkbox);
        tiles.addView(tile);
        // The tile is attached and detached again before the camera permission is granted. The
        // grant and two seconds of looper time must then leave the box unchecked while it is
        // detached.
        tiles.removeView(tile);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(granted.isChecked());

        // Once the tile is attached again a single idle checks the box, so the tile tracks the
        // permission only while it is attached.
        tiles.addView(tile);
        ShadowLooper.idleMainLooper();
        assertTrue(granted.isChecked());
    }
}
