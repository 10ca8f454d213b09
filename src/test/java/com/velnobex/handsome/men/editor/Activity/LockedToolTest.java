/*
 * Robolectric test of the locked abs tool: answerLock taps its icon and answers the dialog. The
 * test presses No, then Yes online with no loaded video, then Yes offline, and finally Yes with a
 * fake loaded video that rewards at once. Network state is set on the shadow ConnectivityManager
 * before each answer, and only the reward writes the "abs" preference and opens AbsFragment.
 */
package com.velnobex.handsome.men.editor.Activity;

import static com.velnobex.handsome.men.editor.AppTestSupport.idle;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.velnobex.handsome.men.editor.AppTestSupport;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.Fragment.AbsFragment;
import com.velnobex.handsome.men.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A locked tool: the dialog, its No and Yes, and the unlock that only a reward brings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockedToolTest {

    /** Taps the abs icon, checks that the locked dialog shows and presses one of its buttons. */
    private static void answerLock(EditorActivity editor, int button) {
        tap(editor, R.id.iv_abs);
        // The dialog shown by the tap is the latest one, and its title identifies it as the lock
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(editor.getString(R.string.filter_locked_title),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    private static Fragment shownFragment(EditorActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
    }

    @Test
    public void absStaysLockedUntilARewardedVideoIsWatched() {
        // The shared bitmap is set before the activity is built; the controller is kept so the
        // test can pause and resume later.
        Util.bmpSelect = AppTestSupport.sample();
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity editor = controller.get();
        idle();
        // The unlock is recorded in the "abs" preferences file under the key "abs".
        SharedPreferences abs = editor.getSharedPreferences("abs", 0);
        ConnectivityManager network = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, installed as the active one only when a step needs to be
        // online.
        NetworkInfo online = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);

        // No closes the dialog, keeps the editor fragment and starts nothing.
        answerLock(editor, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shownFragment(editor) instanceof EditorActivity.EditorFragment);
        assertNull(shadowOf(editor).getNextStartedActivity());

        shadowOf(network).setActiveNetworkInfo(online);
        // Online with no loaded video gives the no-video toast; offline gives the no-internet
        // toast, and neither unlocks the tool.
        answerLock(editor, DialogInterface.BUTTON_POSITIVE);
        assertEquals(editor.getString(R.string.no_video_available), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(null);
        answerLock(editor, DialogInterface.BUTTON_POSITIVE);
        assertEquals(editor.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(abs.contains("abs"));
        assertTrue(shownFragment(editor) instanceof EditorActivity.EditorFragment);

        // A video that is loaded and rewards whoever listens when shown; the listener is set on resume.
        final RewardedVideoAdListener[] listener = new RewardedVideoAdListener[1];
        ((EditorActivity.EditorFragment) shownFragment(editor)).videoAd = new RewardedVideoAd() {
            // Loading does nothing, so the fake stays loaded.
            public void loadAd(String adUnitId, AdRequest request) {
            }

            public boolean isLoaded() {
                return true;
            }

            public void show() {
                // Showing rewards at once through whichever listener the fragment registered.
                listener[0].onRewarded(new RewardItem() {
                });
            }

            public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
                listener[0] = l;
            }
        };
        // The pause and resume registers the fragment's listener on the fake; without it
        // listener[0] would still be null when show runs.
        controller.pause().resume();
        shadowOf(network).setActiveNetworkInfo(online);
        answerLock(editor, DialogInterface.BUTTON_POSITIVE);
        // After the reward the preference holds "true" and the abs fragment is shown.
        assertEquals("true", abs.getString("abs", ""));
        assertTrue(shownFragment(editor) instanceof AbsFragment);
    }
}
