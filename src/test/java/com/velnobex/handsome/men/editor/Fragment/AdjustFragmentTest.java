/*
 * Drives the editor's adjust tool end to end. Each tool icon swaps the GPUImageView's filter and
 * resets the shared seek bar to a new maximum with the thumb at half. Moving the bar updates the
 * filter at once. Apply shows a progress dialog for about 2.5 s, then bakes the filter into the
 * shown picture and puts a plain filter back. Done starts a new EditorActivity after a delay,
 * carrying the "adjust" extra. wait() advances the main looper's clock, so these timed steps run
 * without real sleeping.
 */
package com.velnobex.handsome.men.editor.Fragment;

import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.ImageView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.AppTestSupport;
import com.velnobex.handsome.men.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustFragmentTest {

    /**
     * idleFor runs every main-thread task due within the span, moving the fake clock forward.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void toolsSetTheirFilterAndRangeApplyBakesAndDoneReturnsThePicture() {
        Bitmap picture = AppTestSupport.sample();
        EditorActivity editor = openEditor(picture);
        tap(editor, R.id.iv_adjust);
        GPUImageView gpu = editor.findViewById(R.id.gpuimage);
        AppCompatSeekBar bar = editor.findViewById(R.id.sb_adjust);
        // Opening the tool selects brightness, whose bar runs to 50.
        assertEquals(50, bar.getMax());
        assertTrue(gpu.getFilter() instanceof GPUImageBrightnessFilter);

        Object[][] tools = {{R.id.iv_contarst, 75, GPUImageContrastFilter.class},
                {R.id.iv_saturation, 100, GPUImageSaturationFilter.class},
                {R.id.iv_sharpen, 100, GPUImageSharpenFilter.class}, {R.id.iv_hue, 100, GPUImageHueFilter.class},
                {R.id.iv_whitebalance, 100, GPUImageWhiteBalanceFilter.class},
                {R.id.iv_shadows, 100, GPUImageHighlightShadowFilter.class},
                {R.id.iv_vignette, 50, GPUImageVignetteFilter.class},
                {R.id.iv_brightness, 50, GPUImageBrightnessFilter.class}};
        for (Object[] tool : tools) {
            tap(editor, (Integer) tool[0]);
            assertEquals(tool[1], bar.getMax());
            // progress * 2 + max % 2 equals max only when progress is half of max, rounded down.
            // Example: for contrast, max 75 gives progress 37, and 37 * 2 + 1 = 75.
            assertEquals(tool[1], bar.getProgress() * 2 + bar.getMax() % 2);
            assertSame(tool[2], gpu.getFilter().getClass());
        }
        // a new tool's filter starts where its bar stands: contrast 37 of 75, on a 0..2 range
        tap(editor, R.id.iv_contarst);
        // The filter takes the bar's progress as a percent of its range: 0 + 2 * 37 / 100 = 0.74.
        assertEquals(0.74f, ((GPUImageContrastFilter) gpu.getFilter()).getContrast(), 1e-5f);
        tap(editor, R.id.iv_brightness);
        bar.setProgress(10);
        // Setting progress alone moves the filter: -1 + 2 * 10 / 100 = -0.8.
        assertEquals(-0.8f, ((GPUImageBrightnessFilter) gpu.getFilter()).getBrightness(), 1e-5f);

        tap(editor, R.id.iv_apply);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        // Still showing at 2400 ms and gone by 2600 ms, so the dismissal is timed between the two.
        wait(2400);
        assertTrue(hud.isShowing());
        wait(200);
        assertFalse(hud.isShowing());
        Bitmap baked = shown(gpu);
        // The baked picture is a different Bitmap object whose pixels the test expects to equal
        // the source.
        assertNotSame(picture, baked);
        assertTrue(baked.sameAs(picture));
        // the baked picture holds the brightness, so it is not set on it a second time
        assertSame(GPUImageFilter.class, gpu.getFilter().getClass());

        tap(editor, R.id.iv_done);
        // Done starts nothing at once; the next editor appears only after the 500 ms wait.
        assertNull(shadowOf(editor).peekNextStartedActivity());
        wait(500);
        EditorActivity next = follow(editor, EditorActivity.class);
        assertEquals("apply_adjust", next.getIntent().getStringExtra("adjust"));
        assertTrue(shown((ImageView) next.findViewById(R.id.iv_img)).sameAs(picture));
    }
}
