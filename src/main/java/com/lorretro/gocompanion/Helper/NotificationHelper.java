/*
 * Builds and posts the app's notifications from static state that is shared across calls. The
 * manager, channels, preferences and PendingIntents are cached in static fields the first time a
 * method needs them, using whichever Context arrives first, and are reused afterwards.
 * postNotification shows one-off alerts on the alert channel and skips ids already on screen.
 * postOngoingNotification renders the persistent status notification under id 2 from values read
 * out of shared preferences. Both call createNotificationChannels before building, which also sets
 * the manager field that their notify calls use.
 */
package com.lorretro.gocompanion.Helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lorretro.gocompanion.ActionReceiver;
import com.lorretro.gocompanion.PoGoDetectionService;
import com.lorretro.gocompanion.R;

public class NotificationHelper {
    private static String TAG = "Notifications";
    /**
     * Channel ids should stay stable: the system keeps user settings per id, and
     * createNotificationChannels looks existing channels up by these ids.
     */
    public static String ONGOING_NOTIFICATION_CHANNEL_ID = "ongoing";
    public static String GOPLUS_NOTIFICATION_CHANNEL_ID = "goplus";
    public static String SERVICE_NOTIFICATION_CHANNEL_ID = "service";
    public static String POKEFLY_NOTIFICATION_CHANNEL_ID = "pokefly";
    /**
     * Fetched lazily from the first Context passed in; every method checks it for null before use.
     */
    private static NotificationManager notificationManager;
    private static NotificationChannel notificationChannelGoPlus;
    private static NotificationChannel notificationChannelOngoing;
    private static NotificationChannel notificationChannelService;
    private static NotificationChannel notificationChannelPokefly;
    /**
     * Each PendingIntent is built once and then reused. The broadcast ones target ActionReceiver
     * and carry an "action" extra.
     */
    private static PendingIntent dismissPendingIntent;
    private static PendingIntent stopServicePendingIntent;
    private static PendingIntent restartBTPendingIntent;
    private static PendingIntent startGoCompanionPendingIntent;
    private static PendingIntent openPoGoPendingIntent;
    private static PendingIntent dontShowAgainPendingIntent;
    private static PendingIntent openErrorPagePendingIntent;
    /**
     * The app's private preferences file, which holds the connection state, display toggles and
     * session counters read below.
     */
    private static SharedPreferences sharedPreferences;


