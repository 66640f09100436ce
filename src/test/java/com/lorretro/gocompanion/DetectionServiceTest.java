/*
 * Exercises PoGoDetectionService and GoPlusConnectTask under Robolectric. The tests write
 * preferences, send Bluetooth broadcasts and hand notifications to the service directly, then
 * check preferences, stored session files, toasts and posted notifications. The running service
 * reacts to preference changes, so many steps are a commit followed straight away by an assertion.
 * Each test starts with BLUETOOTH_CONNECT granted and serviceRunning true, and resetStatics clears
 * shared state afterwards.
 */
package com.lorretro.gocompanion;

import static com.lorretro.gocompanion.TestSupport.app;
import static com.lorretro.gocompanion.TestSupport.prefs;
import static com.lorretro.gocompanion.TestSupport.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.gocompanion.DataObject.SessionStats;
import com.lorretro.gocompanion.Fragments.GoPlusSessionsFragment;
import com.lorretro.gocompanion.Helper.ObjectStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DetectionServiceTest {

    /**
     * Package of the game's notifications. Notifications from any other package are not counted,
     * as the counting test shows.
     */
    private static final String GAME = "com.nianticlabs.pokemongo";
    /**
     * System services from the test application, whose Robolectric shadows let the tests post
     * state and inspect results.
     */
    private final NotificationManager notifications = app().getSystemService(NotificationManager.class);
    private final BluetoothManager bluetooth = app().getSystemService(BluetoothManager.class);

    @Before
    public void setUp() {
        // BLUETOOTH_CONNECT is needed on newer API levels to read device names and open
        // connections.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        prefs().edit().putBoolean("serviceRunning", true).putBoolean("firstOpen", false).commit();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetStatics();
    }

    private PoGoDetectionService startService() {
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with no flags and
        // start id 1, as for a first start.
        return Robolectric.buildService(PoGoDetectionService.class).create().startCommand(0, 1).get();
    }

    private BluetoothDevice device(String name) {
        // Every test uses the same address; only the shadow-set name tells the accessory from
        // other devices here.
        BluetoothDevice device = bluetooth.getAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        return device;
    }

    private void broadcast(String action, BluetoothDevice device) {
        // Registered receivers get the broadcast only when the main looper runs, hence the idle.
        app().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
    }

    private static StatusBarNotification posted(String packageName, String title, String text) {
        // Only the package, title and text vary. Id 1, a null tag and the current time fill the
        // rest of StatusBarNotification's fields.
        Notification notification = new Notification.Builder(app(), "game").setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static StatusBarNotification accessory(String text) {
        // Accessory notifications come from the game package with this fixed title.
        return posted(GAME, "Pokémon GO Plus", text);
    }

    @SuppressWarnings("unchecked")
    private static List<SessionStats> stored(String name) throws Exception {
        // Reads back the session list the service wrote under the given file name.
        return (List<SessionStats>) ObjectStorage.readObject(app(), name);
    }

    @Test
    public void startsInTheForegroundAndStopsWhenSwitchedOff() {
        prefs().edit().putBoolean("ongoingNotification", true).commit();
        PoGoDetectionService service = startService();
        // isRunning is a static flag, one reason resetStatics runs after each test.
        assertTrue(PoGoDetectionService.isRunning());
        // With ongoingNotification on, the foreground notification carries a custom content view.
        assertNotNull(shadowOf(service).getLastForegroundNotification().contentView);

        // Switching the option off while running is expected to replace the foreground
        // notification at once with a minimal one whose text is hideNotification.
        prefs().edit().putBoolean("ongoingNotification", false).commit();
        Notification minimal = shadowOf(service).getLastForegroundNotification();
        assertEquals(app().getString(R.string.hideNotification), minimal.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Clearing serviceRunning alone makes the service stop itself; the test makes no
        // stopService call.
        prefs().edit().putBoolean("serviceRunning", false).commit();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void accessoryConnectStartsTheConnectTaskAndOtherDevicesDoNot() throws Exception {
        startService();
        // The flag is set true first, so the test can see the connect task turn it false.
        prefs().edit().putBoolean("goplus_connected", true).commit();
        // A device with an unrelated name gets no toast, so no task is started for it.
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device("Headphones"));
        assertEquals(0, ShadowToast.shownToastCount());

        // The second accessory name resource also starts the task, which is announced by the
        // connecting toast.
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device(app().getString(R.string.device_name_pokeball_plus)));
        assertEquals(app().getString(R.string.connecting), ShadowToast.getTextOfLatestToast());
        // the task starts by marking the accessory as not yet connected
        for (int wait = 0; wait < 200 && prefs().getBoolean("goplus_connected", false); wait++)
            Thread.sleep(10);
        // The task runs on its own thread, so the loop above polls for up to about two seconds
        // (200 × 10 ms) before this check.
        assertFalse(prefs().getBoolean("goplus_connected", true));
    }

    @Test
    public void gameNotificationsAreCountedAndRaiseTheirAlerts() {
        // statistics enables counting, and bagFull, noBalls and storageFull enable the three
        // alerts. The lifetime catch count starts at 10, so one catch shows as 11.
        prefs().edit().putBoolean("goplus_connected", true).putBoolean("statistics", true).putBoolean("bagFull", true)
                .putBoolean("noBalls", true).putBoolean("storageFull", true).putInt("lifetimePokemonCaught", 10).commit();
        PoGoDetectionService service = startService();
        service.onNotificationPosted(accessory("Pidgey was caught!"));
        service.onNotificationPosted(accessory("Rattata fled."));
        // "1.234" is read with the dot as a thousands separator, giving 1234 items, and the same
        // notification counts one stop spun.
        service.onNotificationPosted(accessory("Received 1.234 items"));
        // Right title but another package: not counted.
        service.onNotificationPosted(posted("com.example.chat", "Pokémon GO Plus", "Pidgey was caught!"));
        // Right package but another title: not counted, so caught stays at 1 rather than 2.
        service.onNotificationPosted(posted(GAME, "Raid nearby", "Mewtwo was caught!"));

        assertEquals(1, prefs().getInt("sessionPokemonCaught", 0));
        // Session and lifetime counters move together: session 0 → 1, lifetime 10 → 11.
        assertEquals(11, prefs().getInt("lifetimePokemonCaught", 0));
        assertEquals(1, prefs().getInt("sessionPokemonFled", 0));
        assertEquals(1234, prefs().getInt("sessionItemsEarned", 0));
        assertEquals(1, prefs().getInt("sessionStopsSpun", 0));
        assertEquals(1, prefs().getInt("lifetimeStopsSpun", 0));
        // Id 3 is the bag-full alert, which is posted only once its notification arrives.
        assertNull(shadowOf(notifications).getNotification(3));

        service.onNotificationPosted(accessory("Your bag is full"));
        service.onNotificationPosted(accessory("Out of Poké Balls"));
        service.onNotificationPosted(accessory("Pokémon storage is full"));
        // Ids 3, 4 and 6 are the bag-full, out-of-balls and storage-full alerts. Id 5 is the
        // accessory-check alert tested further down.
        assertEquals(app().getString(R.string.bagFull), shadowOf(notifications).getNotification(3).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app().getString(R.string.outOfBalls), shadowOf(notifications).getNotification(4).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app().getString(R.string.storageFull), shadowOf(notifications).getNotification(6).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void disconnectsSaveTheSessionAndSumTheDay() throws Exception {
        long now = System.currentTimeMillis();
        // A session started a minute ago with 2 caught gives the disconnect something to save.
        prefs().edit().putBoolean("goplus_connected", true).putBoolean("disconnectNotification", true)
                .putLong("sessionStartMillis", now - 60000).putInt("sessionPokemonCaught", 2).commit();
        PoGoDetectionService service = startService();
        BluetoothDevice goPlus = device(app().getString(R.string.device_name_go_plus));
        // The accessory's disconnect is expected to clear the flag, append to "sessions", and add
        // the counts to today's entry in "dailySessions". With disconnectNotification on, it also
        // posts connectionLost as id 1.
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, goPlus);

        assertFalse(prefs().getBoolean("goplus_connected", true));
        assertEquals(1, stored("sessions").size());
        assertEquals(2, stored("dailySessions").get(0).getPokemonCaught());
        assertEquals(app().getString(R.string.connectionLost), shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));

        // a second session the same day, ended by the accessory notification going away
        prefs().edit().putBoolean("goplus_connected", true).putLong("sessionStartMillis", now - 30000)
                .putInt("sessionPokemonCaught", 3).commit();
        // Removing the accessory notification also ends the session. The disconnect that follows
        // must not save it again: "sessions" grows to 2, not 3.
        service.onNotificationRemoved(accessory("Pidgey was caught!"));
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, goPlus);

        assertEquals(2, stored("sessions").size());
        // Both sessions fall on one day, so dailySessions keeps one entry summing 2 + 3 = 5
        // catches. A double save would have shown 8.
        assertEquals(1, stored("dailySessions").size());
        assertEquals(5, stored("dailySessions").get(0).getPokemonCaught());

        // each read closes its file
        int open = new File("/proc/self/fd").list().length;
        for (int read = 0; read < 20; read++)
            stored("sessions");
        // If every read leaked one descriptor, twenty reads would add twenty, well past the margin
        // of ten allowed here.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void connectionStartsTheHourCountdownAndChecksForTheAccessoryNotification() {
        // The connection flag is set only after the service starts, so the service sees it as a
        // change.
        prefs().edit().putBoolean("statistics", true).commit();
        PoGoDetectionService service = startService();
        prefs().edit().putBoolean("goplus_connected", true).commit();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second into the connection, the hour countdown reads 59:59 in mm:ss.
        assertEquals("59:59", prefs().getString("timer", ""));
        // At 1 s the accessory-check alert (id 5) is not posted yet. By 1 + 20 = 21 s it is, and
        // the timer reads 60:00 − 0:21 = 59:39.
        assertNull(shadowOf(notifications).getNotification(5));

        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("59:39", prefs().getString("timer", ""));
        assertNotNull(shadowOf(notifications).getNotification(5));

        prefs().edit().putBoolean("goplus_connected", false).commit();
        // Disconnecting resets the timer to an empty string.
        assertEquals("", prefs().getString("timer", null));

        // switched off while connected: the countdown and the listener end with the service
        prefs().edit().putBoolean("goplus_connected", true).commit();
        service.onDestroy();
        // After onDestroy the timer is blanked and the flag cycled. An empty timer two seconds
        // later shows that neither a leftover countdown nor the listener reacted.
        prefs().edit().putString("timer", "").putBoolean("goplus_connected", false).commit();
        prefs().edit().putBoolean("goplus_connected", true).commit();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("", prefs().getString("timer", null));
    }

    @Test
    @Config(instrumentedPackages = "com.lorretro.gocompanion.GoPlusConnectTask")
    public void connectTaskReadsTheBatteryOfTheConnectedAccessory() throws Exception {
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        BluetoothDevice goPlus = device(app().getString(R.string.device_name_go_plus));
        // The adapter is enabled and the accessory is registered as a connected GATT device before
        // the task starts.
        shadowOf(bluetooth).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, goPlus);
        // sessionItemsEarned starts at 4, so its reset to 0 can be observed.
        prefs().edit().putBoolean("initialBoost", true).putBoolean("statistics", true).putInt("sessionItemsEarned", 4).commit();

        // the task's waits read this test's clock, which moves on only when told
        Thread task = new Thread(new GoPlusConnectTask(app()));
        task.start();
        // Each step moves the shadow clock half a second and gives the task thread 20 ms. The loop
        // runs at most 40 steps, 20 s of task time, until a GATT connection exists.
        for (int step = 0; step < 40 && shadowOf(goPlus).getBluetoothGatts().isEmpty(); step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // The first GATT the task opened to the accessory.
        BluetoothGatt gatt = shadowOf(goPlus).getBluetoothGatts().get(0);
        // 0x180F and 0x2A19 are the standard Bluetooth Battery Service and Battery Level UUIDs.
        BluetoothGattService battery = new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // A battery level of 80, expected back as goPlusBattery.
        level.setValue(new byte[]{80});
        battery.addCharacteristic(level);
        shadowOf(gatt).addDiscoverableService(battery);
        // Reporting a successful connection lets the task discover the service and read the level.
        shadowOf(goPlus).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        // the session counters are reset last
        for (int wait = 0; wait < 500 && prefs().getInt("sessionItemsEarned", 0) != 0; wait++)
            Thread.sleep(10);
        assertTrue(prefs().getBoolean("goplus_connected", false));
        assertEquals(80, prefs().getInt("goPlusBattery", 0));
        assertEquals(0, prefs().getInt("sessionItemsEarned", -1));
        // Only the length of lastUpdate is checked.
        assertEquals(8, prefs().getString("lastUpdate", "").length());

        // Two more minutes of shadow time let the task's remaining waits run out, so the thread
        // ends within the 5 s join.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        task.join(5000);
        assertFalse(task.isAlive());
    }

    @Test
    public void sessionsListShowsSavedSessionsNewestFirstWithTheLiveOneUpdating() throws Exception {
        long now = System.currentTimeMillis();
        SessionStats older = new SessionStats();
        // Two saved sessions, two hours and one hour ago, are stored oldest first. The list must
        // show them newest first, below the live one.
        older.setStartTimeMillis(now - 7200000);
        older.setEndTimeMillis(now - 6000000);
        older.setPokemonCaught(7);
        SessionStats newer = new SessionStats();
        newer.setStartTimeMillis(now - 3600000);
        newer.setEndTimeMillis(now - 3000000);
        newer.setPokemonCaught(9);
        ObjectStorage.writeObject(app(), "sessions", new LinkedList<>(List.of(older, newer)));
        // With notification access granted and statistics on, the blocker over the list is
        // expected to stay hidden.
        TestSupport.grantNotificationAccess();
        prefs().edit().putBoolean("statistics", true).putBoolean("goplus_connected", true)
                .putLong("sessionStartMillis", now).putInt("sessionPokemonCaught", 1).commit();

        Intent intent = new Intent(app(), MainTabActivity.class).putExtra("tab", R.id.navigation_goplus);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        View sessions = TestSupport.fragment(activity, GoPlusSessionsFragment.class).getView();
        RecyclerView list = sessions.findViewById(R.id.sessions_recyclerview);
        assertEquals(View.GONE, sessions.findViewById(R.id.session_blocker).getVisibility());
        // Three rows: the live session first (1 caught, time ending in the ongoing string), then 9
        // and 7.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1", rowText(list, 0, R.id.session_caught).toString());
        assertTrue(rowText(list, 0, R.id.session_time).toString().endsWith(app().getString(R.string.session_ongoing)));
        assertEquals("9", rowText(list, 1, R.id.session_caught).toString());
        assertEquals("7", rowText(list, 2, R.id.session_caught).toString());

        // The live row updates from the preference with no refresh call.
        prefs().edit().putInt("sessionPokemonCaught", 4).commit();
        assertEquals("4", rowText(list, 0, R.id.session_caught).toString());

        // Turning statistics off brings the blocker back over the list.
        prefs().edit().putBoolean("statistics", false).commit();
        assertEquals(View.VISIBLE, sessions.findViewById(R.id.session_blocker).getVisibility());
    }
}
