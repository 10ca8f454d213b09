/*
 * Blemish remover: each tap maps the touch point to picture pixels through the inverse of the
 * ImageView's image matrix. removeBlemish then blurs a square around that point with
 * RenderScript's ScriptIntrinsicBlur and paints the blur back through a circle. Taps build up on
 * workBitmap, a mutable copy of Util.bmpSelect. Done puts workBitmap into Util.bmpSelect and
 * starts EditorActivity; close starts EditorActivity without writing it.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

/**
 * Blemish remover: a tap on a spot replaces a small circle around it with a blurred copy of
 * itself, so a dark or light spot melts into the skin around it.
 */
public class BlemishFragment extends Fragment {

    View view;
    ImageView iv_img, iv_close, iv_done;
    Util util;
    /**
     * Receives every fix in place and becomes the picture when done is pressed.
     */
    Bitmap workBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hsfragment_blemish, container, false);
        util = new Util(getActivity());
        iv_img = view.findViewById(R.id.iv_img);
        iv_close = view.findViewById(R.id.iv_close);
        iv_done = view.findViewById(R.id.iv_done);
        view.findViewById(R.id.rl_main).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up));

        // The copy must be mutable because removeBlemish draws on it through a Canvas.
        workBitmap = util.bmpSelect.copy(Bitmap.Config.ARGB_8888, true);
        iv_img.setImageBitmap(workBitmap);

        iv_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP fixes once per tap. Returning true for every event,
                // ACTION_DOWN included, is what makes the later ACTION_UP arrive here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The view shows the picture through its image matrix; the inverse maps the
                    // tap back to picture pixels.
                    Matrix inverse = new Matrix();
                    iv_img.getImageMatrix().invert(inverse);
                    float[] pt = {event.getX(), event.getY()};
                    inverse.mapPoints(pt);
                    // The point may lie outside the picture; removeBlemish clamps it or skips it.
                    removeBlemish(pt[0], pt[1]);
                    // The bitmap changed in place, so the view must be told to redraw.
                    iv_img.invalidate();
                }
                return true;
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), EditorActivity.class));
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtra("blemish", "apply_blemish");
                // Hands the edited copy on as the picture the editor continues with.
                util.bmpSelect = workBitmap;
                startActivityForResult(intent, 109);
            }
        });
        return view;
    }

    /**
     * Blurs the square around (x, y) and paints it back through a circle of the same size.
     */
    private void removeBlemish(float x, float y) {
        // The radius is 1/25 of the picture's shorter side, at least 8. A 1000x750 picture gives
        // 30; a 150x100 picture gives 4, raised to 8.
        int radius = Math.max(8, Math.min(workBitmap.getWidth(), workBitmap.getHeight()) / 25);
        // The square is clipped to the picture. A tap at (5, 5) with radius 30 gives left 0, top
        // 0, right 35, bottom 35.
        int left = Math.max(0, (int) x - radius), top = Math.max(0, (int) y - radius);
        int right = Math.min(workBitmap.getWidth(), (int) x + radius);
        int bottom = Math.min(workBitmap.getHeight(), (int) y + radius);
        // The square is empty when the tap lies outside the picture; for example x = -50 with
        // radius 30 gives right -20, which is not greater than left 0.
        if (right <= left || bottom <= top) {
            return;
        }
        Bitmap patch = Bitmap.createBitmap(workBitmap, left, top, right - left, bottom - top);
        Bitmap blurred = Bitmap.createBitmap(patch.getWidth(), patch.getHeight(), Bitmap.Config.ARGB_8888);
        // A RenderScript context is created and destroyed on every tap.
        RenderScript rs = RenderScript.create(getActivity());
        Allocation allocIn = Allocation.createFromBitmap(rs, patch);
        Allocation allocOut = Allocation.createFromBitmap(rs, blurred);
        // U8_4 matches the four bytes per pixel of ARGB_8888.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blurScript.setInput(allocIn);
        // ScriptIntrinsicBlur takes a radius of at most 25, so radius 30 becomes 25.
        blurScript.setRadius(Math.min(25f, radius));
        blurScript.forEach(allocOut);
        allocOut.copyTo(blurred);
        rs.destroy();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(blurred, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        // Shifting the shader by (left, top) puts each blurred pixel back over the spot it came
        // from.
        shift.setTranslate(left, top);
        shader.setLocalMatrix(shift);
        paint.setShader(shader);
        // Only the circle inside the square is painted, so the square's corners keep their
        // original pixels.
        new Canvas(workBitmap).drawCircle(x, y, radius, paint);
    }
}
