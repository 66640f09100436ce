/*
 * Robolectric tests that drive the Go Plus settings page, the detection service, its notifications
 * and the app's broadcast receivers, then check the stored preference flags, the services started
 * or stopped, the dialogs shown and the notifications posted. Before each test the Bluetooth
 * connect and scan permissions are granted and firstOpen is stored false. After each test
 * TestSupport.resetStatics clears static state so the next test starts as a new process would.
 * Most tests reach the page as a user would, through MainTabActivity opened on the Go Plus tab.
 * The click helper drains the main looper so that posted work has run before any assertion.
 */
package com.lorretro.gocompanion;

import static com.lorretro.gocompanion.TestSupport.app;
import static com.lorretro.gocompanion.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.lorretro.gocompanion.Fragments.GoPlusSessionsFragment;
import com.lorretro.gocompanion.Fragments.GoPlusSettingsFragment;
import com.lorretro.gocompanion.Helper.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoPlusSettingsTest {

    /**
     * Posted notifications are looked up here by id: 2 is the ongoing notification and 5 is the
     * alert posted through NotificationHelper with the disconnect icon.
     */
    private final NotificationManager notifications = app().getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        // The permissions are granted in the shadow application before any screen opens.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Storing firstOpen false keeps MainTabActivity from starting the intro, which
        // MainTabActivityTest shows it does when the key is unset. commit writes synchronously, so
        // the value is in place before the activity reads it.
        prefs().edit().putBoolean("firstOpen", false).commit();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetStatics();
    }

    /**
     * The Go Plus tab's settings page, as a user reaches it.
     */
    private View openSettings() {
        // TestSupport.fragment idles the main looper first and searches child fragment managers
        // too, so a settings fragment nested inside the tab's host fragment is still found.
        return TestSupport.fragment(openGoPlusTab().get(), GoPlusSettingsFragment.class).getView();
    }

    private static ActivityController<MainTabActivity> openGoPlusTab() {
        // The "tab" extra holding R.id.navigation_goplus selects pager page 0, the Go Plus tab, as
        // MainTabActivityTest checks.
        Intent intent = new Intent(app(), MainTabActivity.class).putExtra("tab", R.id.navigation_goplus);
        return Robolectric.buildActivity(MainTabActivity.class, intent).setup();
    }

    private static void click(View view) {
        view.performClick();
        // Click handlers can post their work, such as showing a dialog or reacting to a preference
        // change, to the main looper. Idling runs that work before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View root, int id) {
        // The id must name a TextView, or subclass, in the given tree, otherwise the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detectorSwitchStartsAndStopsTheService() {
        View settings = openSettings();
        // The detector switch starts the service when turned on and stops it when turned off, and
        // each time it updates the status line and enables or disables the ongoing-notification
        // switch to match.
        assertEquals(app().getString(R.string.service_not_running), text(settings, R.id.tv_status));

        click(settings.findViewById(R.id.sw_poGoDetector));
        assertTrue(prefs().getBoolean("serviceRunning", false));
        // getNextStartedService removes the intent it returns from the shadow's queue, so later
        // calls only see services started after this one.
        assertEquals(PoGoDetectionService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(app().getString(R.string.service_waiting), text(settings, R.id.tv_status));
        assertTrue(settings.findViewById(R.id.sw_ongoingNotification).isEnabled());

        click(settings.findViewById(R.id.sw_poGoDetector));
        assertFalse(prefs().getBoolean("serviceRunning", true));
        // The default is true, so this passes only if goplus_connected was explicitly written
        // false when the detector was switched off.
        assertFalse(prefs().getBoolean("goplus_connected", true));
        assertEquals(PoGoDetectionService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(app().getString(R.string.service_not_running), text(settings, R.id.tv_status));
        assertFalse(settings.findViewById(R.id.sw_ongoingNotification).isEnabled());
    }

    @Test
    public void ongoingNotificationShowsTheStoredBatteryAndTimer() {
        // The state is preloaded as if the service were running and connected with 80 % battery
        // and a 42:10 timer. The status line built from it must contain "80".
        prefs().edit().putBoolean("serviceRunning", true).putBoolean("goplus_connected", true)
                .putInt("goPlusBattery", 80).putString("timer", "42:10").commit();
        View settings = openSettings();
        assertTrue(text(settings, R.id.tv_status).contains("80"));

        click(settings.findViewById(R.id.sw_ongoingNotification));
        Notification ongoing = shadowOf(notifications).getNotification(2);
        // RemoteViews.apply inflates the notification's layout into real views, so the text the
        // user would see can be read. The parent is null because the views are never attached.
        View content = ongoing.contentView.apply(app(), null);
        assertEquals("80%", text(content, R.id.custom_notification_txt_1));
        assertEquals("42:10", text(content, R.id.custom_notification_txt_2));
        // The expanded layout is checked as well as the collapsed one, and both must show the
        // battery.
        assertEquals("80%", text(ongoing.bigContentView.apply(app(), null), R.id.custom_notification_txt_1));
        assertTrue(settings.findViewById(R.id.sw_battery).isEnabled());

        click(settings.findViewById(R.id.sw_ongoingNotification));
        // A second click on the switch must cancel notification 2 again.
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void vibrationPickerStoresTheCountItShows() {
        View settings = openSettings();
        click(settings.findViewById(R.id.tv_vibration_times));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = (NumberPicker) shadowOf(dialog).getView();
        // With no vibrationTimes stored the picker starts at 3, and its upper bound is 5.
        assertEquals(3, picker.getValue());
        assertEquals(5, picker.getMaxValue());

        picker.setValue(5);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Only confirming with the positive button stores the picked value, and the label then
        // shows the same number.
        assertEquals(5, prefs().getInt("vibrationTimes", 0));
        assertEquals("5", text(settings, R.id.tv_vibration_times));
    }

    @Test
    public void statisticsNeedNotificationAccessAndThenAConfirmation() {
        // The service is marked running before the page opens, so the statistics switch is live.
        prefs().edit().putBoolean("serviceRunning", true).commit();
        View settings = openSettings();
        click(settings.findViewById(R.id.sw_statistic));
        AlertDialog access = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.notification_access), shadowOf(access).getMessage().toString());
        click(access.getButton(DialogInterface.BUTTON_POSITIVE));
        // Without notification access the first dialog sends the user to the system's
        // notification-listener settings, and statistics stays off until access exists.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        assertFalse(prefs().getBoolean("statistics", false));

        TestSupport.grantNotificationAccess();
        // Access is granted only after the dialog, and the clock then moves on by one second.
        // Statistics turning on without another click shows that something scheduled on the main
        // looper notices the new access.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(prefs().getBoolean("statistics", false));

        prefs().edit().putBoolean("statistics", false).commit();
        // The page is reopened with access already granted, so this time the click leads to a
        // plain confirmation dialog instead of the access request.
        settings = openSettings();
        click(settings.findViewById(R.id.sw_statistic));
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.notificationEnabledText), shadowOf(confirmation).getMessage().toString());
        click(confirmation.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(prefs().getBoolean("statistics", false));
    }

    @Test
    public void closingTheScreenEndsTheAccessChecksAndReleasesTheWakeLock() {
        // With the service running and wakeLock true, opening the screen takes a wake lock, which
        // must be held at this point.
        prefs().edit().putBoolean("serviceRunning", true).putBoolean("wakeLock", true).commit();
        ActivityController<MainTabActivity> screen = openGoPlusTab();
        View settings = TestSupport.fragment(screen.get(), GoPlusSettingsFragment.class).getView();
        // goplus_connected is stored only after the screen is open, before the two access flows
        // below are started.
        prefs().edit().putBoolean("goplus_connected", true).commit();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // Two access flows are started and accepted without access having been granted: one from
        // the statistics switch and one from the sessions fragment's activate button.
        click(settings.findViewById(R.id.sw_statistic));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        click(TestSupport.fragment(screen.get(), GoPlusSessionsFragment.class).getView().findViewById(R.id.session_activate));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Destroying the activity must release the wake lock.
        screen.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSupport.grantNotificationAccess();
        // Access is granted between two one-second idles after the screen is gone. Statistics
        // staying off shows that neither pending flow turns it on once the screen has closed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(prefs().getBoolean("statistics", false));
    }

    @Test
    public void unsupportedLanguageKeepsStatisticsOff() {
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide, so the finally block restores it and later tests are not
        // affected.
        Locale.setDefault(Locale.JAPANESE);
        try {
            TestSupport.grantNotificationAccess();
            prefs().edit().putBoolean("serviceRunning", true).putBoolean("statistics", true).commit();
            View settings = openSettings();
            // Opening the page with a Japanese locale must turn off a statistics flag that was
            // stored true, even though notification access is granted.
            assertFalse(prefs().getBoolean("statistics", true));

            Switch statistics = settings.findViewById(R.id.sw_statistic);
            click(statistics);
            // Clicking the switch must leave it unchecked and show a dialog titled with the
            // unsupportedLanguage string.
            assertFalse(statistics.isChecked());
            assertEquals(app().getString(R.string.unsupportedLanguage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertFalse(prefs().getBoolean("statistics", true));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void stopActionClearsTheFlagsStopsTheServiceAndCancelsItsNotifications() {
        prefs().edit().putBoolean("serviceRunning", true).putBoolean("goplus_connected", true)
                .putBoolean("ongoingNotification", true).commit();
        // Creating and starting the service with flags 0 and start id 1 posts the ongoing
        // notification 2, as ongoingNotification is true.
        ServiceController<PoGoDetectionService> service = Robolectric.buildService(PoGoDetectionService.class).create().startCommand(0, 1);
        NotificationHelper.postNotification(app(), 5, R.drawable.disconnect, "missing", new long[]{0}, null, true);
        assertNotNull(shadowOf(notifications).getNotification(2));
        assertNotNull(shadowOf(notifications).getNotification(5));

        // An explicit broadcast to ActionReceiver with action "stopService", the same route a
        // notification button's PendingIntent would take.
        app().sendBroadcast(new Intent(app(), ActionReceiver.class).putExtra("action", "stopService"));
        ShadowLooper.idleMainLooper();
        assertFalse(prefs().getBoolean("serviceRunning", true));
        assertFalse(prefs().getBoolean("goplus_connected", true));
        assertEquals(PoGoDetectionService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // The service must both be stopped through the context and stop itself. It must also
        // cancel its own notification and the id 5 alert.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(notifications).getNotification(2));
        assertNull(shadowOf(notifications).getNotification(5));
    }

    @Test
    public void dontShowAgainActionOfTheMissingNotificationAlertSilencesIt() throws Exception {
        NotificationHelper.postNotification(app(), 5, R.drawable.disconnect, "missing", new long[]{0}, null, true);
        // Firing the alert's first action runs its PendingIntent, which can throw
        // CanceledException, hence the throws clause. It must turn off showGoPlusNotFoundError and
        // cancel the alert.
        shadowOf(notifications).getNotification(5).actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs().getBoolean("showGoPlusNotFoundError", true));
        assertNull(shadowOf(notifications).getNotification(5));
    }

    @Test
    public void bootStartsTheServiceOnlyWithAutostartOn() {
        // No autostart key is stored here, so a boot broadcast starting the service shows that
        // autostart counts as on by default.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(PoGoDetectionService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        prefs().edit().putBoolean("autostart", false).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // The first start was already taken from the queue, so null means the second boot started
        // nothing.
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
