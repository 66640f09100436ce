/*
 * Handles the action broadcasts sent from the app's notifications, choosing its work from the
 * "action" string extra. Each action reads or writes flags in the app's private preferences file,
 * which other code shares: stopping the detection service, reposting the ongoing notification,
 * restarting the Bluetooth adapter, resetting calibration, or muting the not-found error. Actions
 * that end in break go on to cancel notification 5 after the switch. Those that return leave it
 * posted.
 */
package com.lorretro.gocompanion;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.lorretro.gocompanion.Helper.NotificationHelper;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        SharedPreferences preferences = context.getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);

        switch (intent.getStringExtra("action")) {

            case "stopService":

                // commit writes serviceRunning synchronously, so the flag is stored before
                // stopService runs. The connected flag is written with the asynchronous apply.
                preferences
                        .edit()
                        .putBoolean("serviceRunning", false)
                        .commit();

                preferences
                        .edit()
                        .putBoolean("goplus_connected", false)
                        .apply();

                context.stopService(new Intent(context.getApplicationContext(), PoGoDetectionService.class));

                // Also removes notification 2. Control then breaks out to cancel notification 5.
                NotificationHelper.cancelNotification(context, 2);

                break;

            case "dismiss":
                // Reposts only when both flags are true. For example, connected true but
                // ongoingNotification false posts nothing.
                if (preferences.getBoolean("goplus_connected", false)) {
                    if (preferences.getBoolean("ongoingNotification", false)) {
                        NotificationHelper.postOngoingNotification(context.getApplicationContext());
                    }
                }
                return;

            case "restartBT":

                // Runs on its own thread because the two wait loops can spin for about six
                // seconds, which would otherwise hold up onReceive.
                new Thread(() -> {

                    // On Android 12 and later, both connect and scan permissions are needed.
                    // Missing either one ends the thread without touching the adapter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                    // Marks the start of the five-second limit for the adapter to turn off.
                    long waitStart = System.currentTimeMillis();

                    if (bluetoothManager != null && bluetoothManager.getAdapter() != null) {
                        bluetoothManager.getAdapter().cancelDiscovery();
                        bluetoothManager.getAdapter().disable();

                        // wait until the adapter is off, at most 5 seconds
                        while (bluetoothManager.getAdapter().isEnabled() && (waitStart > (System.currentTimeMillis() - 5000))) {

                        }

                        // Resets the clock so the one-second pause counts from when the adapter
                        // was seen off or the limit ran out.
                        waitStart = System.currentTimeMillis();

                        // wait one more second before switching it back on
                        while (waitStart > (System.currentTimeMillis() - 1000)) {

                        }

                        bluetoothManager.getAdapter().enable();
                        bluetoothManager.getAdapter().startDiscovery();
                    }
                }).start();

                return;

            // Clearing both flags marks calibration as not done. Return keeps notification 5.
            case "recalibrate":
                preferences
                        .edit()
                        .putBoolean("calibratedV3", false)
                        .apply();

                preferences
                        .edit()
                        .putBoolean("markerInit", false)
                        .apply();
                return;

            case "dontshowAgain":
                // Turns off the not-found error. Break then cancels notification 5.
                preferences
                        .edit()
                        .putBoolean("showGoPlusNotFoundError", false)
                        .apply();
                break;

            default:
                // Unknown actions change nothing and leave notification 5.
                return;
        }

        NotificationHelper.cancelNotification(context, 5);
    }
}