    /**
     * Cancels by id only, so no service start happens here, even for the status notification's id
     * 2.
     */
    public static void cancelNotification(Context context, int id) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * On Android O and later the cancel is followed by startForegroundService for
     * PoGoDetectionService when the "serviceRunning" preference is true; older versions only
     * cancel.
     */
    public static void cancelOngoingNotification(Context context, int id, boolean isEnabled) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent i = new Intent(context, PoGoDetectionService.class);
            notificationManager.cancel(id);
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);
            // The default is false, so a missing key means the service is not started.
            if (sharedPreferences.getBoolean("serviceRunning", false))
                context.startForegroundService(i);
        } else
            notificationManager.cancel(id);
    }

    /**
     * The two status channels are taken from the cache, then from the system, and are created only
     * when neither has them. Before Android O this method only fetches the manager.
     */
    public static void createNotificationChannels(Context context) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannelOngoing == null)
                notificationChannelOngoing = notificationManager.getNotificationChannel(ONGOING_NOTIFICATION_CHANNEL_ID);
            if (notificationChannelOngoing == null) {
                notificationChannelOngoing = new NotificationChannel(ONGOING_NOTIFICATION_CHANNEL_ID, "GoPlus Status Notifications", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannelOngoing);
            }
            if (notificationChannelGoPlus == null)
                notificationChannelGoPlus = notificationManager.getNotificationChannel(GOPLUS_NOTIFICATION_CHANNEL_ID);
            if (notificationChannelGoPlus == null) {
                notificationChannelGoPlus = new NotificationChannel(GOPLUS_NOTIFICATION_CHANNEL_ID, "GoPlus Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannelGoPlus.enableLights(true);
                notificationChannelGoPlus.setLightColor(Color.RED);
                notificationChannelGoPlus.enableVibration(true);
                // The first value is the delay, and then on and off times alternate: this gives
                // three 300 ms pulses separated by 300 ms pauses, starting immediately.
                notificationChannelGoPlus.setVibrationPattern(new long[]{0, 300, 300, 300, 300, 300, 300});
                notificationManager.createNotificationChannel(notificationChannelGoPlus);
            }
            // The service and helper channels are built and registered on every call; registering
            // an id that already exists updates that channel's name instead of adding a second
            // one.
            notificationChannelService = new NotificationChannel(SERVICE_NOTIFICATION_CHANNEL_ID, "Ongoing Service Notifications", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannelService);

            notificationChannelPokefly = new NotificationChannel(POKEFLY_NOTIFICATION_CHANNEL_ID, "PvP Helper", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannelPokefly);
        }
    }

    /**
     * Posts a one-off alert on the alert channel under the given id, with the icon, vibration
     * pattern and sound chosen by the caller. When showDismissAction is true, the error variant
     * with a don't-show-again button is used instead.
     */
    public static void postNotification(Context context, int id, int iconId, String message, long[] vibrationPattern, Uri soundUri, boolean showDismissAction) {
        if (openPoGoPendingIntent == null) {
            Intent intentPoGo = new Intent(Intent.ACTION_VIEW);
            // ACTION_VIEW on an android-app URI launches the app whose package name the URI holds.
            intentPoGo.setData(Uri.parse("android-app://com.nianticlabs.pokemongo"));
            intentPoGo.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(intentPoGo);
            // The same construction is repeated in postOngoingNotification, and whichever method
            // runs first fills the shared field.
            openPoGoPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        if (dontShowAgainPendingIntent == null) {
            Intent intentDismissAction = new Intent(context, ActionReceiver.class);
            intentDismissAction.putExtra("action", "dontshowAgain");
            // Request code 3 is used here and 7 in postOngoingNotification; both write the same
            // field, so the first method to run decides which one is cached.
            dontShowAgainPendingIntent = PendingIntent.getBroadcast(
                    context,
                    3,
                    intentDismissAction,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
            );
        }
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications needs Android M, so on older versions the duplicate check is
        // skipped and the alert is always posted; any exception during the check is swallowed and
        // posting goes ahead.
        try {
            // Skip posting if a notification with this id is already shown
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager != null) {
                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                for (StatusBarNotification notification : notifications) {
                    if (notification.getId() == id)
                        return;
                }
            }
        } catch (Exception e) {

        }
        // Ensures the alert channel exists on O and later and sets notificationManager, which the
        // notify call below relies on.
        createNotificationChannels(context);
        // Auto-cancel removes the alert once it is tapped, and by default a tap opens the external
        // app. Lights flash red for 3000 ms and stay off for 3000 ms, but on Android O and later
        // the channel's light and vibration settings apply instead.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, GOPLUS_NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(iconId)
                        .setAutoCancel(true)
                        .setContentTitle("Go Plus Status")
                        .setContentText(message)
                        .setContentIntent(openPoGoPendingIntent)
                        .setLights(Color.RED, 3000, 3000)
                        .setVibrate(vibrationPattern)
                        .setColor(context.getResources().getColor(R.color.primaryColor))
                        .setSound(soundUri);

        // BigTextStyle lets the expanded view show the full message, and the don't-show-again
        // button sends its broadcast to ActionReceiver.
        if (showDismissAction) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .addAction(R.drawable.ic_do_not_disturb_black_24dp, context.getString(R.string.dontShowAgain),
                            dontShowAgainPendingIntent);
            if (openErrorPagePendingIntent == null) {
                Intent intentErrorPage = new Intent(Intent.ACTION_MAIN);
                // This has the same component, action, category and request code 0 as the status
                // notification's launcher intent, so the system returns the same PendingIntent for
                // both.
                intentErrorPage.setComponent(new ComponentName("com.lorretro.gocompanion", "com.lorretro.gocompanion.MainTabActivity"));
                intentErrorPage.addCategory(Intent.CATEGORY_LAUNCHER);
                intentErrorPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openErrorPagePendingIntent = PendingIntent.getActivity(context,
                        0, intentErrorPage, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            }
            // Replaces the earlier tap target, so the error variant opens the app's main tab
            // activity instead of the external app.
            mBuilder.setContentIntent(openErrorPagePendingIntent);
            if (sharedPreferences == null)
                sharedPreferences = context.getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);
            // MainTabActivity shows the Go Plus error dialog once on its next resume.
            sharedPreferences.edit().putBoolean("errorPage", true).apply();
        }
        // Posting failures are ignored, so the caller gets no signal when the alert is not shown.
        try {
            notificationManager.notify(id, mBuilder.build());
        } catch (Exception e) {

        }
    }

    /**
     * Builds the status notification, posts it under the fixed id 2 and returns it. When
     * auto-notification mode is on and the device is not connected, it cancels id 2 instead and
     * returns null, so callers must handle a null result.
     */
    public static Notification postOngoingNotification(Context context) {
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);

        // Only autoNotification true together with goplus_connected false takes this path; every
        // other combination builds the notification.
        if (sharedPreferences.getBoolean("autoNotification", false) && !sharedPreferences.getBoolean("goplus_connected", false)) {
            // Goes through cancelOngoingNotification, so on O and later a running service is also
            // sent a foreground start.
            cancelOngoingNotification(context, 2, true);
            return null;
        }

        // Tapping the notification body opens the main tab activity in a new task.
        if (startGoCompanionPendingIntent == null) {
            Intent intentTabActivity = new Intent(Intent.ACTION_MAIN);
            intentTabActivity.setComponent(new ComponentName("com.lorretro.gocompanion", "com.lorretro.gocompanion.MainTabActivity"));
            intentTabActivity.addCategory(Intent.CATEGORY_LAUNCHER);
            intentTabActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startGoCompanionPendingIntent = PendingIntent.getActivity(context,
                    0, intentTabActivity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        }

        // The stop, restart and dismiss broadcasts target the same receiver and differ only in the
        // "action" extra. Extras alone do not make PendingIntents distinct, so each gets its own
        // request code (1, 2, 6); otherwise FLAG_UPDATE_CURRENT would overwrite one extra with
        // another.
        if (stopServicePendingIntent == null) {
            Intent intentStop = new Intent(context, ActionReceiver.class);
            intentStop.putExtra("action", "stopService");
            stopServicePendingIntent = PendingIntent.getBroadcast(
                    context,
                    1,
                    intentStop,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
            );
        }

        if (restartBTPendingIntent == null) {
            Intent intentBTRestart = new Intent(context, ActionReceiver.class);
            intentBTRestart.putExtra("action", "restartBT");
            restartBTPendingIntent = PendingIntent.getBroadcast(
                    context,
                    2,
                    intentBTRestart,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
            );
        }

        // The same construction as in postNotification; it runs here only when that method has not
        // filled the field yet.
        if (openPoGoPendingIntent == null) {
            Intent intentPoGo = new Intent(Intent.ACTION_VIEW);
            intentPoGo.setData(Uri.parse("android-app://com.nianticlabs.pokemongo"));
            intentPoGo.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(intentPoGo);
            openPoGoPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // Attached below with setDeleteIntent, so the dismiss broadcast fires when the
        // notification is removed.
        if (dismissPendingIntent == null) {
            Intent intentDismiss = new Intent(context, ActionReceiver.class);
            intentDismiss.putExtra("action", "dismiss");
            dismissPendingIntent = PendingIntent.getBroadcast(
                    context,
                    6,
                    intentDismiss,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
            );
        }

        if (dontShowAgainPendingIntent == null) {
            Intent intentDismissAction = new Intent(context, ActionReceiver.class);
            intentDismissAction.putExtra("action", "dontshowAgain");
            dontShowAgainPendingIntent = PendingIntent.getBroadcast(
                    context,
                    7,
                    intentDismissAction,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
            );
        }

        // Must run before the notify call at the end, because it creates the status channel on O
        // and later and sets notificationManager.
        createNotificationChannels(context);
        // The collapsed and expanded layouts are built separately, but both receive the same texts
        // and click targets below.
        RemoteViews smallView = new RemoteViews("com.lorretro.gocompanion", R.layout.custom_notificication_small);
        RemoteViews bigView = new RemoteViews("com.lorretro.gocompanion", R.layout.custom_notificication_expanded);

        // Disconnected defaults: slot 1 shows the waiting text and slots 2 to 4 stay empty.
        String text1 = context.getString(R.string.service_waiting);
        String text2 = "";
        String text3 = "";
        String text4 = "";
        // Connected: slot 1 gets the charging icon and images 2 to 4 are first made visible; the
        // preference checks below then hide whichever slots are turned off.
        if (sharedPreferences.getBoolean("goplus_connected", false)) {
            smallView.setImageViewResource(R.id.custom_notification_img_1, R.drawable.ic_battery_charging_full_black_24dp);
            smallView.setViewVisibility(R.id.custom_notification_img_2, View.VISIBLE);
            smallView.setViewVisibility(R.id.custom_notification_img_3, View.VISIBLE);
            smallView.setViewVisibility(R.id.custom_notification_img_4, View.VISIBLE);
            bigView.setImageViewResource(R.id.custom_notification_img_1, R.drawable.ic_battery_charging_full_black_24dp);
            bigView.setViewVisibility(R.id.custom_notification_img_2, View.VISIBLE);
            bigView.setViewVisibility(R.id.custom_notification_img_3, View.VISIBLE);
            bigView.setViewVisibility(R.id.custom_notification_img_4, View.VISIBLE);
            // The battery slot is shown by default. For example, a stored "goPlusBattery" of 85
            // gives "85%", and a missing value gives "0%".
            if (sharedPreferences.getBoolean("battery", true)) {
                text1 = sharedPreferences.getInt("goPlusBattery", 0) + "%";
                smallView.setViewVisibility(R.id.custom_notification_img_1, View.VISIBLE);
                bigView.setViewVisibility(R.id.custom_notification_img_1, View.VISIBLE);
                smallView.setViewVisibility(R.id.custom_notification_txt_1, View.VISIBLE);
                bigView.setViewVisibility(R.id.custom_notification_txt_1, View.VISIBLE);
            } else {
                smallView.setViewVisibility(R.id.custom_notification_img_1, View.GONE);
                bigView.setViewVisibility(R.id.custom_notification_img_1, View.GONE);
                smallView.setViewVisibility(R.id.custom_notification_txt_1, View.GONE);
                bigView.setViewVisibility(R.id.custom_notification_txt_1, View.GONE);
                text1 = "";
            }
            // The countdown text is copied as stored under "timer". When the countdown is off,
            // only its image is hidden and its text slot is left holding an empty string.
            if (sharedPreferences.getBoolean("countdown", true)) {
                text2 = sharedPreferences.getString("timer", "");
                smallView.setViewVisibility(R.id.custom_notification_img_2, View.VISIBLE);
                bigView.setViewVisibility(R.id.custom_notification_img_2, View.VISIBLE);
            } else {
                smallView.setViewVisibility(R.id.custom_notification_img_2, View.GONE);
                bigView.setViewVisibility(R.id.custom_notification_img_2, View.GONE);
            }

            // The collapsed view's top row is hidden only when both battery and countdown are off;
            // the expanded view has no row toggle here.
            if (!sharedPreferences.getBoolean("countdown", true) && !sharedPreferences.getBoolean("battery", true))
                smallView.setViewVisibility(R.id.custom_notification_top, View.GONE);
            else
                smallView.setViewVisibility(R.id.custom_notification_top, View.VISIBLE);

            // Statistics are off by default. Slot 3 shows caught over encounters, so 5 caught and
            // 2 fled gives "5/7"; slot 4 shows stops spun and items earned, so 10 and 42 give "10
            // (+42)".
            if (sharedPreferences.getBoolean("statistics", false)) {
                text3 = (sharedPreferences.getInt("sessionPokemonCaught", 0) + "/" +
                        (sharedPreferences.getInt("sessionPokemonFled", 0) + sharedPreferences.getInt("sessionPokemonCaught", 0)));
                text4 = sharedPreferences.getInt("sessionStopsSpun", 0) + " (+" + sharedPreferences.getInt("sessionItemsEarned", 0) + ")";
                smallView.setViewVisibility(R.id.custom_notification_img_3, View.VISIBLE);
                smallView.setViewVisibility(R.id.custom_notification_img_4, View.VISIBLE);
                bigView.setViewVisibility(R.id.custom_notification_img_3, View.VISIBLE);
                bigView.setViewVisibility(R.id.custom_notification_img_4, View.VISIBLE);
                smallView.setViewVisibility(R.id.custom_notification_bottom, View.VISIBLE);
            } else {
                smallView.setViewVisibility(R.id.custom_notification_img_3, View.GONE);
                smallView.setViewVisibility(R.id.custom_notification_img_4, View.GONE);
                bigView.setViewVisibility(R.id.custom_notification_img_3, View.GONE);
                bigView.setViewVisibility(R.id.custom_notification_img_4, View.GONE);
                // Only the collapsed view has a bottom row to hide.
                smallView.setViewVisibility(R.id.custom_notification_bottom, View.GONE);
            }
        } else {
            // Disconnected: slot 1 shows the device image, the collapsed bottom row is hidden and
            // text1 keeps the waiting message.
            smallView.setImageViewResource(R.id.custom_notification_img_1, R.drawable.goplus);
            smallView.setViewVisibility(R.id.custom_notification_bottom, View.GONE);
            smallView.setViewVisibility(R.id.custom_notification_img_2, View.GONE);
            smallView.setViewVisibility(R.id.custom_notification_img_3, View.GONE);
            smallView.setViewVisibility(R.id.custom_notification_img_4, View.GONE);
            bigView.setImageViewResource(R.id.custom_notification_img_1, R.drawable.goplus);
            bigView.setViewVisibility(R.id.custom_notification_img_2, View.GONE);
            bigView.setViewVisibility(R.id.custom_notification_img_3, View.GONE);
            bigView.setViewVisibility(R.id.custom_notification_img_4, View.GONE);
        }

        // Texts are set after the branches, so every path writes all four slots, empty strings
        // included.
        smallView.setTextViewText(R.id.custom_notification_txt_1, text1);
        smallView.setTextViewText(R.id.custom_notification_txt_2, text2);
        smallView.setTextViewText(R.id.custom_notification_txt_3, text3);
        smallView.setTextViewText(R.id.custom_notification_txt_4, text4);

        // start_pogo opens the external app, while restart_bt and stop send broadcasts to
        // ActionReceiver.
        smallView.setOnClickPendingIntent(R.id.start_pogo, openPoGoPendingIntent);
        smallView.setOnClickPendingIntent(R.id.restart_bt, restartBTPendingIntent);
        smallView.setOnClickPendingIntent(R.id.stop, stopServicePendingIntent);

        bigView.setTextViewText(R.id.custom_notification_txt_1, text1);
        bigView.setTextViewText(R.id.custom_notification_txt_2, text2);
        bigView.setTextViewText(R.id.custom_notification_txt_3, text3);
        bigView.setTextViewText(R.id.custom_notification_txt_4, text4);
        bigView.setOnClickPendingIntent(R.id.start_pogo, openPoGoPendingIntent);
        bigView.setOnClickPendingIntent(R.id.restart_bt, restartBTPendingIntent);
        bigView.setOnClickPendingIntent(R.id.stop, stopServicePendingIntent);
        // Ongoing, so it cannot be swiped away. It uses low priority on the status channel, and
        // setOnlyAlertOnce keeps re-posts under id 2 from sounding again.
        Notification notification = new NotificationCompat.Builder(context, ONGOING_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_pokedex)
                .setOngoing(true)
                .setContentTitle("Go Plus Status")
                .setGroup("GoCompanion")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .setDeleteIntent(dismissPendingIntent)
                .setCustomContentView(smallView)
                .setCustomBigContentView(bigView)
                .setColor(context.getResources().getColor(R.color.primaryColor))
                .setContentIntent(startGoCompanionPendingIntent)
                .build();
        // The fixed id means each call replaces the previous status notification instead of adding
        // another one.
        notificationManager.notify(2, notification);

        return notification;
    }
}
