/*
 * Tests the brush-driven tools: hair and skin colour (through the shared colourTool steps), the
 * manual smoothing brush, the blemish tap, Back-key handling and the ConvolutionMatrix arithmetic.
 * They also check that ImageViewTouchAndDraw draws on drag and zooms on pinch only in image mode.
 * Assertions read the shown bitmap at a touched view point by mapping it through the inverse image
 * matrix, and scale() turns picture pixel counts back into view pixels. Most tests end by tapping
 * Done and following the new EditorActivity. They check its extra and that the picture it shows is
 * the same object as Util.bmpSelect.
 */
package com.velnobex.handsome.men.editor.Fragment;

import static com.velnobex.handsome.men.editor.AppTestSupport.destroy;
import static com.velnobex.handsome.men.editor.AppTestSupport.drag;
import static com.velnobex.handsome.men.editor.AppTestSupport.draw;
import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.fingers;
import static com.velnobex.handsome.men.editor.AppTestSupport.idle;
import static com.velnobex.handsome.men.editor.AppTestSupport.near;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.returnTo;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.AppTestSupport;
import com.velnobex.handsome.men.editor.Data.ConvolutionMatrix;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;
import com.velnobex.handsome.men.editor.glowlabels.android.ImageViewTouchAndDraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushToolsTest {

    /** The picture pixel that the view shows at (x, y). */
    private static int[] toPicture(ImageView view, float x, float y) {
        // Inverting the image matrix turns view coordinates into picture coordinates. The result
        // is truncated to whole pixels.
        Matrix inverse = new Matrix();
        view.getImageMatrix().invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return new int[]{(int) p[0], (int) p[1]};
    }

    private static int alphaAt(ImageView view, float x, float y) {
        int[] p = toPicture(view, x, y);
        return Color.alpha(shown(view).getPixel(p[0], p[1]));
    }

    /**
     * The matrix's horizontal scale is the zoom at which the picture is shown. The view test
     * expects it to be 3 for a 100 px picture fitted into 300 px.
     */
    private static float scale(ImageView view) {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Hair and skin colour: palette, draw and erase on the mask, brush bar, done. */
    private static void colourTool(int icon, int frontId, int galleryId, int barId, int cursorId, int swatches, String extra) {
        // Opens the editor on the two-tone sample. The top half is (200, 170, 150) and the bottom
        // half (60, 90, 120); the final colour checks rely on these values.
        EditorActivity editor = openEditor(AppTestSupport.sample());
        tap(editor, icon);
        LinearLayout palette = editor.findViewById(galleryId);
        assertEquals(swatches, palette.getChildCount());
        // Tries the last swatch and then swatch 3. The swatch views have their index as id, and
        // their selection markers have index + 100. Exactly one marker may show.
        for (int pick : new int[]{swatches - 1, 3}) {
            palette.findViewById(pick).performClick();
            idle();
            for (int i = 0; i < swatches; i++) {
                assertEquals(i == pick ? View.VISIBLE : View.GONE, palette.findViewById(i + 100).getVisibility());
            }
        }

        ((SeekBar) editor.findViewById(barId)).setProgress(40);
        assertEquals(70, ((ImageView) editor.findViewById(cursorId)).getDrawable().getIntrinsicWidth());
        ImageView front = editor.findViewById(frontId);
        float w = front.getWidth(), y = front.getHeight() / 3f;
        // A horizontal stroke at one third of the height, from x = 20 to w - 20. The mask turns
        // transparent (alpha below 30) along it and stays opaque at 2.5 times that height.
        drag(front, 20, y, w - 20, y);
        assertTrue(alphaAt(front, w / 3, y) < 30);
        assertTrue(alphaAt(front, 2 * w / 3, y) < 30);
        assertEquals(255, alphaAt(front, w / 2, 2.5f * y), 3);
        // The transparent band is as wide as the brush, plus the soft edge of the blur.
        Bitmap mask = shown(front);
        // Counts the mask rows with alpha below 128 in one picture column across the stroke.
        // Multiplying by the scale gives the band's thickness in view pixels.
        int column = toPicture(front, w / 3, y)[0], band = 0;
        for (int row = 0; row < mask.getHeight(); row++) {
            band += Color.alpha(mask.getPixel(column, row)) < 128 ? 1 : 0;
        }
        float bandWidth = band * scale(front);
        assertTrue("band " + bandWidth, bandWidth >= 70 && bandWidth <= 85);

        // Erasing from w/2 to w - 10 makes the mask opaque again at 2w/3, while the part at w/3
        // stays cleared. The tool is switched back to draw afterwards.
        tap(editor, R.id.iv_erase);
        drag(front, w / 2, y, w - 10, y);
        tap(editor, R.id.iv_draw);
        assertTrue(alphaAt(front, w / 3, y) < 30);
        assertTrue(alphaAt(front, 2 * w / 3, y) > 240);

        // The mask's parent layer sets the size the returned picture must have.
        View layer = (View) front.getParent();
        tap(editor, R.id.iv_done);
        EditorActivity next = follow(editor, EditorActivity.class);
        // Returning to the old editor must find Done enabled again. It is destroyed before the
        // result is read.
        returnTo(editor);
        assertTrue(editor.findViewById(R.id.iv_done).isEnabled());
        destroy(editor);
        assertEquals("apply_" + extra, next.getIntent().getStringExtra(extra));
        Bitmap result = Util.bmpSelect;
        assertSame(result, shown((ImageView) next.findViewById(R.id.iv_img)));
        assertEquals(layer.getWidth(), result.getWidth());
        assertEquals(layer.getHeight(), result.getHeight());
        // The result is layer-sized, so view coordinates are used directly. The stroke row and the
        // row at 2.5y must match the sample's top and bottom colours within 3 per channel.
        assertTrue(near(Color.rgb(200, 170, 150), result.getPixel((int) w / 2, (int) y), 3));
        assertTrue(near(Color.rgb(60, 90, 120), result.getPixel((int) w / 2, (int) (2.5f * y)), 3));
    }

    @Test
    public void hairColourPaletteMaskBrushAndDone() {
        colourTool(R.id.iv_haircolor, R.id.haircolor_imageview_foreground, R.id.hair_color_gallery, R.id.sb_hair,
                R.id.haircolor_fingerpoint, 37, "haircolor");
    }

    @Test
    public void skinColourPaletteMaskBrushAndDone() {
        colourTool(R.id.iv_skin_color, R.id.skincolor_imageview_foreground, R.id.skin_color_gallery, R.id.sb_skin,
                R.id.skincolor_fingerpoint, 15, "skincolor");
        // with no picture (as after the app's process was recreated) the tool opens empty
        EditorActivity empty = openEditor(null);
        tap(empty, R.id.iv_skin_color);
        assertNull(((ImageView) empty.findViewById(R.id.skincolor_imageview_foreground)).getDrawable());
    }

    /** Lets the smoothing AsyncTask finish and its result reach the main thread. */
    private static void awaitSmoothing(EditorActivity editor) throws InterruptedException {
        // Polls at most 3000 times with a 10 ms sleep, so about 30 s, idling each time until the
        // background image is set.
        ImageView back = editor.findViewById(R.id.smooth_imageview_background);
        for (int i = 0; i < 3000 && back.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("smoothing finished", back.getDrawable());
    }

    /**
     * The highest red value in the half-open rectangle from x0 to x1 and y0 to y1. It starts from
     * 0, so an empty rectangle gives 0.
     */
    private static int brightest(Bitmap b, int x0, int x1, int y0, int y1) {
        int max = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                max = Math.max(max, Color.red(b.getPixel(x, y)));
            }
        }
        return max;
    }

    @Test
    public void smoothManualBrushSoftensAlongTheStroke() throws Exception {
        // Dark grey with a white dot every 10 px, starting at 5, gives smoothing something visible
        // to dim.
        Bitmap picture = Bitmap.createBitmap(350, 500, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 40, 40));
        for (int y = 5; y < 500; y += 10) {
            for (int x = 5; x < 350; x += 10) {
                picture.setPixel(x, y, Color.WHITE);
            }
        }
        EditorActivity editor = openEditor(picture);
        tap(editor, R.id.iv_smooth);
        awaitSmoothing(editor);
        tap(editor, R.id.iv_manual);
        View layer = editor.findViewById(R.id.smooth_edit_layout);
        Bitmap before = draw(layer);
        int w = layer.getWidth(), y = layer.getHeight() / 4;
        // One stroke across the full width at a quarter of the height, on the foreground view.
        drag(editor.findViewById(R.id.smooth_imageview_foreground), 0, y, w, y);

        tap(editor, R.id.iv_done);
        EditorActivity next = follow(editor, EditorActivity.class);
        destroy(editor);
        assertEquals("apply_smooth", next.getIntent().getStringExtra("smooth"));
        Bitmap result = Util.bmpSelect;
        assertSame(result, shown((ImageView) next.findViewById(R.id.iv_img)));
        // Near the stroke, the brightest dot must drop by more than 40. The row at three quarters
        // of the height, far from the stroke, must stay pixel for pixel the same.
        int near = brightest(result, w / 3, 2 * w / 3, y - 5, y + 5);
        assertTrue(near + " vs " + brightest(before, w / 3, 2 * w / 3, y - 5, y + 5),
                near < brightest(before, w / 3, 2 * w / 3, y - 5, y + 5) - 40);
        for (int x = w / 3; x < 2 * w / 3; x++) {
            assertEquals(before.getPixel(x, 3 * y), result.getPixel(x, 3 * y));
        }
    }

    @Test
    public void blemishTapSmoothsTheSpot() {
        int light = Color.rgb(230, 200, 180);
        // A 4 px dark dot at (150, 200) on a light picture. The spot is mapped into view
        // coordinates, and a drag that starts and ends there acts as a tap.
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(light);
        Paint dark = new Paint();
        dark.setColor(Color.rgb(60, 30, 20));
        new Canvas(picture).drawCircle(150, 200, 4, dark);
        EditorActivity editor = openEditor(picture);
        tap(editor, R.id.iv_cleanser);
        ImageView image = editor.findViewById(R.id.iv_img);
        float[] spot = {150, 200};
        image.getImageMatrix().mapPoints(spot);
        drag(image, spot[0], spot[1], spot[0], spot[1]);

        tap(editor, R.id.iv_done);
        EditorActivity next = follow(editor, EditorActivity.class);
        assertEquals("apply_blemish", next.getIntent().getStringExtra("blemish"));
        Bitmap result = Util.bmpSelect;
        assertSame(result, shown((ImageView) next.findViewById(R.id.iv_img)));
        // The spot must come within 50 per channel of the light colour, while a far pixel stays
        // exactly unchanged.
        assertTrue(Integer.toHexString(result.getPixel(150, 200)), near(light, result.getPixel(150, 200), 50));
        assertEquals(light, result.getPixel(20, 20));
    }

    @Test
    public void backKeyRemovesTheBrushToolOnce() throws Exception {
        // Runs for a tool with no background work and for smoothing, which must finish first. The
        // tool's view must hold focus to get the key. One Back press must remove only the tool and
        // start no activity.
        for (int icon : new int[]{R.id.iv_haircolor, R.id.iv_smooth}) {
            EditorActivity editor = openEditor(AppTestSupport.sample());
            tap(editor, icon);
            if (icon == R.id.iv_smooth) {
                awaitSmoothing(editor);
            }
            Fragment tool = editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
            assertTrue(tool.getView().isFocused());
            editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle();
            assertFalse(tool.isAdded());
            assertNull("the editor's own Back did not run", shadowOf(editor).getNextStartedActivity());
        }
    }

    @Test
    public void convolutionUsesKernelFactorOffsetAndRepeatsEdges() {
        // A 2 by 2 picture with red 10, 20 / 30, 40 and green 254. The kernel picks the right and
        // lower neighbours, and edges repeat. So (0,0) gives (20 + 30) / 2 + 3 = 28, and (1,1)
        // repeats itself twice: 40 + 3 = 43. Green is (254 + 254) / 2 + 3 = 257, which must clamp
        // to 255. Blue is 0 + 3 = 3.
        Bitmap src = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        src.setPixels(new int[]{Color.rgb(10, 254, 0), Color.rgb(20, 254, 0), Color.rgb(30, 254, 0), Color.rgb(40, 254, 0)}, 0, 2, 0, 0, 2, 2);
        ConvolutionMatrix m = new ConvolutionMatrix(3);
        // Right neighbour plus the one below, halved, plus 3.
        m.applyConfig(new double[][]{{0, 0, 0}, {0, 0, 1}, {0, 1, 0}});
        m.Factor = 2;
        m.Offset = 3;
        Bitmap out = ConvolutionMatrix.computeConvolution3x3(src, m);
        int[] red = {(20 + 30) / 2 + 3, (20 + 40) / 2 + 3, (40 + 30) / 2 + 3, (40 + 40) / 2 + 3};
        for (int i = 0; i < 4; i++) {
            assertEquals(Color.rgb(red[i], 255, 3), out.getPixel(i % 2, i / 2));
        }
    }

    /**
     * Two fingers on y = 150, centred on x = 150, whose span goes from fromSpan to toSpan. All
     * events share one time.
     */
    private static void pinch(View view, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_DOWN, 150 - fromSpan / 2, 150));
        view.dispatchTouchEvent(fingers(t, secondDown, 150 - fromSpan / 2, 150, 150 + fromSpan / 2, 150));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 150 - toSpan / 2, 150, 150 + toSpan / 2, 150));
        view.dispatchTouchEvent(fingers(t, secondUp, 150 - toSpan / 2, 150, 150 + toSpan / 2, 150));
        view.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_UP, 150 - toSpan / 2, 150));
    }

    @Test
    public void dragDrawsOnTheOverlayAndPinchZoomsOnlyInImageMode() {
        // Laid out at 300 by 300, the view fits the 100 by 100 picture at scale 3.
        ImageViewTouchAndDraw view = new ImageViewTouchAndDraw(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.setImageBitmapReset(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), true, null);
        assertEquals(3, scale(view), 0.001);
        // The drag at view y = 150 maps to picture row 50, so the overlay is red at (50, 50) and
        // still transparent at row 90.
        drag(view, 30, 150, 270, 150);
        Bitmap overlay = ImageViewTouchAndDraw.getOverlayBitmap();
        assertEquals(Color.RED, overlay.getPixel(50, 50));
        assertEquals(0, overlay.getPixel(50, 90));
        // In draw mode, doubling the span must leave the zoom at 3. After switching to IMAGE mode,
        // the same pinch doubles it to 6.
        pinch(view, 100, 200);
        assertEquals(3, scale(view), 0.001);
        view.setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
        pinch(view, 100, 200);
        assertEquals(6, scale(view), 0.01);
    }
}
