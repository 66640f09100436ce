/*
 * Broadcast receiver that starts the detection service on any broadcast it receives, but only
 * while the autostart preference is on, and skips the work when no context is given.
 */
package com.lorretro.gocompanion.Helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.lorretro.gocompanion.PoGoDetectionService;

public class AutoStartHelper extends BroadcastReceiver {
    private static String TAG = "AutoStartHelper";

    // start the detection service if autostart is enabled
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            // read autostart setting from preferences
            SharedPreferences prefs = context.getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);
            // A missing key counts as enabled, so the service starts until autostart is explicitly
            // turned off.
            boolean autostart = prefs.getBoolean("autostart", true);

            if (autostart) {
                // start PoGoDetectionService
                Intent intentBoot = new Intent(context, PoGoDetectionService.class);
                // From API 26, apps may not start background services freely, so
                // startForegroundService is used; the service must then call startForeground soon
                // after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intentBoot);
                } else {
                    context.startService(intentBoot);
                }
            }
        }
    }
}
