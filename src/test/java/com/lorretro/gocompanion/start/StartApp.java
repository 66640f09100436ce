package com.lorretro.gocompanion.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host: the Application, then the launcher activity (or
 * the activity named by -Dactivity=...), drawn into target/screen-NAME.png. Not a test: it asserts
 * nothing and the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "com.lorretro.gocompanion.MainTabActivity");
        Class<? extends Activity> activityClass = Class.forName(name).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume to visible, as a launch
        // would.
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give a 411 by 891 dp screen at xxhdpi, three pixels per dp, so about 1233
        // by 2673 pixels; a decor not yet laid out has width 0 and createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if there is no target folder under the
        // working directory.
        File file = new File("target/screen-" + activityClass.getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
