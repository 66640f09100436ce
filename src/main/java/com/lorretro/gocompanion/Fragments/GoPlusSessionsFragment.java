/*
 * Shows a list of GO Plus play sessions: the stored sessions read from ObjectStorage under
 * "sessions", plus a live session built from the session counter preferences while
 * "goplus_connected" is true. The fragment listens for preference changes from onViewCreated until
 * onDestroyView. When the connection flag changes it rebuilds the whole list, and when a counter
 * changes it patches the live session's values. An overlay, blocker, covers the list until the
 * "statistics" preference is true, and the activate button leads to one of two dialogs that set
 * that flag.
 */
package com.lorretro.gocompanion.Fragments;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.gocompanion.DataObject.SessionStats;
import com.lorretro.gocompanion.Helper.Adapters.SessionItemsAdapter;
import com.lorretro.gocompanion.Helper.ObjectStorage;
import com.lorretro.gocompanion.MainTabActivity;
import com.lorretro.gocompanion.PoGoDetectionService;
import com.lorretro.gocompanion.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class GoPlusSessionsFragment extends BaseAdFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SessionItemsAdapter adapter;
    /**
     * The adapter keeps this same LinkedList instance, so updateSessions clears and refills it
     * rather than replacing it.
     */
    private LinkedList<SessionStats> sessions;
    private RelativeLayout blocker;
    /**
     * Language codes split on "-" from a string resource, so a value "aa-bb" gives ["aa", "bb"]; a
     * device language found here lets the activate button skip the notification-listener check.
     */
    private ArrayList<String> unSupportedLanguages;
    private TextView emptyMessage;
    /**
     * The live session object is also held inside sessions, so setting its counters and notifying
     * the adapter updates its row in place; it stays null until updateSessions runs while
     * connected.
     */
    private SessionStats currentSession;

    @Override
    void initAd() {
        initAds(getView(),"ca-app-pub-0000000000000000/0000000000",R.id.adView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_go_plus_sessions, container, false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // A change to the connection flag rebuilds the entire list, which adds or drops the live
        // session.
        if (key.equals("goplus_connected")){
            updateSessions(sharedPreferences.getBoolean("goplus_connected",false));
        }

        if (key.equals("statistics")){
            // blocker is assigned in onViewCreated only after this listener is registered, so a
            // change arriving before that point is ignored.
            if (blocker == null) return;
            if (!sharedPreferences.getBoolean("statistics",false)){
                blocker.setVisibility(View.VISIBLE);
            }
            if (sharedPreferences.getBoolean("statistics",false)){
                blocker.setVisibility(View.GONE);
            }
        }

        if (key.equals("sessionPokemonCaught")){
            // Counter changes are dropped while there is no live session object, and also before
            // the adapter exists.
            if (currentSession == null || adapter == null) return;
            currentSession.setPokemonCaught(sharedPreferences.getInt("sessionPokemonCaught",0));
            // The whole list is redrawn because the live session's position after sorting is not
            // tracked.
            adapter.notifyDataSetChanged();
        }

        if (key.equals("sessionPokemonFled")){
            if (currentSession == null || adapter == null) return;
            currentSession.setPokemonFled(sharedPreferences.getInt("sessionPokemonFled",0));
            adapter.notifyDataSetChanged();
        }

        if (key.equals("sessionStopsSpun")){
            if (currentSession == null || adapter == null) return;
            currentSession.setStopsSpun(sharedPreferences.getInt("sessionStopsSpun",0));
            adapter.notifyDataSetChanged();
        }

        if (key.equals("sessionItemsEarned")){
            if (currentSession == null || adapter == null) return;
            currentSession.setItemsReceived(sharedPreferences.getInt("sessionItemsEarned",0));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAd passes getView(), so it must run here, after onCreateView has returned the
        // inflated layout.
        initAd();
        // The fragment registers itself as a preference listener here, until onDestroyView.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        emptyMessage = view.findViewById(R.id.session_empty);
        RecyclerView recyclerView = view.findViewById(R.id.sessions_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The list and adapter are created before updateSessions, because that method returns
        // early while either one is null.
        sessions = new LinkedList<>();
        adapter = new SessionItemsAdapter((AppCompatActivity) getActivity(), sessions);
        unSupportedLanguages = new ArrayList<>(Arrays.asList(getString(R.string.unsopportedLanguages).split("-")));
        // emptyMessage is already assigned at this point, so the empty-state text gets its
        // visibility on this first fill.
        updateSessions(sharedPreferences.getBoolean("goplus_connected", false));
        recyclerView.setAdapter(adapter);

        blocker = view.findViewById(R.id.session_blocker);
        // Sets the starting overlay state to match what the "statistics" listener branch does
        // later.
        if (sharedPreferences.getBoolean("statistics",false)){
            blocker.setVisibility(View.GONE);
        } else {
            blocker.setVisibility(View.VISIBLE);
        }

        Button btnActivate = view.findViewById(R.id.session_activate);
        btnActivate.setOnClickListener(v -> {

            // The activity can be detached when the click arrives; the setting string then stays
            // null and the access dialog is shown.
            String enabledNotificationListeners = null;
            if (getActivity() != null) {
                enabledNotificationListeners = Settings.Secure.getString(getActivity().getContentResolver(), "enabled_notification_listeners");
            }
            // A substring check for the service class name in the enabled-listeners setting; even
            // for an unsupported language, a null setting routes to askForNotificationAccess.
            if (enabledNotificationListeners != null && (enabledNotificationListeners.contains(PoGoDetectionService.class.getName())
                    || unSupportedLanguages.contains(Locale.getDefault().getLanguage()))) {
                showConfirmationDialog();
            } else {
                askForNotificationAccess();
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops callbacks from reaching the old view
        // fields.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    /**
     * Explains why notification access is needed; on OK it starts a polling check and then opens
     * the system notification-listener settings.
     */
    private void askForNotificationAccess(){
        AlertDialog.Builder confirmAlertDialogBuilder = new AlertDialog.Builder(this.getContext());
        confirmAlertDialogBuilder.setTitle(getString(R.string.notificationAccessHeadline));
        confirmAlertDialogBuilder.setMessage(R.string.notification_access);
        confirmAlertDialogBuilder.setCancelable(false);
        confirmAlertDialogBuilder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> { });
        confirmAlertDialogBuilder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    // The Handler attaches to the looper of the thread running the click callback,
                    // which is the UI thread, so each re-posted check can touch views.
                    Handler handler = new Handler();
                    final ContentResolver contentResolver = getActivity().getContentResolver();
                    final String componentName = PoGoDetectionService.class.getName();
                    // Polls every second until notification access is granted, then reopens the GO Plus tab
                    (new Runnable() {
                        public void run() {
                            String enabledNotificationListeners = Settings.Secure.getString(contentResolver, "enabled_notification_listeners");
                            boolean enabled = enabledNotificationListeners != null && enabledNotificationListeners.contains(componentName);
                            if (enabled){
                                if (sharedPreferences != null) {
                                    // Writing the flag also reaches onSharedPreferenceChanged
                                    // while this fragment is still registered.
                                    sharedPreferences.edit().putBoolean("statistics",true).apply();
                                    blocker.setVisibility(View.GONE);
                                }
                                if (getContext() != null) {
                                    Intent launchIntent = new Intent(getContext(), MainTabActivity.class);
                                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    // NEW_TASK plus the "tab" extra relaunches MainTabActivity on
                                    // the GO Plus tab, bringing the app back to the front from the
                                    // settings screen.
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    launchIntent.putExtra("tab", R.id.navigation_goplus);
                                    startActivity(launchIntent);
                                }
                                return;
                            }
                            // Re-posts this same Runnable one second later on the Handler created
                            // when OK was tapped, so the check repeats until the listener is
                            // enabled, or until this screen's view is destroyed.
                            if (getView() != null) handler.postDelayed(this, 1000);
                        }
                    }).run();
                }
                // The settings screen opens after the first check has run, even when the activity
                // was null and no polling started.
                final Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        confirmAlertDialogBuilder.show();
    }

    /**
     * Shown when listener access is already granted or the language is unsupported: "understand"
     * enables statistics, and the neutral button opens notification settings for the package named
     * in the intent.
     */
    private void showConfirmationDialog(){
        // Returns without showing a dialog when the fragment has no context.
        if (getContext() == null) return;
        ImageView img = new ImageView(getContext());
        img.setImageResource(R.drawable.goplusnotification);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.importantInfo));
        builder.setMessage(getString(R.string.notificationEnabledText));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.understand), (dialog, which) -> {
            sharedPreferences.edit().putBoolean("statistics",true).apply();
            blocker.setVisibility(View.GONE);
        });
        builder.setNeutralButton(getString(R.string.settings), (dialog, id) -> {
            try {
                Intent i = new Intent();
                // On API 26 and above the per-app notification settings page takes the package
                // through EXTRA_APP_PACKAGE; older versions open the app details page through a
                // package: URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    i.putExtra(Settings.EXTRA_APP_PACKAGE, "com.nianticlabs.pokemongo");
                } else {
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setData(Uri.parse("package:" + "com.nianticlabs.pokemongo"));
                }
                startActivity(i);
            }catch(Exception e){
                try{
                    Intent i = new Intent();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        i.putExtra(Settings.EXTRA_APP_PACKAGE, "com.nianticlabs.pokemongo.ares");
                    } else {
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setData(Uri.parse("package:" + "com.nianticlabs.pokemongo.ares"));
                    }
                    startActivity(i);
                }catch(Exception ignored){}
            }
        });
        builder.setView(img);
        builder.show();
    }

    /**
     * Rebuilds the list from storage and preferences and refreshes the empty-state text and the
     * adapter; it does nothing before the view and adapter are set up.
     */
    private void updateSessions(boolean connected){
        if (getContext() == null || sessions == null || adapter == null) return;
        sessions.clear();
        try {
            // A read that fails with IOException or ClassNotFoundException leaves only the live
            // session, if any, in the list.
            sessions.addAll((List<SessionStats>) ObjectStorage.readObject(getContext(),"sessions"));
        } catch (IOException | ClassNotFoundException ignored) { }

        if (connected) {
            // A new live session object is created on every connected rebuild, with each counter
            // defaulting to 0 when its preference is absent.
            currentSession = new SessionStats();
            currentSession.setStartTimeMillis(sharedPreferences.getLong("sessionStartMillis", 0));
            currentSession.setPokemonCaught(sharedPreferences.getInt("sessionPokemonCaught",0));
            currentSession.setPokemonFled(sharedPreferences.getInt("sessionPokemonFled",0));
            currentSession.setItemsReceived(sharedPreferences.getInt("sessionItemsEarned",0));
            currentSession.setStopsSpun(sharedPreferences.getInt("sessionStopsSpun",0));
            sessions.add(currentSession);
        }

        // Sorting uses the natural ordering of SessionStats, so the live session's index depends
        // on its start time and the other fields it compares.
        Collections.sort(sessions);
        if (emptyMessage != null){
            // The empty text shows only when storage gave nothing and no live session was added.
            emptyMessage.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
