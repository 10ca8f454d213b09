/*
 * Tests the slim tool's WarpView through a first drag made before any mode is tapped, then
 * reshape, restore and done. The picture is red on its left half and grey on its right, so warping
 * pixels changes the drawn colours. changed() counts pixels that differ by more than a tolerance
 * of 8 within a band of rows. The test uses it to show each drag affects only the rows near it,
 * that restore brings back the state before reshape, and that done saves exactly what the view
 * last drew.
 */
package com.velnobex.handsome.men.editor.Fragment;

import static com.velnobex.handsome.men.editor.AppTestSupport.drag;
import static com.velnobex.handsome.men.editor.AppTestSupport.draw;
import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.returnTo;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.AppTestSupport;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlimFragmentTest {

    /** Pixels that differ between a and b in the rows top..bottom. */
    private static int changed(Bitmap a, Bitmap b, int top, int bottom) {
        // Both bitmaps must be at least as wide as a and as tall as bottom, or getPixel throws.
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                count += AppTestSupport.near(a.getPixel(x, y), b.getPixel(x, y), 8) ? 0 : 1;
            }
        }
        return count;
    }

    @Test
    public void refineReshapeRestoreAndDone() {
        // The "slim" preference is stored as "true" before opening, the same way the muscle test
        // stores its flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("slim", 0).edit().putString("slim", "true").commit();
        Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 800; y++) {
                picture.setPixel(x, y, x < 300 ? Color.RED : Color.GRAY);
            }
        }
        EditorActivity editor = openEditor(picture);
        tap(editor, R.id.iv_slim);
        View warp = editor.findViewById(R.id.wrapview);
        // drawn first, as a person sees it: WarpView maps touches with the scale its onDraw sets
        Bitmap before = draw(warp);
        int h = warp.getHeight();

        // A sideways drag at y 80 must change more than 100 pixels in rows 0..160 and none from
        // 160 down.
        drag(warp, 130, 80, 190, 80);
        Bitmap refined = draw(warp);
        assertTrue(changed(before, refined, 0, 160) > 100);
        assertEquals(0, changed(before, refined, 160, h));

        tap(editor, R.id.iv_reshape);
        // Reshape's drag, from 200 down to 300, leaves the band warped by the first drag untouched
        // and changes more than 50 pixels below 160.
        drag(warp, 150, 200, 150, 300);
        Bitmap reshaped = draw(warp);
        assertEquals(0, changed(refined, reshaped, 0, 160));
        assertTrue(changed(refined, reshaped, 160, h) > 50);

        tap(editor, R.id.iv_restore);
        drag(warp, 150, 200, 150, 300);
        Bitmap restored = draw(warp);
        // Dragging the same path in restore mode makes every row match refined again. Restore
        // therefore undoes reshape but keeps the first drag.
        assertEquals(0, changed(refined, restored, 0, h));

        tap(editor, R.id.iv_done);
        EditorActivity next = follow(editor, EditorActivity.class);
        assertEquals("apply_slim", next.getIntent().getStringExtra("slim"));
        // After returning to the tool's editor, its done button must be enabled again.
        returnTo(editor);
        assertTrue(editor.findViewById(R.id.iv_done).isEnabled());
        Bitmap result = shown((ImageView) next.findViewById(R.id.iv_img));
        assertSame(Util.bmpSelect, result);
        // The result keeps the view's height, and every row matches the last frame drawn after
        // restore.
        assertEquals(h, result.getHeight());
        assertEquals(0, changed(restored, result, 0, h));
    }
}
