/*
 * Robolectric tests of the launch screen, run against a MockWebServer that stands in for the
 * app-list site. Each test points Configuration.SITE_URL at a fresh server and queues the server's
 * answer before launching, because the activity asks for the list as it starts. Picking a photo is
 * driven in three steps: pick taps the gallery button and returns the ACTION_PICK intent, the test
 * registers bytes for a content URI, and receiveResult answers the intent. The Back tests wait
 * until the list has reached the activity's backApps field, then check that the dialog shows the
 * list, or that the app closes when no list arrived.
 */
package com.velnobex.handsome.men.editor.Activity;

import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.idle;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnobex.handsome.men.editor.AppTestSupport;
import com.velnobex.handsome.men.editor.R;
import com.velnobex.handsome.men.editor.marketing.Configuration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * A new server for each test, shut down after it, so a response queued in one test never
     * answers a request from another.
     */
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before launch() because the activity reads this static when it starts;
        // server.url("/") gives the base address with its trailing slash.
        Configuration.SITE_URL = server.url("/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private MainActivity launch() {
        // The storage permission is granted before setup(), so the launched activity already holds
        // it from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The intent comes from the package manager's launcher entry, so the activity starts as it
        // would from the home screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private Intent pick(MainActivity activity) {
        activity.findViewById(R.id.btn_gallery).performClick();
        // The start is read from the for-result queue. The next line drains the same start from
        // the plain queue, so the later assertNull checks only see activities started after the
        // pick result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return pick;
    }

    @Test
    public void pickedPhotoOpensTheEditor() {
        // The 404 answers the list request made at launch; this test does not need the list.
        server.enqueue(new MockResponse().setResponseCode(404));
        MainActivity activity = launch();
        Intent pick = pick(activity);

        // A 600 by 800 picture, red on top and blue below. The checks at y = 100 and y = 700 fall
        // in each half, so they show the editor got the picture at full size and the right way up.
        Bitmap photo = AppTestSupport.twoColour(600, 800, Color.rgb(230, 40, 40), Color.rgb(30, 60, 200));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver hands these PNG bytes back when the activity opens this URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        EditorActivity editor = follow(activity, EditorActivity.class);
        Bitmap shownPicture = shown((ImageView) editor.findViewById(R.id.iv_img));
        assertEquals(600, shownPicture.getWidth());
        assertEquals(800, shownPicture.getHeight());
        assertEquals(Color.rgb(230, 40, 40), shownPicture.getPixel(300, 100));
        assertEquals(Color.rgb(30, 60, 200), shownPicture.getPixel(300, 700));
    }

    @Test
    public void cancelledOrUnreadablePickStaysOnMainWithAMessage() {
        server.enqueue(new MockResponse().setResponseCode(404));
        MainActivity activity = launch();

        // A cancelled pick has no data intent; the activity must toast pick_cancelled and start
        // nothing.
        shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.pick_cancelled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Uri uri = Uri.parse("content://media/external/images/media/8");
        // Bytes that do not decode as an image: the result is OK but the activity must toast
        // pick_failed, start nothing and keep running.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("not a picture".getBytes()));
        shadowOf(activity).receiveResult(pick(activity), Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(activity.getString(R.string.pick_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    private void appListRequested() throws Exception {
        // Blocks for up to 10 s until the launch request arrives. The path carries the app's own
        // package as the id parameter.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/playstore/json_file_my_app.php?id=com.velnobex.handsome.men.editor", request.getPath());
    }

    /** Waits for the app list's answer to reach the main thread. */
    private void awaitAppList(MainActivity activity) throws Exception {
        appListRequested();
        // The loop polls at most 600 times with a 50 ms sleep, so about 30 s. Each round idles the
        // main looper so that a posted answer can set backApps. If it is never set, the loop just
        // ends and the dialog checks fail.
        for (int i = 0; i < 600 && activity.backApps == null; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void backShowsTheAppListAndExits() throws Exception {
        // Two entries under the key "Handsome Men Editor Back" with empty image strings. The
        // dialog must list them in this order.
        server.enqueue(new MockResponse().setBody("{\"Handsome Men Editor Back\":["
                + "{\"appname\":\"Photo Frames\",\"image\":\"\",\"link\":\"market://details?id=one.frames\"},"
                + "{\"appname\":\"Face Lab\",\"image\":\"\",\"link\":\"market://details?id=two.face\"}]}"));
        MainActivity activity = launch();
        awaitAppList(activity);

        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = findRecycler(dialog);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Photo Frames", ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Face Lab", ((TextView) list.getChildAt(1).findViewById(R.id.tv_app_name)).getText().toString());
        // All three channels below 128 means dark text, which can be read on the dialog's white
        // background.
        int nameColour = ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getCurrentTextColor();
        assertTrue("name readable on the white dialog", Color.red(nameColour) < 128
                && Color.green(nameColour) < 128 && Color.blue(nameColour) < 128);

        // Tapping the second row must open its own link with ACTION_VIEW, not the first row's
        // link.
        list.getChildAt(1).findViewById(R.id.ll_app).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=two.face"), view.getData());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesWhenTheListCannotBeFetched() throws Exception {
        // A 500 means no list is stored. The test sleeps 200 ms and idles so the failed call can
        // finish. Back must then finish the activity at once, with no dialog.
        server.enqueue(new MockResponse().setResponseCode(500));
        MainActivity activity = launch();
        appListRequested();
        Thread.sleep(200);
        idle();

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Searches the dialog's view tree breadth-first from the decor view and returns the first
     * RecyclerView it reaches. If there is none, it throws an AssertionError.
     */
    private static RecyclerView findRecycler(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        ArrayDeque<View> todo = new ArrayDeque<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof RecyclerView) {
                return (RecyclerView) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    todo.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no list in the dialog");
    }
}
