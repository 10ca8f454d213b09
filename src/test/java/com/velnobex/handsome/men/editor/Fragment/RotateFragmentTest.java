/*
 * Exercises the rotate tool built on uCrop's scroll wheel: a wheel drag, the reset and 90°
 * buttons, then done. angle() lets the main looper run for a second so the wrap animation finishes
 * before the angle text is read. press() clicks a view and reads the angle the same way. The
 * picture is grey with a red top-left quarter, so the red quarter's position after done shows
 * which way the picture turned.
 */
package com.velnobex.handsome.men.editor.Fragment;

import static com.velnobex.handsome.men.editor.AppTestSupport.destroy;
import static com.velnobex.handsome.men.editor.AppTestSupport.drag;
import static com.velnobex.handsome.men.editor.AppTestSupport.draw;
import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateFragmentTest {

    /** The angle shown once uCrop's wrap animation has run to its end. */
    private static String angle(EditorActivity editor) {
        // idleFor advances the paused main looper's clock by one second, running the animation
        // frames scheduled within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) editor.findViewById(R.id.text_view_rotate)).getText().toString();
    }

    private static String press(EditorActivity editor, int id) {
        editor.findViewById(id).performClick();
        return angle(editor);
    }

    @Test
    public void wheelResetNinetyAndDoneTurnThePicture() {
        Bitmap picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        Canvas canvas = new Canvas(picture);
        // Clipping to the top-left 300x400 makes drawColor paint only that quarter red.
        canvas.clipRect(0, 0, 300, 400);
        canvas.drawColor(Color.RED);
        EditorActivity editor = openEditor(picture);
        tap(editor, R.id.iv_rotate);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) instanceof RotateFragment);

        View wheel = editor.findViewById(R.id.rotate_scroll_wheel);
        Bitmap seen = draw(wheel);
        // The pixel at the wheel's centre must be the app's accent colour.
        assertEquals(ContextCompat.getColor(editor, R.color.colorAccent), seen.getPixel(seen.getWidth() / 2, seen.getHeight() / 2));
        // An 84-pixel drag to the left along the wheel must set the angle to 2.0°.
        drag(wheel, 200, 20, 116, 20);
        assertEquals("2.0\u00B0", angle(editor));
        String reset = press(editor, R.id.wrapper_reset_rotate);
        // The reset text is parsed rather than compared exactly, so any reading smaller than 0.05°
        // either way, such as "0.0°" or "-0.0°", passes.
        assertTrue(reset, reset.endsWith("\u00B0") && Math.abs(Float.parseFloat(reset.replace("\u00B0", ""))) < 0.05f);
        // After the reset, the 90° button gives exactly 90.0°.
        assertEquals("90.0\u00B0", press(editor, R.id.wrapper_rotate_by_angle));

        tap(editor, R.id.iv_done);
        EditorActivity next = follow(editor, EditorActivity.class);
        destroy(editor);
        assertEquals("apply_rotate", next.getIntent().getStringExtra("rotate"));
        Bitmap turned = shown((ImageView) next.findViewById(R.id.iv_img));
        assertSame(Util.bmpSelect, turned);
        int w = turned.getWidth(), h = turned.getHeight();
        // The red quarter ends up at top right, where a quarter turn clockwise moves the top-left
        // corner. The top-left and bottom-right samples stay grey.
        assertEquals(Color.RED, turned.getPixel(w * 3 / 4, h / 4));
        assertEquals(Color.GRAY, turned.getPixel(w / 4, h / 4));
        assertEquals(Color.GRAY, turned.getPixel(w * 3 / 4, h * 3 / 4));
    }
}
