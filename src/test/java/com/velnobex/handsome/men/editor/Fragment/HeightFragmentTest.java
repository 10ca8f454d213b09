/*
 * Tests the height tool, which stretches the horizontal band between two lines by the amount the
 * seek bar sets. The source picture codes each row's number in its colour, so rows() can recover,
 * for every output row, the source row it came from, and assertStretched compares that with the
 * expected mapping. slide() sets the bar and then calls the stop-tracking callback itself before
 * letting the main looper idle. The tests also check what done hands to the next editor, what a
 * dragged line does to the band, and that the tool closes itself when there is no picture.
 */
package com.velnobex.handsome.men.editor.Fragment;

import static com.velnobex.handsome.men.editor.AppTestSupport.destroy;
import static com.velnobex.handsome.men.editor.AppTestSupport.drag;
import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.idle;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeightFragmentTest {

    /** Opens Height on a 340x480 picture (the tool's own size) whose colour tells each row. */
    private static EditorActivity openHeight() {
        Bitmap picture = Bitmap.createBitmap(340, 480, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 340; x++) {
                // Row y is coded as red = y % 256 and green = 100 for rows 256 and up (0 below),
                // with blue fixed. Row 300, for example, gives red 44 and green 100.
                picture.setPixel(x, y, Color.rgb(y % 256, y / 256 * 100, 50));
            }
        }
        EditorActivity editor = openEditor(picture);
        tap(editor, R.id.iv_scale);
        return editor;
    }

    /** The picture row each row of the view's output came from. */
    private static int[] rows(Bitmap out) {
        int[] rows = new int[out.getHeight()];
        for (int y = 0; y < rows.length; y++) {
            int c = out.getPixel(170, y);
            // This decodes the colour back to a row: 44 + 100/100 * 256 = 300. Column 170 is the
            // middle of the 340-wide picture.
            rows[y] = Color.red(c) + Color.green(c) / 100 * 256;
        }
        return rows;
    }

    /** Rows above top kept, rows top..bottom stretched by extra, the rest moved down by extra. */
    private static void assertStretched(int[] rows, int top, int bottom, int extra) {
        assertEquals(480 + extra, rows.length);
        for (int y = 0; y < rows.length; y++) {
            // Take a band of 160..240 stretched by 40. Output row 200 maps to 160 + 40*80/120 =
            // 186 with integer division, and output rows from 280 map 40 rows up.
            int expected = y < top ? y : y >= bottom + extra ? y - extra
                    : top + (y - top) * (bottom - top) / (bottom - top + extra);
            // One row of slack covers rounding in the tool's resampling.
            assertTrue("row " + y + " from " + rows[y], Math.abs(rows[y] - expected) <= 1);
        }
    }

    private static void slide(EditorActivity editor, int progress) {
        SeekBar bar = editor.findViewById(R.id.sb_scale);
        bar.setProgress(progress);
        // A programmatic setProgress does not trigger onStopTrackingTouch. The shadow hands back
        // the registered listener, so the test fires that callback as a finished drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    @Test
    public void barStretchesTheBandBetweenTheLines() {
        EditorActivity editor = openHeight();
        ViewGroup overlay = editor.findViewById(R.id.height_increment_window_overlay);
        int n = overlay.getChildCount();
        // The overlay's last two children are the band lines, starting at 160 and 240. Those
        // values are the band edges asserted below.
        assertEquals(160f, overlay.getChildAt(n - 2).getY(), 0f);
        assertEquals(240f, overlay.getChildAt(n - 1).getY(), 0f);

        // a second drag of the bar sets the whole stretch again, it does not add to the first
        slide(editor, 20);
        slide(editor, 40);
        assertStretched(rows(shown((ImageView) overlay.findViewById(R.id.iv_img))), 160, 240, 40);

        tap(editor, R.id.iv_done);
        EditorActivity next = follow(editor, EditorActivity.class);
        destroy(editor);
        assertEquals("apply_height", next.getIntent().getStringExtra("height"));
        Bitmap result = shown((ImageView) next.findViewById(R.id.iv_img));
        // The bitmap shown is the very object held in Util.bmpSelect, not a copy.
        assertSame(Util.bmpSelect, result);
        assertEquals(340, result.getWidth());
        assertStretched(rows(result), 160, 240, 40);

        // with no picture (as after the app's process was recreated) the tool closes itself
        EditorActivity empty = openEditor(null);
        tap(empty, R.id.iv_scale);
        // A null lookup means the tool's overlay layout is no longer in the view tree.
        assertNull(empty.findViewById(R.id.height_increment_window_overlay));
    }

    @Test
    public void draggedLineSetsTheBandAndTheLowerLineFollowsTheStretch() {
        EditorActivity editor = openHeight();
        ViewGroup overlay = editor.findViewById(R.id.height_increment_window_overlay);
        View upper = overlay.getChildAt(overlay.getChildCount() - 2);
        int[] at = new int[2];
        overlay.getLocationOnScreen(at);
        // the lower line (top 240, drawn at its middle, 265) is dragged above the upper one
        drag(editor.getWindow().getDecorView(), 160, at[1] + 265, 160, at[1] + 85);

        slide(editor, 40);
        // The band now starts at 85, where the drag ended, and is 100 rows tall.
        assertStretched(rows(shown((ImageView) overlay.findViewById(R.id.iv_img))), 85, 185, 40);
        // The line that was upper now marks the lower edge. Its top at 200 puts its middle, drawn
        // 25 below, at 225 = 185 + 40, so it followed the stretch.
        assertEquals(200f, upper.getY(), 0f);
    }
}
