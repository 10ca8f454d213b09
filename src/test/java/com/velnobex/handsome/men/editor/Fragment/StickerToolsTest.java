package com.velnobex.handsome.men.editor.Fragment;

import static com.velnobex.handsome.men.editor.AppTestSupport.destroy;
import static com.velnobex.handsome.men.editor.AppTestSupport.drag;
import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.near;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.AppTestSupport;
import com.velnobex.handsome.men.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The sticker tools: two stickers laid, one dragged to a corner, one deleted, done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerToolsTest {

    private static Bitmap decode(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
    }

    /** The placeholder's colour, read at the drawable's centre. */
    private static int colour(int drawable) {
        Bitmap b = decode(drawable);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The side a new (square) sticker gets in a w x h view: its own, shrunk to half the view. */
    private static float side(int drawable, int w, int h) {
        int size = decode(drawable).getWidth();
        return size * Math.min(1f, Math.min(w / 2f / size, h / 2f / size));
    }

    /**
     * Opens the tool through its icon (behind the check, when locked, by storing its preference),
     * taps the two buttons, deletes the second sticker with its top-left handle, drags the first
     * from the centre to the top-left corner and taps done. The tool's editor is destroyed behind
     * the next one before the result is read.
     */
    private static void stickers(int icon, String extra, boolean locked, int row,
                                 int first, int firstDrawable, int second, int secondDrawable) {
        EditorActivity editor = openEditor(AppTestSupport.sample());
        if (locked) {
            editor.getSharedPreferences(extra, 0).edit().putString(extra, "true").commit();
        }
        tap(editor, icon);
        tap(editor, first);
        tap(editor, second);
        ViewGroup image = editor.findViewById(R.id.rl_image);
        assertEquals(3, image.getChildCount());
        int w = image.getWidth(), h = image.getHeight();
        float d2 = side(secondDrawable, w, h), d1 = side(firstDrawable, w, h);
        drag(image, (w - d2) / 2, (h - d2) / 2, (w - d2) / 2, (h - d2) / 2);
        assertEquals(2, image.getChildCount());
        drag(image, w / 2f, h / 2f, d1 / 2, d1 / 2);
        tap(editor, R.id.iv_done);

        EditorActivity next = follow(editor, EditorActivity.class);
        destroy(editor);
        assertEquals("apply_" + extra, next.getIntent().getStringExtra(extra));
        Bitmap result = shown((ImageView) next.findViewById(R.id.iv_img));
        assertTrue(near(colour(firstDrawable), result.getPixel((int) (d1 / 2), (int) (d1 / 2)), 8));
        int[] pixels = new int[result.getWidth() * result.getHeight()];
        result.getPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        int deleted = colour(secondDrawable);
        for (int p : pixels) {
            assertFalse(near(deleted, p, 8));
        }
        AppTestSupport.assertRows(next, row);
    }

    @Test
    public void abs() {
        stickers(R.id.iv_abs, "abs", true, R.id.hv_first,
                R.id.iv_e1, R.drawable.hssixpack01_result, R.id.iv_e20, R.drawable.hsp15);
    }

    @Test
    public void chest() {
        stickers(R.id.iv_chest, "chest", false, R.id.hv_first,
                R.id.iv_e3, R.drawable.hschest3, R.id.iv_e14, R.drawable.hschesticon4);
    }

    @Test
    public void tattoo() {
        stickers(R.id.iv_tatto, "tatto", false, R.id.hv_first,
                R.id.iv_e13, R.drawable.hsrage_1, R.id.iv_e35, R.drawable.hsrage_34);
    }

    @Test
    public void hair() {
        stickers(R.id.iv_hair, "hair", true, R.id.hv_second,
                R.id.iv_e5, R.drawable.hsw72, R.id.iv_e30, R.drawable.hsw202);
    }

    @Test
    public void accessories() {
        stickers(R.id.iv_acessories, "accessories", true, R.id.hv_second,
                R.id.iv_e19, R.drawable.hsgoggle_31, R.id.iv_e33, R.drawable.hseye_a12);
    }

    @Test
    public void beard() {
        stickers(R.id.iv_beard, "beard", false, R.id.hv_second,
                R.id.iv_e1, R.drawable.hsbeard1, R.id.iv_e6, R.drawable.hsbeard6);
    }
}
