/*
 * Drives the crop tool through the editor and checks the picture that done hands on. Each run
 * opens the tool, taps aspect-ratio buttons in the given order, and copies the window
 * CropImageView reports into the caller's RectF. It then taps done and reads the bitmap shown by
 * the following EditorActivity. The tests compare that bitmap with the copied window or with the
 * ratio chosen last, so the most recent button must decide the window's shape.
 */
package com.velnobex.handsome.men.editor.Fragment;

import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.AppTestSupport;
import com.velnobex.handsome.men.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFragmentTest {

    /** Taps the ratio buttons in turn, then done; returns what the next editor shows. */
    private static Bitmap crop(EditorActivity editor, RectF window, int... buttons) {
        tap(editor, R.id.iv_crop);
        for (int button : buttons) {
            tap(editor, button);
        }
        // The window is read before done, while the crop view is still on screen. It is copied
        // into the caller's rectangle so the caller can compare the result's size against it.
        window.set(((CropImageView) editor.findViewById(R.id.crop_img)).getActualCropRect());
        tap(editor, R.id.iv_done);
        EditorActivity next = follow(editor, EditorActivity.class);
        // The extra "crop" must be "apply_crop", which shows the new editor was reached through
        // the crop tool's done.
        assertEquals("apply_crop", next.getIntent().getStringExtra("crop"));
        return shown((ImageView) next.findViewById(R.id.iv_img));
    }

    @Test
    public void ratiosAndOriginalCropWhatTheWindowShows() {
        RectF window = new RectF();
        Bitmap square = crop(openEditor(AppTestSupport.sample()), window, R.id.iv_1_1);
        // A one-pixel tolerance absorbs the rounding of the window's float edges to whole pixels.
        assertEquals(square.getWidth(), square.getHeight(), 1);

        // Tapping original after 1:1 must release the square lock. The result then matches the
        // copied window and, for this sample, is taller than it is wide by more than 100 px.
        Bitmap free = crop(openEditor(AppTestSupport.sample()), window, R.id.iv_1_1, R.id.iv_orignal);
        assertEquals(window.width(), free.getWidth(), 1);
        assertEquals(window.height(), free.getHeight(), 1);
        assertTrue(free.getHeight() > free.getWidth() + 100);
    }

    @Test
    public void aRatioAfterOriginalFixesTheWindowAgain() {
        RectF window = new RectF();
        Bitmap wide = crop(openEditor(AppTestSupport.sample()), window, R.id.iv_orignal, R.id.iv_16_9);
        // 16/9 is about 1.778, and the 0.02 tolerance admits rounding such as 321x180 (1.783).
        assertEquals(16f / 9f, wide.getWidth() / (float) wide.getHeight(), 0.02f);
    }
}
