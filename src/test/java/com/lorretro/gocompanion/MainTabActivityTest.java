/*
 * Robolectric tests for the main tabbed screen, its home page and the credits screen. They cover
 * the navigation bar, pager and title staying in step; the tab extra; the intro and assistant on
 * first use; the rating prompt driven by an open counter; the missing-device error dialog; the
 * home counters and links; and the credit links. setUp stores firstOpen false so the intro is not
 * started, except in the test that clears the preferences.
 */
package com.lorretro.gocompanion;

import static com.lorretro.gocompanion.TestSupport.app;
import static com.lorretro.gocompanion.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorretro.gocompanion.DataObject.SessionStats;
import com.lorretro.gocompanion.Fragments.MainFragment;
import com.lorretro.gocompanion.Helper.NotificationHelper;
import com.lorretro.gocompanion.Helper.ObjectStorage;
import com.lorretro.gocompanion.Intro.MainIntroActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Before
    public void setUp() {
        prefs().edit().putBoolean("firstOpen", false).commit();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetStatics();
    }

    private MainTabActivity start() {
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /**
     * The loop drains the shadow's queue of started activities, so each call returns only the
     * activities started since the previous call. Implicit intents with no component are skipped.
     */
    private List<String> startedActivities(MainTabActivity activity) {
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
            if (intent.getComponent() != null)
                started.add(intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void navigationPagerAndTitleStayInStepAndBackGoesHomeFirst() {
        MainTabActivity activity = start();
        BottomNavigationView navigation = activity.findViewById(R.id.main_navigation_bar);
        ViewPager pager = activity.findViewById(R.id.main_pager);
        TextView title = activity.findViewById(R.id.app_bar_text);
        // The pager starts on page 1, the home tab, with the app name as title. Page 0 is Go Plus
        // and page 2 is the friend code tab.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());

        navigation.setSelectedItemId(R.id.navigation_friendcode);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.tabFriendCode), title.getText().toString());
        assertTrue(navigation.getMenu().getItem(2).isChecked());

        // Moving the pager directly must also update the title and the checked navigation item, so
        // the sync works in both directions.
        pager.setCurrentItem(0);
        assertEquals(activity.getString(R.string.tabGoPlus), title.getText().toString());
        assertTrue(navigation.getMenu().getItem(0).isChecked());

        // From any other tab the first back press returns to home without finishing, and only the
        // next one finishes the activity.
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabExtraSelectsThatTab() {
        Intent intent = new Intent(app(), MainTabActivity.class).putExtra("tab", R.id.navigation_goplus);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void firstOpenStartsTheIntroOnceAndTheAssistantOnTheFirstGoPlusVisit() {
        // Clearing the preferences undoes setUp, so this start counts as the first open and must
        // start the intro and store firstOpen false.
        prefs().edit().clear().commit();
        MainTabActivity activity = start();
        assertTrue(startedActivities(activity).contains(MainIntroActivity.class.getName()));
        assertFalse(prefs().getBoolean("firstOpen", true));

        BottomNavigationView navigation = activity.findViewById(R.id.main_navigation_bar);
        navigation.setSelectedItemId(R.id.navigation_goplus);
        // The first visit to the Go Plus tab starts the assistant. Leaving the tab and coming back
        // must start nothing.
        assertTrue(startedActivities(activity).contains("com.lorretro.gocompanion.Assistent.GoPlusAssistant"));
        navigation.setSelectedItemId(R.id.navigation_home);
        navigation.setSelectedItemId(R.id.navigation_goplus);
        assertTrue(startedActivities(activity).isEmpty());

        // A second, new activity must not start the intro again.
        assertFalse(startedActivities(start()).contains(MainIntroActivity.class.getName()));
    }

    @Test
    public void tenthOpenAsksForARatingAndItsButtonsStoreTheChoice() {
        // With 8 stored, the first start shows no dialog, but the second start, the tenth open,
        // shows the rating prompt.
        prefs().edit().putInt("appOpenCount", 8).commit();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        start();
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(later.isShowing());
        later.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The neutral button resets the counter to 0, so the prompt comes back after a later round
        // of opens.
        assertEquals(0, prefs().getInt("appOpenCount", -1));

        // With 9 stored, this start shows the prompt at count 10. The negative button stores
        // alreadyRated true and leaves the counter at 10.
        prefs().edit().putInt("appOpenCount", 9).commit();
        start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs().getBoolean("alreadyRated", false));
        assertEquals(10, prefs().getInt("appOpenCount", -1));
    }

    @Test
    public void missingGoPlusNotificationAlertLeadsToTheErrorDialogOnce() {
        // Notification 5 is posted before the screen opens, so the screen must show the
        // goplus_error dialog.
        NotificationHelper.postNotification(app(), 5, R.drawable.disconnect, "missing", new long[]{0}, null, true);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.goplus_error), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Clearing the shadow's record means any new dialog would show up here. A pause and resume
        // showing none proves the dialog appears only once.
        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeShowsStoredCountersAndOpensRemoveAdsAndCredits() throws Exception {
        prefs().edit().putInt("lifetimePokemonCaught", 7).putInt("lifetimePokemonFled", 2)
                .putInt("lifetimeStopsSpun", 4).putInt("lifetimeItemsEarned", 12).putString("badge", "ad_free_gold").commit();
        SessionStats today = new SessionStats();
        today.setDate(new Date());
        today.setPokemonCaught(3);
        today.setItemsReceived(5);
        // One session dated today is stored under "dailySessions", with 3 caught and 5 items; fled
        // and stops are left unset.
        ObjectStorage.writeObject(app(), "dailySessions", new LinkedList<>(List.of(today)));

        MainTabActivity activity = start();
        MainFragment home = TestSupport.fragment(activity, MainFragment.class);
        String lifetime = ((TextView) home.getView().findViewById(R.id.home_lifetime)).getText().toString();
        String daily = ((TextView) home.getView().findViewById(R.id.home_daily)).getText().toString();
        // The arguments to home_counters are caught, fled, stops and items: 7, 2, 4 and 12 for
        // lifetime. Daily only needs to end with 3, 0, 0, 5 because it carries a prefix.
        assertEquals(activity.getString(R.string.home_counters, 7, 2, 4, 12), lifetime);
        assertTrue(daily, daily.endsWith(activity.getString(R.string.home_counters, 3, 0, 0, 5)));
        assertTrue(home.getView().findViewById(R.id.home_badge).isShown());

        // Earlier starts are drained first, so each check below sees exactly the one activity its
        // click starts.
        startedActivities(activity);
        home.getView().findViewById(R.id.home_remove_ads).performClick();
        assertEquals(List.of(RemoveAdsActivity.class.getName()), startedActivities(activity));
        home.getView().findViewById(R.id.home_credits).performClick();
        assertEquals(List.of(CreditActivity.class.getName()), startedActivities(activity));
    }

    @Test
    public void creditLinksOpenTheirPages() {
        CreditActivity activity = Robolectric.buildActivity(CreditActivity.class).setup().get();
        activity.findViewById(R.id.iv_credit_twitter).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The icon must open its page with an ACTION_VIEW intent.
        assertEquals("https://social.example/community", intent.getDataString());

        TextView text = activity.findViewById(R.id.tv_credit_icon);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        // LinkMovementMethod together with two URLSpans makes both links in the icon credit text
        // clickable.
        assertEquals(2, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
    }
}
