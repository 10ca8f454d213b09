/*
 * Starts the app as a launcher would: the package manager's launch intent names the activity,
 * Robolectric takes it through setup, pending work is run, and the decor view is drawn and written
 * to target/screen.png before the window is checked to be shown.
 */
package com.velnobex.handsome.men.editor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: launches the manifest's launcher activity, saves the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherActivityStarts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A manifest with no launcher entry gives a null intent and fails here, and a launcher
        // class that is not an Activity fails in asSubclass.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        AppTestSupport.idle();

        Bitmap screen = AppTestSupport.draw(activity.getWindow().getDecorView());
        // The path is relative to the working directory, so the stream cannot open when no target
        // folder exists there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(activity.getWindow().getDecorView().isShown());
    }
}
