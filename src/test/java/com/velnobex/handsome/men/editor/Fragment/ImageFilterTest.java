/*
 * Runs two filter effects in a row through the editor's filter tool and checks the pixels each
 * resulting editor shows. filter() opens the tool, taps the effect, taps done, and destroys the
 * old editor. Each round therefore starts from the editor that done opened, and the second effect
 * works on the first one's output. The sample is expected to be lighter in its upper half than in
 * its lower half.
 */
package com.velnobex.handsome.men.editor.Fragment;

import static com.velnobex.handsome.men.editor.AppTestSupport.destroy;
import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.near;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.AppTestSupport;
import com.velnobex.handsome.men.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilterTest {

    /**
     * Opens the filter tool, taps the effect, then done; returns the editor that done started, with
     * the tool's editor destroyed behind it.
     */
    private static EditorActivity filter(EditorActivity editor, int effect) {
        tap(editor, R.id.iv_filter);
        tap(editor, effect);
        tap(editor, R.id.iv_done);
        EditorActivity next = follow(editor, EditorActivity.class);
        destroy(editor);
        assertEquals("apply_filter", next.getIntent().getStringExtra("filter"));
        return next;
    }

    @Test
    public void effectsChangeTheColoursAndDoneReturnsThePicture() {
        // These are the sample's expected colours in its upper and lower halves. Effect iv_e2 must
        // leave them within a tolerance of 2.
        int top = Color.rgb(200, 170, 150), bottom = Color.rgb(60, 90, 120);
        EditorActivity editor = filter(openEditor(AppTestSupport.sample()), R.id.iv_e2);
        Bitmap kept = shown((ImageView) editor.findViewById(R.id.iv_img));
        // Sampling at a quarter and three quarters of the height lands inside each half.
        int x = kept.getWidth() / 2, y = kept.getHeight() / 4;
        assertTrue(near(top, kept.getPixel(x, y), 2));
        assertTrue(near(bottom, kept.getPixel(x, 3 * y), 2));

        // This chains on the editor returned by the first round, so it greys the iv_e2 result.
        Bitmap grey = shown((ImageView) filter(editor, R.id.iv_e9).findViewById(R.id.iv_img));
        for (int p : new int[]{grey.getPixel(x, y), grey.getPixel(x, 3 * y)}) {
            assertEquals(Color.red(p), Color.green(p));
            assertEquals(Color.green(p), Color.blue(p));
        }
        // The grey must keep the brightness order, with the top lighter than the bottom, so the
        // effect is not a flat fill.
        assertTrue(Color.red(grey.getPixel(x, y)) > Color.red(grey.getPixel(x, 3 * y)));
    }
}
