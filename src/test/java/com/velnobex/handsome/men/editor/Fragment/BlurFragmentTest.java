/*
 * Tests the focus tool, which shows the picture blurred everywhere except a sharp circle, or a
 * horizontal band once the square icon is chosen. One-finger drags move the sharp area, and a
 * two-finger pinch resizes it. Before each test, AsyncTask work is made to run on the calling
 * thread, and the editor opens on a red and blue checkerboard, which turns purple where blurred.
 * The unblurred blur_photo is drawn once as the reference. sharpAt compares what the square draws
 * against that reference, point by point.
 */
package com.velnobex.handsome.men.editor.Fragment;

import static com.velnobex.handsome.men.editor.AppTestSupport.drag;
import static com.velnobex.handsome.men.editor.AppTestSupport.draw;
import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.fingers;
import static com.velnobex.handsome.men.editor.AppTestSupport.idle;
import static com.velnobex.handsome.men.editor.AppTestSupport.near;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurFragmentTest {

    private EditorActivity editor;
    private View square;
    private Bitmap sharp;

    /** A checkerboard of red and blue 20-pixel cells, which the blur turns purple. */
    private static Bitmap checkers() {
        // A 300 by 300 picture, red with blue 20-pixel cells.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        for (int y = 0; y < 300; y += 20) {
            // Even rows start at x = 0 and odd rows at x = 20, stepping 40, so the blue cells
            // alternate like a chessboard.
            for (int x = (y / 20) % 2 * 20; x < 300; x += 40) {
                canvas.drawRect(x, y, x + 20, y + 20, blue);
            }
        }
        return bitmap;
    }

    @Before
    public void openFocus() {
        // Runs each AsyncTask's background work inline, so the blurred picture is ready when tap()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editor = openEditor(checkers());
        tap(editor, R.id.iv_focus);
        square = editor.findViewById(R.id.blur_layout_photo);
        // Drawn before any touch, so it holds the sharp picture at view size.
        sharp = draw(editor.findViewById(R.id.blur_photo));
    }

    /** True when the screen shows the sharp picture at each point (x0, y0, x1, y1, ...). */
    private boolean sharpAt(float... points) {
        Bitmap screen = draw(square);
        for (int i = 0; i < points.length; i += 2) {
            int x = (int) points[i], y = (int) points[i + 1];
            // A point counts as sharp when every channel is within 8 of the reference. One point
            // that fails makes the whole call false.
            if (!near(sharp.getPixel(x, y), screen.getPixel(x, y), 8)) {
                return false;
            }
        }
        return true;
    }

    private void touch(int action, float... xy) {
        // Every event uses time 0; fingers() gives the fingers ids 0 and 1 in order.
        square.dispatchTouchEvent(fingers(0, action, xy));
        idle();
    }

    @Test
    public void focusFollowsTheFingersAndDoneReturnsThePicture() {
        int w = square.getWidth();
        // With c the centre and r a quarter of the width, the first circle is sharp out to r - 4
        // from the centre and blurred by 1.3r. The corners are blurred too.
        float c = w / 2f, r = w / 4f;
        assertEquals(w, square.getHeight());
        assertTrue(sharpAt(c, c, c + r - 4, c));
        assertFalse(sharpAt(c + r * 1.3f, c));
        assertFalse(sharpAt(4, 4));
        assertFalse(sharpAt(w - 4, w - 4));

        // The drag moves the circle by (-60, -70). The new centre and the point 0.8r to its right
        // become sharp, and the old circle's right edge becomes blurred.
        drag(square, c, c, c - 60, c - 70);
        assertTrue(sharpAt(c - 60, c - 70, c - 60 + r * 0.8f, c - 70));
        assertFalse(sharpAt(c + r - 4, c));

        // Puts pointer index 1 in the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int pointer2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, c - 60, c - 70);
        // The fingers start 100 px apart and move to 50 px apart. This halves the span and shrinks
        // the circle, so the point 0.8r out becomes blurred while the centre stays sharp.
        touch(MotionEvent.ACTION_POINTER_DOWN | pointer2, c - 60, c - 70, c + 40, c - 70);
        touch(MotionEvent.ACTION_MOVE, c - 60, c - 70, c - 10, c - 70);
        touch(MotionEvent.ACTION_POINTER_UP | pointer2, c - 60, c - 70, c - 10, c - 70);
        touch(MotionEvent.ACTION_UP, c - 60, c - 70);
        assertTrue(sharpAt(c - 60, c - 70));
        assertFalse(sharpAt(c - 60 + r * 0.8f, c - 70));

        // In square mode the sharp band spans the whole width at the focus row, from x = 4 to w -
        // 4. A point 0.8r below the row is blurred.
        tap(editor, R.id.iv_square);
        assertTrue(sharpAt(4, c - 70, c - 60 + r * 0.8f, c - 70, w - 4, c - 70));
        assertFalse(sharpAt(c - 60, c - 70 + r * 0.8f));

        tap(editor, R.id.iv_circular);
        tap(editor, R.id.iv_done);
        EditorActivity next = follow(editor, EditorActivity.class);
        assertEquals("apply_blur", next.getIntent().getStringExtra("blur"));
        Bitmap result = shown((ImageView) next.findViewById(R.id.iv_img));
        // Done returns a picture of 0.7w by 0.8h. The focus point is scaled by the same factors
        // (fx, fy) to compare it with a scaled copy of the sharp reference, and the corners must
        // differ from it.
        assertEquals((int) (w * 0.7), result.getWidth());
        assertEquals((int) (w * 0.8), result.getHeight());
        Bitmap expected = Bitmap.createScaledBitmap(sharp, result.getWidth(), result.getHeight(), true);
        int fx = (int) ((c - 60) * 0.7), fy = (int) ((c - 70) * 0.8);
        assertTrue(near(expected.getPixel(fx, fy), result.getPixel(fx, fy), 12));
        assertFalse(near(expected.getPixel(3, 3), result.getPixel(3, 3), 12));
        int x = result.getWidth() - 3, y = result.getHeight() - 3;
        assertFalse(near(expected.getPixel(x, y), result.getPixel(x, y), 12));
    }

    @Test
    public void strengthBarBlursWithTheRadiusClampedTo25() {
        SeekBar bar = editor.findViewById(R.id.sb_blur);
        // The fragment in edit_fragment_layout is itself the bar's listener. onStopTrackingTouch
        // is called by hand after each setProgress.
        SeekBar.OnSeekBarChangeListener listener = (SeekBar.OnSeekBarChangeListener)
                editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
        Bitmap[] shown = new Bitmap[3];
        // Strengths 70 and 25 must draw the same image, because the radius is clamped to 25.
        // Strength 3 must differ from 25 and still differ from the sharp picture.
        int[] strengths = {70, 25, 3};
        for (int i = 0; i < 3; i++) {
            bar.setProgress(strengths[i]);
            listener.onStopTrackingTouch(bar);
            idle();
            shown[i] = draw(square);
        }
        assertTrue(shown[0].sameAs(shown[1]));
        assertFalse(shown[1].sameAs(shown[2]));
        assertFalse(shown[2].sameAs(sharp));
    }
}
