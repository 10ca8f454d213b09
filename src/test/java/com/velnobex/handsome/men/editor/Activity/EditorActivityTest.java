/*
 * Robolectric tests, with native graphics, that drive the editor through the AppTestSupport
 * helpers: toolbar tabs, saving and sharing, and back navigation. Each test opens the editor on
 * the sample bitmap, taps views and then checks visible rows, icon tint, written files, toasts and
 * started intents.
 */
package com.velnobex.handsome.men.editor.Activity;

import static com.velnobex.handsome.men.editor.AppTestSupport.assertRows;
import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.idle;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.velnobex.handsome.men.editor.AppTestSupport;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.Fragment.ImageFilter;
import com.velnobex.handsome.men.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    private static boolean highlighted(EditorActivity editor, int icon) {
        return highlighted((ImageView) editor.findViewById(icon));
    }

    /**
     * An icon counts as highlighted only when its colour filter equals a fresh SRC_ATOP filter in
     * the drawable_active colour.
     */
    private static boolean highlighted(ImageView icon) {
        int active = ContextCompat.getColor(icon.getContext(), R.color.drawable_active);
        return new PorterDuffColorFilter(active, PorterDuff.Mode.SRC_ATOP).equals(icon.getColorFilter());
    }

    @Test
    public void toolbarTabsSwitchRowsAndHighlight() {
        EditorActivity editor = openEditor(AppTestSupport.sample());
        // The editor starts on the first row with the first icon highlighted.
        assertRows(editor, R.id.hv_first);
        assertTrue(highlighted(editor, R.id.iv_mus));

        // Each pair is an icon to tap and the row it should bring up; ending on iv_mus returns to
        // the start. After each tap exactly the tapped one of the four icons is highlighted.
        int[][] tabs = {{R.id.iv_gogles, R.id.hv_second}, {R.id.iv_setting, R.id.hv_four}, {R.id.iv_mus, R.id.hv_first}};
        for (int[] tab : tabs) {
            tap(editor, tab[0]);
            assertRows(editor, tab[1]);
            for (int icon : new int[]{R.id.iv_mus, R.id.iv_gogles, R.id.iv_filter, R.id.iv_setting}) {
                assertEquals(icon == tab[0], highlighted(editor, icon));
            }
        }

        // The filter icon puts an ImageFilter fragment in edit_fragment_layout rather than a row.
        ImageView filter = editor.findViewById(R.id.iv_filter);
        tap(editor, R.id.iv_filter);
        assertTrue(highlighted(filter));
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) instanceof ImageFilter);
    }

    @Test
    public void saveWritesTheJpegAndSharesIt() throws Exception {
        EditorActivity editor = openEditor(AppTestSupport.sample());
        ImageView image = editor.findViewById(R.id.iv_img);
        // Files are counted before saving so the one new file can be told apart from any already
        // in the folder.
        File folder = new File("/sdcard/" + editor.getString(R.string.app_name));
        File[] before = folder.listFiles();
        int count = before == null ? 0 : before.length;

        tap(editor, R.id.iv_save);
        File[] after = folder.listFiles();
        try {
            assertEquals(count + 1, after.length);
            assertEquals("Save Sucessfully", ShadowToast.getTextOfLatestToast());
            File saved = null;
            for (File f : after) {
                // The newest file by modification time is taken as the saved one; >= lets a later
                // file win a tie.
                if (saved == null || f.lastModified() >= saved.lastModified()) {
                    saved = f;
                }
            }
            assertTrue(saved.getName().endsWith(".jpg"));
            Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
            // The JPEG has the image view's size, and pixels at half width and a quarter and three
            // quarters of the height match Util.bmpsave within a tolerance of 6 for JPEG loss.
            assertEquals(image.getWidth(), jpeg.getWidth());
            assertEquals(image.getHeight(), jpeg.getHeight());
            int x = jpeg.getWidth() / 2, y = jpeg.getHeight() / 4;
            assertTrue(AppTestSupport.near(Util.bmpsave.getPixel(x, y), jpeg.getPixel(x, y), 6));
            assertTrue(AppTestSupport.near(Util.bmpsave.getPixel(x, 3 * y), jpeg.getPixel(x, 3 * y), 6));
            saved.delete();
        } finally {
            // The folder is removed only when it held nothing before the test.
            if (count == 0) {
                folder.delete();
            }
        }

        // Saving also opens ShareActivity, which shows the very same bitmap object.
        ShareActivity share = follow(editor, ShareActivity.class);
        assertSame(Util.bmpsave, shown((ImageView) share.findViewById(R.id.iv_img)));
        share.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser wrapping a SEND intent; its stream Uri must open and decode to a
        // bitmap as wide as the saved one.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        InputStream in = share.getContentResolver().openInputStream(stream);
        Bitmap sent = BitmapFactory.decodeStream(in);
        in.close();
        assertNotNull(sent);
        assertEquals(Util.bmpsave.getWidth(), sent.getWidth());
    }

    @Test
    public void backInTheEditorReturnsToMain() {
        EditorActivity editor = openEditor(AppTestSupport.sample());
        // Back in a tool only closes the tool
        tap(editor, R.id.iv_crop);
        // The first back starts no activity and leaves the editor's save icon in place.
        editor.onBackPressed();
        idle();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNotNull(editor.findViewById(R.id.iv_save));
        // The second back leaves the editor for MainActivity.
        editor.onBackPressed();
        idle();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
