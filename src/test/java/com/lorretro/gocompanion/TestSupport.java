package com.lorretro.gocompanion;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.lorretro.gocompanion.Helper.NotificationHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * What the tests share: the app's preferences, finding views and fragments, and the reset of the
 * static state that a new process starts without but that Robolectric carries to the next test.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        // Tests read and write the preferences file of this name, so it has to be the one the app
        // itself opens.
        return app().getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);
    }

    /**
     * Called after each test, so that the next one starts as a new process would.
     */
    public static void resetStatics() throws Exception {
        FirebaseApp.clearInstancesForTest();
        // Empties the database from its root, so nothing one test writes is read by the next.
        FirebaseDatabase.getInstance().getReference().removeValue();
        for (Field field : NotificationHelper.class.getDeclaredFields()) {
            // Every static field that can change, except String ones, goes back to null, as in a
            // class freshly loaded.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() != String.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // the activities of the finished test, which a change of night mode would recreate
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // The running flag is static and outlives the service object; false is what a new process
        // starts with.
        Field running = PoGoDetectionService.class.getDeclaredField("running");
        running.setAccessible(true);
        running.set(null, false);
    }

    /**
     * Makes the detection service the only enabled listener, stored as its flattened component
     * name; any listener set before is replaced.
     */
    public static void grantNotificationAccess() {
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), PoGoDetectionService.class).flattenToString());
    }

    /**
     * The first fragment of the given class in the activity, its children included.
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Idling first lets pending fragment transactions commit, so fragments added by the last
        // step are found.
        ShadowLooper.idleMainLooper();
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Depth first: each fragment is tried before its children, in the manager's order; null when
     * none matches.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment))
                return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null)
                return child;
        }
        return null;
    }

    /**
     * Lays the list out on a phone-sized area so that its rows are bound.
     */
    public static RecyclerView laidOut(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        // Exactly 1080 by 2200 pixels, whatever the list's own layout params ask for.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2200);
        return list;
    }

    /**
     * The text of row position's view with the given id.
     */
    public static CharSequence rowText(RecyclerView list, int position, int id) {
        // Only rows inside the 2200-pixel height get a holder; a position below that gives null
        // and fails here with NullPointerException.
        View row = laidOut(list).findViewHolderForAdapterPosition(position).itemView;
        return ((android.widget.TextView) row.findViewById(id)).getText();
    }

    public static View findByText(View root, String text) {
        // An exact match of the whole text, spans ignored; the first hit in depth-first child
        // order wins.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
