package com.lorretro.gocompanion;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.lorretro.gocompanion.Helper.PerformanceMonitor;

public class GoCompanionApplication extends Application {

    @Override
    public void onCreate() {

        // Started first so the timing covers the rest of application start-up.
        PerformanceMonitor.getInstance().start();

        SharedPreferences pref = getSharedPreferences("com.lorretro.gocompanion", MODE_PRIVATE);
        // set day/night mode
        switch (pref.getString("theme", "System Default")) {
            case "Light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case "Dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                // "System Default" and any unknown value follow the system.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        // Firebase's own start-up provider does not run under every host, so the default app is
        // created here before Crashlytics or Analytics is first used.
        FirebaseApp.initializeApp(this);

        // Must run before any other use of the database instance, which is why it is set here at
        // start-up.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        super.onCreate();
    }
}
