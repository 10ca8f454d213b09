/*
 * Checks the muscle tool, which shows the picture in a GPUImageView under a bulge distortion
 * filter. A drag moves the bulge centre in coordinates scaled to the view's size, and the seek bar
 * sets the bulge's radius. Done must hand the next editor the bitmap held in Util.bmpSelect,
 * fitted inside 320x480. Opened with no picture, the tool shows an empty view.
 */
package com.velnobex.handsome.men.editor.Fragment;

import static com.velnobex.handsome.men.editor.AppTestSupport.drag;
import static com.velnobex.handsome.men.editor.AppTestSupport.follow;
import static com.velnobex.handsome.men.editor.AppTestSupport.openEditor;
import static com.velnobex.handsome.men.editor.AppTestSupport.shown;
import static com.velnobex.handsome.men.editor.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.AppTestSupport;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MuscleFragmentTest {

    @Test
    public void bulgeFollowsTheTouchAndTheBarSetsItsStrength() {
        // commit() writes synchronously, so the "muscles" value is stored before the editor opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("muscles", 0).edit().putString("muscles", "true").commit();
        EditorActivity editor = openEditor(AppTestSupport.sample());
        tap(editor, R.id.iv_muscles);
        GPUImageView image = editor.findViewById(R.id.gpuimage);
        GPUImageBulgeDistortionFilter bulge = (GPUImageBulgeDistortionFilter) image.getFilter();
        // Before any input the radius starts at 0.5.
        assertEquals(0.5f, bulge.getRadius(), 1e-6f);

        int w = image.getWidth(), h = image.getHeight();
        drag(image, w / 2f, h / 2f, w / 4f, h / 3f);
        // The drag ends at w/4, h/3, so the centre becomes (0.25, 1/3): the touch position divided
        // by the view's size.
        assertEquals(0.25f, bulge.getCenter().x, 1e-6f);
        assertEquals(1 / 3f, bulge.getCenter().y, 1e-6f);
        SeekBar bar = editor.findViewById(R.id.sb_muscle);
        bar.setProgress(80);
        // Progress 80 gives radius 0.8, which is progress / 100.
        assertEquals(0.8f, bulge.getRadius(), 1e-6f);

        tap(editor, R.id.iv_done);
        EditorActivity next = follow(editor, EditorActivity.class);
        assertEquals("apply_muscle", next.getIntent().getStringExtra("muscle"));
        Bitmap result = shown((ImageView) next.findViewById(R.id.iv_img));
        assertSame(Util.bmpSelect, result);
        // the 600x800 picture keeps its shape, fitted inside 320x480
        assertEquals(320, result.getWidth());
        // Scaling 600x800 by 320/600 gives 320x426.67, rounded to 427. Fitting the height to 480
        // would need 0.6, which would make the width 360, too wide.
        assertEquals(427, result.getHeight());

        // with no picture (as after the app's process was recreated) the tool opens empty
        EditorActivity empty = openEditor(null);
        tap(empty, R.id.iv_muscles);
        // With nothing to show, the GPUImageView has no drawable.
        assertNull(((ImageView) empty.findViewById(R.id.gpuimage)).getDrawable());
    }
}
