package com.velnobex.handsome.men.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Shared steps of the tests: pictures they make, the editor they open, touches they send. */
public final class AppTestSupport {

    /** The controller of each activity the tests started, to move it through its lifecycle. */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private AppTestSupport() {
    }

    /** A picture whose top half is one colour and bottom half another. */
    public static Bitmap twoColour(int width, int height, int top, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(top);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, height / 2, width, height);
        canvas.drawColor(bottom);
        return bitmap;
    }

    public static Bitmap sample() {
        return twoColour(600, 800, Color.rgb(200, 170, 150), Color.rgb(60, 90, 120));
    }

    /** Opens the editor on the given picture, the way MainActivity hands it over. */
    public static EditorActivity openEditor(Bitmap picture) {
        Util.bmpSelect = picture;
        controllers.clear();
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("an activity was started", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Destroys the activity, as Android may do to one left behind in the back stack. */
    public static void destroy(Activity activity) {
        controllers.get(activity).pause().stop().destroy();
        idle();
    }

    /** Leaves the activity for another screen and comes back to it. */
    public static void returnTo(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        idle();
    }

    /** Taps a toolbar icon of the editor (or any view) and lets the fragment transaction run. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Checks that of the editor's three toolbar rows only the given one shows. */
    public static void assertRows(Activity editor, int visibleRow) {
        for (int row : new int[]{R.id.hv_first, R.id.hv_second, R.id.hv_four}) {
            org.junit.Assert.assertEquals(row == visibleRow ? View.VISIBLE : View.GONE,
                    editor.findViewById(row).getVisibility());
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** What the view draws, as a person would see it. */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** One finger from (x0, y0) to (x1, y1) in steps, in the view's coordinates. */
    public static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** A touch event with one finger per (x, y) pair, each finger's id its place in the list. */
    public static MotionEvent fingers(long t, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** True when the two colours differ by at most tolerance in each channel. */
    public static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance
                && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }
}
