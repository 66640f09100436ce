/*
 * Follows the system notification stream and Bluetooth broadcasts to track sessions of a paired
 * accessory whose name matches one of three device-name resources. It counts caught, fled and item
 * events parsed from notification text of two watched packages, raises alerts for a full bag, no
 * balls, full storage or a lost link, and saves per-session and per-day statistics. onStartCommand
 * must run first: it puts the service in the foreground, loads the shared preferences, registers
 * this class as their change listener and registers mReceiver. Most state lives in those
 * preferences, and when goplus_connected turns true, onSharedPreferenceChanged starts a one-hour
 * CountDownTimer whose ticks publish a "timer" text and whose end can unpair matching bonded
 * devices. Each disconnect path (adapter off, link dropped, accessory notification removed) calls
 * saveCurrentSessionToMemory before clearing goplus_connected, and onDestroy tears the timer,
 * listener and receiver down.
 */
package com.lorretro.gocompanion;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorretro.gocompanion.DataObject.SessionStats;
import com.lorretro.gocompanion.Helper.NotificationHelper;
import com.lorretro.gocompanion.Helper.CommonUtils;
import com.lorretro.gocompanion.Helper.ObjectStorage;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Background service
 */
public class PoGoDetectionService extends NotificationListenerService implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static String TAG = "PoGoDetectionService";
    /**
     * Null until onStartCommand, or the lazy load in onNotificationPosted, assigns it; the
     * receiver and the removal callback check for null instead of loading it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Holds the most recently started one-hour countdown; onDestroy and a false goplus_connected
     * cancel it.
     */
    private CountDownTimer timer;
    /**
     * Static, so isRunning can report it without an instance; it is set true only at the end of a
     * full onStartCommand, so the early return for a missing Bluetooth permission leaves it false.
     */
    private static boolean running = false;

    /**
     * Returns if the service is running
     * @return true if running, else false
     */
    public static boolean isRunning() {
        return running;
    }

    /**
     * Checks if session was no dummy and if its nor allready present in stored file.
     * If neither of that it saves it to the stored session statistics file.
     *
     * @param context context
     */
    private void saveCurrentSessionToMemory(Context context) {
        // Sessions of 10 seconds or less are dropped. With no stored sessionStartMillis the start
        // reads as 0, so the difference is the whole epoch time, the check passes and the stored
        // session starts at 0.
        if (System.currentTimeMillis() - sharedPreferences.getLong("sessionStartMillis", 0) > 10*1000) {
            //save it
            LinkedList<SessionStats> sessionStats = new LinkedList<>();
            // sessionStats is kept oldest first (appended at the end) and weekStats newest day
            // first (inserted at the front); the trimming before the writes depends on these
            // orders.
            LinkedList<SessionStats> weekStats = new LinkedList<>();
            // Each list is read on its own, so a missing or unreadable "sessions" file does not
            // drop the stored daily sums.
            try {
                // The cast is unchecked; the file is expected to hold the list written at the end
                // of this method.
                sessionStats.addAll((List<SessionStats>) ObjectStorage.readObject(context, "sessions"));
            }
            catch (IOException | ClassNotFoundException e) {
                //no old data there
            }
            try {
                weekStats.addAll((List<SessionStats>) ObjectStorage.readObject(context, "dailySessions"));
            }
            catch (IOException | ClassNotFoundException e) {
                //no old data there
            }

            // Only the start time is set before the containment check, and the counters are filled
            // in after it.
            SessionStats currentSession = new SessionStats();
            currentSession.setStartTimeMillis(sharedPreferences.getLong("sessionStartMillis", 0));
            // Containment uses SessionStats.equals; if that matches on start time, repeated calls
            // for one session, as when several disconnect paths fire for the same drop, stop here
            // without writing.
            if (sessionStats.contains(currentSession)) return;
            currentSession.setEndTimeMillis(System.currentTimeMillis());
            currentSession.setItemsReceived(sharedPreferences.getInt("sessionItemsEarned", 0));
            currentSession.setPokemonCaught(sharedPreferences.getInt("sessionPokemonCaught", 0));
            currentSession.setPokemonFled(sharedPreferences.getInt("sessionPokemonFled", 0));
            currentSession.setStopsSpun(sharedPreferences.getInt("sessionStopsSpun", 0));
            currentSession.setDate(new Date()); //should be same day if sessionStartMillis was not 0
            //add session to collection
            sessionStats.addLast(currentSession);

            //try to add current session to weekly data table
            if (!weekStats.isEmpty() && CommonUtils.isSameDay(weekStats.getFirst().getDate(), currentSession.getDate())) {
                //if it's the same day, update the newest daily entry
                SessionStats weeklySum = weekStats.getFirst();
                // Same calendar day as the newest daily row, so the counters are added into it.
                // Example: a row with 5 caught plus a session with 3 caught becomes 8. The row
                // keeps its own date.
                weeklySum.setItemsReceived(weeklySum.getItemsReceived() + currentSession.getItemsReceived());
                weeklySum.setPokemonCaught(weeklySum.getPokemonCaught() + currentSession.getPokemonCaught());
                weeklySum.setPokemonFled(weeklySum.getPokemonFled() + currentSession.getPokemonFled());
                weeklySum.setStopsSpun(weeklySum.getStopsSpun() + currentSession.getStopsSpun());
            } else {
                //not same day, add new entry
                weekStats.addFirst(currentSession);
            }

            //limit size of collections to prevent them getting to big
            while (sessionStats.size() > 50) sessionStats.removeFirst();
            while (weekStats.size() > 7) weekStats.removeLast();

            //write objects again
            try {
                // Before writing, the oldest sessions beyond 50 and the oldest days beyond 7 were
                // removed, so an eighth day pushes out the week's oldest row. The two writes are
                // separate: if the first throws, the second is skipped, and if the second throws,
                // sessions is already updated.
                ObjectStorage.writeObject(context, "sessions", sessionStats);
                ObjectStorage.writeObject(context, "dailySessions", weekStats);
            } catch (IOException e) {
                //IO error happened, session is not saved
            }
        }
    }

    /**
     * Delegating to the superclass returns the binder the system uses to connect the notification
     * listener; without it no notification callbacks arrive.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Will be called if bluetooth state changes
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Receives ACL connect, ACL disconnect and adapter state broadcasts, and acts only while
        // serviceRunning is true. On Android 12 and up, reading device names needs
        // BLUETOOTH_CONNECT, so without that permission every broadcast is ignored.
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) return;
            if (sharedPreferences != null && sharedPreferences.getBoolean("serviceRunning", false)) {
                // Both stay null for a null intent, which skips all handling below.
                String action = null;
                BluetoothDevice bluetoothDevice =  null;
                if (intent != null) {
                    action = intent.getAction();
                    bluetoothDevice = intent.getParcelableExtra(
                            BluetoothDevice.EXTRA_DEVICE);
                }
                if (action != null) {
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        // Adapter switched off is handled like a disconnect, but only while
                        // goplus_connected is true, so turning Bluetooth off with no accessory
                        // connected stores nothing and raises no alert.
                        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                            if (sharedPreferences.getBoolean("goplus_connected", false)) {
                                saveCurrentSessionToMemory(getApplicationContext());
                                sharedPreferences.edit().putBoolean("goplus_connected", false).apply();
                                if (sharedPreferences.getBoolean("ongoingNotification", false)) NotificationHelper.postOngoingNotification(getApplicationContext()); //renew ongoing notification
                                if (sharedPreferences.getBoolean("disconnectNotification", false)) {
                                    // Pattern length is 2 × vibrationTimes + 1; index 0 stays 0
                                    // and the rest get one duration. Example: vibrationTimes 3 and
                                    // vibrationLength 1 give [0,300,300,300,300,300,300]. A
                                    // vibrationLength other than 0, 1 or 2 leaves every entry 0.
                                    long[] pattern = new long[(sharedPreferences.getInt("vibrationTimes", 3) * 2) + 1];
                                    for (int i = 0; i < pattern.length; i++) {
                                        if (i == 0) continue;
                                        switch (sharedPreferences.getInt("vibrationLength", 1)) {
                                            case 0:
                                                pattern[i] = 150;
                                                break;
                                            case 1:
                                                pattern[i] = 300;
                                                break;
                                            case 2:
                                                pattern[i] = 500;
                                                break;
                                        }
                                    }
                                    // Sound is the saved ringtone URI, defaulting to the system
                                    // notification sound, or null when disconnectNotificationSound
                                    // is off.
                                    Uri ringtone = sharedPreferences.getBoolean("disconnectNotificationSound", true) ? Uri.parse(sharedPreferences.getString("ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) : null;
                                    // Notification id 1 is shared by every connection-lost alert
                                    // in this class.
                                    NotificationHelper.postNotification(getApplicationContext(), 1, R.drawable.disconnect, getString(R.string.connectionLost), pattern, ringtone, false);
                                }
                            }
                        }
                    }
                    // ACL events carry the remote device and the adapter state broadcast does not,
                    // so the state broadcast ends after the block above.
                    if (bluetoothDevice != null) {
                        if (bluetoothDevice.getName() != null) {
                            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                                // Only devices whose name equals one of the three device-name
                                // resources count; the connect task gets the application context
                                // and runs on a new thread.
                                if (bluetoothDevice.getName().equals(getString(R.string.device_name_go_plus)) || bluetoothDevice.getName().equals(getString(R.string.device_name_go_plus_plus)) || bluetoothDevice.getName().equals(getString(R.string.device_name_pokeball_plus))) {
                                    Toast.makeText(context, getString(R.string.connecting), Toast.LENGTH_SHORT).show();
                                    try {
                                        // Construction and start are both inside the try, but only
                                        // IllegalThreadStateException is caught and logged; other
                                        // errors propagate.
                                        GoPlusConnectTask goPlusConnectTask = new GoPlusConnectTask(context.getApplicationContext());
                                        new Thread(goPlusConnectTask).start();
                                    } catch (IllegalThreadStateException e) {
                                        Log.e(this.toString(), "Go Plus Thread could not start!");
                                    }
                                }
                            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                                // A matching device's link dropped: same steps as the adapter-off
                                // case, but without checking goplus_connected first.
                                if (bluetoothDevice.getName().equals(getString(R.string.device_name_go_plus)) || bluetoothDevice.getName().equals(getString(R.string.device_name_go_plus_plus)) || bluetoothDevice.getName().equals(getString(R.string.device_name_pokeball_plus))) {
                                    saveCurrentSessionToMemory(getApplicationContext());
                                    // Writing false reaches onSharedPreferenceChanged, which
                                    // empties the timer text and cancels the countdown, so its
                                    // onFinish never runs for this session.
                                    sharedPreferences.edit().putBoolean("goplus_connected", false).apply();
                                    if (sharedPreferences.getBoolean("ongoingNotification", false)) NotificationHelper.postOngoingNotification(getApplicationContext()); //renew ongoing notification
                                    if (sharedPreferences.getBoolean("disconnectNotification", false)) {
                                        long[] pattern = new long[(sharedPreferences.getInt("vibrationTimes", 3) * 2) + 1];
                                        for (int i = 0; i < pattern.length; i++) {
                                            if (i == 0) continue;
                                            switch (sharedPreferences.getInt("vibrationLength", 1)) {
                                                case 0:
                                                    pattern[i] = 150;
                                                    break;
                                                case 1:
                                                    pattern[i] = 300;
                                                    break;
                                                case 2:
                                                    pattern[i] = 500;
                                                    break;
                                            }
                                        }
                                        Uri ringtone = sharedPreferences.getBoolean("disconnectNotificationSound", true) ? Uri.parse(sharedPreferences.getString("ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) : null;
                                        NotificationHelper.postNotification(getApplicationContext(), 1, R.drawable.disconnect, getString(R.string.connectionLost), pattern, ringtone, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        running = false;
        // The countdown and the preference listener end with the service, so no tick, alert or
        // unpairing follows a stop.
        if (timer != null) timer.cancel();
        if (sharedPreferences != null) sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        // Throws if the receiver was never registered, as when onStartCommand returned early for a
        // missing Bluetooth permission; the catch lets teardown go on.
        try { unregisterReceiver(mReceiver); } catch (Exception ignored) {}
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        // Logs under the package name as tag before calling the superclass.
        if (this.getPackageName() != null) Log.i(this.getPackageName(), "NotificationListener Connected");
        super.onListenerConnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Listener callbacks can arrive without onStartCommand having run, so the preferences are
        // loaded here too; this load does not register the change listener.
        if (sharedPreferences == null) sharedPreferences = getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE); //should never be needed but still
        // Only notifications from the two listed package names are inspected.
        if (sbn != null && (sbn.getPackageName().equals("com.nianticlabs.pokemongo") || sbn.getPackageName().equals("com.nianticlabs.pokemongo.ares"))) {
            if (sharedPreferences != null) {
                // Nothing is parsed unless the service is on and an accessory session is flagged
                // as connected.
                if (sharedPreferences.getBoolean("serviceRunning", false) && sharedPreferences.getBoolean("goplus_connected", false)) {
                    CharSequence text = null;
                    // Text is taken only when the title equals one of the two fixed strings or the
                    // accessory_device resource; any other notification leaves text null and skips
                    // every check below.
                    if (sbn.getNotification() != null && sbn.getNotification().extras != null && sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) != null && sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) != null && (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("Pokémon GO Plus") || sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("Companion Device") || sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals(getString(R.string.accessory_device)))) {
                        //check what kind of message we got
                        text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
                    }
                    // Words are split on single spaces and each word is matched on its own.
                    String[] textParts = null;
                    if (text != null) {
                        //build up detection
                        textParts = text.toString().split(" ");
                    }
                    // A word containing the pokemon_caught or pokemon_fled resource, compared in
                    // lower case, adds one to both the session and the lifetime counter; several
                    // matching words in one text count several times.
                    if (textParts != null && sharedPreferences.getBoolean("statistics", false)) {
                        for (String sub_text : textParts) {
                            if (sub_text.toLowerCase().contains(getString(R.string.pokemon_caught))) {
                                // Each increment is its own apply; apply updates the in-memory
                                // values at once, so the next getInt already sees the new count.
                                sharedPreferences.edit().putInt("sessionPokemonCaught", sharedPreferences.getInt("sessionPokemonCaught", 0) + 1).apply();
                                sharedPreferences.edit().putInt("lifetimePokemonCaught", sharedPreferences.getInt("lifetimePokemonCaught", 0) + 1).apply();
                            }
                            if (sub_text.toLowerCase().contains(getString(R.string.pokemon_fled))) {
                                sharedPreferences.edit().putInt("sessionPokemonFled", sharedPreferences.getInt("sessionPokemonFled", 0) + 1).apply();
                                sharedPreferences.edit().putInt("lifetimePokemonFled", sharedPreferences.getInt("lifetimePokemonFled", 0) + 1).apply();
                            }
                            try {
                                // Any word that parses as an integer once dots are removed counts
                                // as items from one stop. Example: the word "3" adds 3 items and 1
                                // stop, and "1.200" becomes 1200. Words that don't parse throw and
                                // are skipped.
                                Integer items = Integer.parseInt(sub_text.replace(".", ""));
                                sharedPreferences.edit().putInt("sessionItemsEarned", sharedPreferences.getInt("sessionItemsEarned", 0) + items).apply();
                                sharedPreferences.edit().putInt("lifetimeItemsEarned", sharedPreferences.getInt("lifetimeItemsEarned", 0) + items).apply();
                                sharedPreferences.edit().putInt("sessionStopsSpun", sharedPreferences.getInt("sessionStopsSpun", 0) + 1).apply();
                                sharedPreferences.edit().putInt("lifetimeStopsSpun", sharedPreferences.getInt("lifetimeStopsSpun", 0) + 1).apply();
                                //this also counts the stops
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        // Refreshed once per notification, after all words are counted.
                        if (sharedPreferences.getBoolean("ongoingNotification", false)) NotificationHelper.postOngoingNotification(getApplicationContext()); //renew ongoing notification
                    }
                    // Alert id 3 is posted for each word containing the bag resource, with
                    // vibration built as in the disconnect alert; the sound choice reads
                    // disconnectNotificationSound here as well.
                    if (textParts != null && sharedPreferences.getBoolean("bagFull", false)) {
                        //check if bag is full
                        for (String sub_text : textParts) {
                            if (sub_text.toLowerCase().contains(getString(R.string.bag))) {
                                long[] pattern = new long[(sharedPreferences.getInt("vibrationTimes", 3) * 2) + 1];
                                for (int i = 0; i < pattern.length; i++) {
                                    if (i == 0) continue;
                                    switch (sharedPreferences.getInt("vibrationLength", 1)) {
                                        case 0:
                                            pattern[i] = 150;
                                            break;
                                        case 1:
                                            pattern[i] = 300;
                                            break;
                                        case 2:
                                            pattern[i] = 500;
                                            break;
                                    }
                                }
                                Uri ringtone = sharedPreferences.getBoolean("disconnectNotificationSound", true) ? Uri.parse(sharedPreferences.getString("ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) : null;
                                NotificationHelper.postNotification(getApplicationContext(), 3, R.drawable.backpack, getString(R.string.bagFull), pattern, ringtone, false);
                            }
                        }
                    }
                    if (textParts != null && sharedPreferences.getBoolean("noBalls", false)) {
                        for (String sub_text : textParts) {
                            // Before matching, ä in the lower-cased word is replaced by a, so
                            // spellings with either letter match the ball resource; each hit posts
                            // alert id 4.
                            if (sub_text.toLowerCase().replaceAll("ä", "a").contains(getString(R.string.ball))) {
                                long[] pattern = new long[(sharedPreferences.getInt("vibrationTimes", 3) * 2) + 1];
                                for (int i = 0; i < pattern.length; i++) {
                                    if (i == 0) continue;
                                    switch (sharedPreferences.getInt("vibrationLength", 1)) {
                                        case 0:
                                            pattern[i] = 150;
                                            break;
                                        case 1:
                                            pattern[i] = 300;
                                            break;
                                        case 2:
                                            pattern[i] = 500;
                                            break;
                                    }
                                }
                                Uri ringtone = sharedPreferences.getBoolean("disconnectNotificationSound", true) ? Uri.parse(sharedPreferences.getString("ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) : null;
                                NotificationHelper.postNotification(getApplicationContext(), 4, R.drawable.pokeball, getString(R.string.outOfBalls), pattern, ringtone, false);
                            }
                        }
                    }
                    if (textParts != null && sharedPreferences.getBoolean("storageFull", false)) {
                        for (String s : textParts) {
                            // Alert id 6; ids 1, 3, 4, 5 and 6 keep the alert kinds apart, and id
                            // 2 is the foreground service notification.
                            if (s.toLowerCase().contains(getString(R.string.storage))) {
                                long[] pattern = new long[(sharedPreferences.getInt("vibrationTimes", 3) * 2) + 1];
                                for (int i = 0; i < pattern.length; i++) {
                                    if (i == 0) continue;
                                    switch (sharedPreferences.getInt("vibrationLength", 1)) {
                                        case 0:
                                            pattern[i] = 150;
                                            break;
                                        case 1:
                                            pattern[i] = 300;
                                            break;
                                        case 2:
                                            pattern[i] = 500;
                                            break;
                                    }
                                }
                                Uri ringtone = sharedPreferences.getBoolean("disconnectNotificationSound", true) ? Uri.parse(sharedPreferences.getString("ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) : null;
                                NotificationHelper.postNotification(getApplicationContext(), 6, R.drawable.backpack, getString(R.string.storageFull), pattern, ringtone, false);
                            }
                        }
                    }
                }
            }
        }
        // The superclass call runs for every notification, including the ones skipped above.
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn != null && (sbn.getPackageName().equals("com.nianticlabs.pokemongo") || sbn.getPackageName().equals("com.nianticlabs.pokemongo.ares"))) {
            // Unlike onNotificationPosted, a null preferences field is not loaded here, so the
            // removal is ignored until onStartCommand has run. A matching removal is treated as
            // the link ending: save, clear goplus_connected, refresh and alert.
            if (sharedPreferences != null && sharedPreferences.getBoolean("serviceRunning", false) && sharedPreferences.getBoolean("goplus_connected", false)) {
                if (sbn.getNotification() != null && sbn.getNotification().extras != null && sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) != null && sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) != null && (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("Pokémon GO Plus") || sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("Companion Device") || sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals(getString(R.string.accessory_device)))) {
                    //the Go Plus notification was removed
                    saveCurrentSessionToMemory(getApplicationContext());
                    sharedPreferences.edit().putBoolean("goplus_connected", false).apply();
                    if (sharedPreferences.getBoolean("ongoingNotification", false)) NotificationHelper.postOngoingNotification(getApplicationContext()); //renew ongoing notification
                    if (sharedPreferences.getBoolean("disconnectNotification", false)) {
                        long[] pattern = new long[(sharedPreferences.getInt("vibrationTimes", 3) * 2) + 1];
                        for (int i = 0; i < pattern.length; i++) {
                            if (i == 0) continue;
                            switch (sharedPreferences.getInt("vibrationLength", 1)) {
                                case 0:
                                    pattern[i] = 150;
                                    break;
                                case 1:
                                    pattern[i] = 300;
                                    break;
                                case 2:
                                    pattern[i] = 500;
                                    break;
                            }
                        }
                        Uri ringtone = sharedPreferences.getBoolean("disconnectNotificationSound", true) ? Uri.parse(sharedPreferences.getString("ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) : null;
                        NotificationHelper.postNotification(getApplicationContext(), 1, R.drawable.disconnect, getString(R.string.connectionLost), pattern, ringtone, false);
                    }
                }
            }
        }
        super.onNotificationRemoved(sbn);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Turning serviceRunning off leaves the foreground and stops the service; onDestroy then
        // cancels the timer and unregisters the listener and receiver.
        if (key.equals("serviceRunning") && !sharedPreferences.getBoolean("serviceRunning", false)) {
            stopForeground(true);
            stopSelf();
        }
        // When the ongoing notification is switched off on Android 8 or later, foreground id 2 is
        // swapped for the plain service notification that opens this app's channel settings, built
        // the same way as in onStartCommand.
        if (key.equals("ongoingNotification") && !sharedPreferences.getBoolean("ongoingNotification", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sharedPreferences.getBoolean("serviceRunning", false)) {
            stopForeground(true);
            startForeground(2,
                    new NotificationCompat.Builder(this, NotificationHelper.SERVICE_NOTIFICATION_CHANNEL_ID)
                            .setContentTitle("Go Plus Service")
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentIntent(PendingIntent.getActivity(this,
                                    0,
                                    new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                            .putExtra(Settings.EXTRA_APP_PACKAGE, "com.lorretro.gocompanion")
                                            .putExtra(Settings.EXTRA_CHANNEL_ID, NotificationHelper.SERVICE_NOTIFICATION_CHANNEL_ID),
                                    PendingIntent.FLAG_IMMUTABLE))
                            .setContentText(getResources().getString(R.string.hideNotification))
                            .build());
        }
        if (key.equals("goplus_connected")) {
            if (sharedPreferences.getBoolean("goplus_connected", false)) {
                //Set up a countdown
                timer = new CountDownTimer(60*60*1000, 1000) { //1h
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The bounds are 3,600,000 − 20,000 ± 500 ms, a window one tick wide. The
                        // check needs at least one of statistics, bagFull, storageFull or noBalls
                        // on, since only those read the accessory notifications.
                        if (millisUntilFinished >= 60*60*1000 - 20*1000 - 500 && millisUntilFinished <= 60*60*1000 - 20*1000 + 500 && (sharedPreferences.getBoolean("statistics", false) || sharedPreferences.getBoolean("bagFull", false) || sharedPreferences.getBoolean("storageFull", false) || sharedPreferences.getBoolean("noBalls", false))) { //checks once, about 20 seconds after connecting, if an active Go Plus notification is present
                            try {
                                if (getActiveNotifications() != null) {
                                    boolean foundActiveGoPlus = false;
                                    // Uses the same package, state and title tests as
                                    // onNotificationPosted; one match is enough to suppress the
                                    // alert.
                                    for (StatusBarNotification sbn : getActiveNotifications()) {
                                        if (sbn != null && (sbn.getPackageName().equals("com.nianticlabs.pokemongo") || sbn.getPackageName().equals("com.nianticlabs.pokemongo.ares"))) {
                                            if (sharedPreferences != null && sharedPreferences.getBoolean("serviceRunning", false) && sharedPreferences.getBoolean("goplus_connected", false)) {
                                                if (sbn.getNotification() != null && sbn.getNotification().extras != null && sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) != null && sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) != null && (sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("Pokémon GO Plus") || sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("Companion Device") || sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals(getString(R.string.accessory_device)))) {
                                                    //look if there are active notifications
                                                    foundActiveGoPlus = true;
                                                }
                                            }
                                        }
                                    }
                                    // With no matching notification active, alert id 5 is posted
                                    // unless showGoPlusNotFoundError is off; its last argument is
                                    // true, unlike the other alerts. Any exception in the check is
                                    // swallowed and no alert follows.
                                    if (!foundActiveGoPlus) {
                                        //show where my notifications at error
                                        long[] pattern = new long[(sharedPreferences.getInt("vibrationTimes", 3) * 2) + 1];
                                        for (int i = 0; i < pattern.length; i++) {
                                            if (i == 0) continue;
                                            switch (sharedPreferences.getInt("vibrationLength", 1)) {
                                                case 0:
                                                    pattern[i] = 150;
                                                    break;
                                                case 1:
                                                    pattern[i] = 300;
                                                    break;
                                                case 2:
                                                    pattern[i] = 500;
                                                    break;
                                            }
                                        }
                                        Uri ringtone = sharedPreferences.getBoolean("disconnectNotificationSound", true) ? Uri.parse(sharedPreferences.getString("ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) : null;
                                        if (sharedPreferences.getBoolean("showGoPlusNotFoundError", true)) NotificationHelper.postNotification(getApplicationContext(), 5, R.drawable.disconnect, getApplicationContext().getString(R.string.goPlusNotificationMissing), pattern, ringtone, true);
                                    }
                                }
                            } catch (Exception ignored) {}
                        }
                        if (sharedPreferences.getBoolean("countdown", true)) {
                            // Remaining time is cut to its within-hour part and shown as mm:ss;
                            // the hour modulo alone decides the result. Example: 3,579,500 ms
                            // gives 59 minutes and 39 seconds, so "59:39".
                            long calcTime = millisUntilFinished % 86400000;
                            calcTime = calcTime % 3600000;
                            long minutes = calcTime / 60000;
                            long seconds = calcTime % 60000 / 1000;
                            DecimalFormat decimalFormat = new DecimalFormat("00");
                            // Writing the timer preference calls this listener again with key
                            // timer, which matches none of its branches.
                            sharedPreferences.edit().putString("timer", decimalFormat.format(minutes) + ":" + decimalFormat.format(seconds)).apply();
                            if (sharedPreferences.getBoolean("ongoingNotification", false))
                                NotificationHelper.postOngoingNotification(getApplicationContext()); //renew ongoing notification
                        }
                    }
                    @Override
                    public void onFinish() {
                        // On Android 12 and up, bonded devices and their names need
                        // BLUETOOTH_CONNECT; without it the finish step does nothing, not even the
                        // notification cancel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) return;
                        //when finished clear alt powersave notification if existing
                        if (sharedPreferences.getBoolean("autoNotification", false))
                            NotificationHelper.cancelOngoingNotification(getApplicationContext(), 2, true); //clear power saving ongoing on time end
                        // Unpairing is on unless goplus_force_disconnect has been set false.
                        if (sharedPreferences.getBoolean("goplus_force_disconnect", true)) {
                            //unpair the device
                            Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                            if (pairedDevices.size() > 0) {
                                for (BluetoothDevice device : pairedDevices) {
                                    if (device.getName() != null) {
                                        if (device.getName().equals(getString(R.string.device_name_go_plus)) || device.getName().equals(getString(R.string.device_name_go_plus_plus)) || device.getName().equals(getString(R.string.device_name_pokeball_plus))) {
                                            try {
                                                // removeBond is not public BluetoothDevice API, so
                                                // it is looked up and called by reflection; a
                                                // failure for one device is swallowed and the loop
                                                // goes on.
                                                Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                                                m.invoke(device, (Object[]) null);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }.start();
            } else {
                // On disconnect the countdown text is emptied and the current countdown, if any,
                // is cancelled so its onFinish won't unpair.
                sharedPreferences.edit().putString("timer", "").apply();
                if (timer != null) timer.cancel();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Channels are created before any notification is built, since the foreground notification
        // below names the service channel.
        NotificationHelper.createNotificationChannels(getApplicationContext());

        //build up notification to run service in foreground
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification =
                    new NotificationCompat.Builder(this, NotificationHelper.SERVICE_NOTIFICATION_CHANNEL_ID)
                            .setContentTitle("Go Plus Service")
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentIntent(PendingIntent.getActivity(this,
                                    0,
                                    new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                            .putExtra(Settings.EXTRA_APP_PACKAGE, "com.lorretro.gocompanion")
                                            .putExtra(Settings.EXTRA_CHANNEL_ID, NotificationHelper.SERVICE_NOTIFICATION_CHANNEL_ID),
                                            PendingIntent.FLAG_IMMUTABLE))
                            .setContentText(getResources().getString(R.string.hideNotification))
                            .build();
            // On Android 12 and up without BLUETOOTH_CONNECT the method returns here, with no
            // foreground state, preferences field, listener or receiver, and running stays false;
            // START_STICKY still asks the system to restart the service after it is killed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return START_STICKY;
            }
            startForeground(2, notification);
        }
        
        //get shared preferences
        sharedPreferences = getSharedPreferences("com.lorretro.gocompanion", MODE_PRIVATE);
        // This listener turns goplus_connected, serviceRunning and ongoingNotification changes
        // into timer, shutdown and notification actions; onDestroy removes it.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        //Enables/disables crash reporting
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(sharedPreferences.getBoolean("consentCrashGiven", true));

        //start up ongoing notification
        //check if we need it, but only for a start
        if (sharedPreferences.getBoolean("ongoingNotification", false) && (!sharedPreferences.getBoolean("autoNotification", false) || sharedPreferences.getBoolean("goplus_connected", false))) {
            // Foreground id 2 is reused, so the ongoing notification replaces the service
            // notification. It is shown when autoNotification is off, or when it is on and an
            // accessory is already connected.
            startForeground(2, NotificationHelper.postOngoingNotification(this));
        }

        //Setup BT change listener
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered after the preferences field is set; onReceive returns at once while that
        // field is null.
        registerReceiver(mReceiver, filter);
        // Set last, so isRunning turns true only after a full start.
        running = true;
        return START_STICKY;
    }
}
