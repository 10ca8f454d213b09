/*
 * Lets the user blur the shared selected picture. It scales Util.bmpSelect to 320x480 and blurs a
 * fresh copy in BlurTask with RenderScript's intrinsic blur. The result goes to BlurUtil, which is
 * built with blurLayout and receives every touch on the photo. The circular and square buttons set
 * mode flags, then either switch BlurUtil's type directly (2 for circular, 1 for square) or rerun
 * the task, whose completion applies the type from those flags. Releasing the seek bar reruns the
 * task at the new intensity. Done snapshots squareLayout, shrinks it, stores it back in
 * Util.bmpSelect and opens EditorActivity with a "blur" extra.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Blur.BlurUtil;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;
import com.velnobex.handsome.men.editor.View.SquareImageView;
import com.velnobex.handsome.men.editor.View.SquareRelativeLayout;

public class BlurFragment extends Fragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Starting value of blurIntensity. createBlurBitmap caps every radius at 25, so this default
     * of 30 actually blurs at 25.
     */
    private static final float DEFAULT_BLUR_RADIUS = 30.0f;
    /**
     * Radius used in place of zero or negative values, because the intrinsic blur only accepts
     * radii above 0; a seek bar progress of 0 blurs at 0.1.
     */
    private static final float MIN_BLUR_RADIUS = 0.1f;
    RelativeLayout blurLayout;
    ImageView iv_circular, iv_close, iv_square, iv_done;
    TextView tv_circular, tv_square;

    RelativeLayout rl_main, rl_save;

    Util util;
    private BlurUtil blurUtil;
    private Bitmap finalBitmap;
    private boolean isBlurNone;
    private boolean isLinearBlur;
    /**
     * Set on the first seek bar movement and never reset, then passed to BlurUtil.setBitmaps on
     * every later blur result.
     */
    private boolean isProgressChanged;
    private int mImgHeight;
    private int mImgWidth;
    SquareImageView photo;
    SquareRelativeLayout squareLayout;
    AppCompatSeekBar sb_blur;
    /**
     * The 320x480 working copy of the selected picture, or null if scaling failed; BlurTask copies
     * it on each run.
     */
    private Bitmap srcBitmap;
    private Bitmap tempBitmap;
    private int blurIntensity = (int) DEFAULT_BLUR_RADIUS;
    /**
     * The click handlers set exactly one of isCircularBlur and isLinearBlur. onPostExecute checks
     * isBlurNone first, then circular, then linear.
     */
    private boolean isCircularBlur = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hsfragment_blur, container, false);
        util = new Util(getActivity());
        blurLayout = (RelativeLayout) v.findViewById(R.id.layout_blur);
        rl_main = (RelativeLayout) v.findViewById(R.id.rl_main);
        rl_save = (RelativeLayout) v.findViewById(R.id.rl_save);
        iv_close = (ImageView) v.findViewById(R.id.iv_close);
        iv_done = (ImageView) v.findViewById(R.id.iv_done);
        iv_square = (ImageView) v.findViewById(R.id.iv_square);
        iv_circular = (ImageView) v.findViewById(R.id.iv_circular);
        tv_circular = (TextView) v.findViewById(R.id.tv_circular);
        tv_square = (TextView) v.findViewById(R.id.tv_square);
        squareLayout = (SquareRelativeLayout) v.findViewById(R.id.blur_layout_photo);
        photo = (SquareImageView) v.findViewById(R.id.blur_photo);
        sb_blur = (AppCompatSeekBar) v.findViewById(R.id.sb_blur);
        // Catching Throwable also covers a null Util.bmpSelect and out-of-memory errors. srcBitmap
        // then stays null, the photo stays empty, and BlurTask's copy throws, so its result is
        // null.
        try {
            srcBitmap = Bitmap.createScaledBitmap(Util.bmpSelect, 320, 480, true);
        } catch (Throwable th) {
            srcBitmap = null;
        }


        if (srcBitmap != null) {
            photo.setImageBitmap(srcBitmap);
        }


        blurUtil = new BlurUtil(this, blurLayout);
        // BlurUtil's return value decides whether the photo consumes each touch.
        photo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return blurUtil.handleTouchEvent(event);
            }
        });
        // The first blur runs at once, at the default intensity, in circular mode.
        new BlurTask().execute();
        iv_close.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        iv_circular.setOnClickListener(this);
        iv_square.setOnClickListener(this);
        // Progress is set before the max, giving a range of 0..70 that starts at 30. Any value
        // above 25 gives the same blur, since createBlurBitmap clamps it; for example, progress 50
        // blurs at radius 25.
        sb_blur.setProgress(30);
        sb_blur.setMax(70);
        sb_blur.setOnSeekBarChangeListener(this);

        Animation animInDown = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(animInDown);
        // Highlights circular as the starting mode, matching isCircularBlur's initial true.
        iv_circular.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.drawable_active));
        tv_circular.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
        return v;
    }

    /**
     * Resets both mode icons and labels to icon_color; each mode click calls this before
     * highlighting its own pair.
     */
    public void setColor(){
        iv_circular.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
        iv_square.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(),
                R.color.icon_color));
        tv_circular.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_square.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
    }

    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_circular:
                setColor();
                iv_circular.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
                tv_circular.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                isBlurNone = false;
                isCircularBlur = true;
                isLinearBlur = false;
                // While blurLayout has no children, the blur is recomputed instead, and
                // onPostExecute applies type 2 from the flags set above. Otherwise only the type
                // changes.
                if (blurLayout.getChildCount() <= 0) {
                    new BlurTask().execute();
                    break;
                }
                blurUtil.setBlurType(2);
                break;
            case R.id.iv_close:
                // Opens EditorActivity with no extra and without changing Util.bmpSelect.
                startActivity(new Intent(getActivity(), EditorActivity.class));
                break;
            case R.id.iv_done:
                sb_blur.setVisibility(View.GONE);
                squareLayout.buildDrawingCache();
                Bitmap bmp_blur = squareLayout.getDrawingCache();
                // Shrinks the capture to 70% of its width and 80% of its height; for example, a
                // 1000x1000 cache becomes 700x800.
                bmp_blur = Bitmap.createScaledBitmap(bmp_blur, (int) (bmp_blur.getWidth() * 0.7), (int) (bmp_blur.getHeight() * 0.8), true);

                Intent i = new Intent(getActivity(), EditorActivity.class);
                i.putExtra("blur", "apply_blur");
                // The shared bitmap is replaced before EditorActivity starts with request code
                // 110.
                Util.bmpSelect = bmp_blur;
                startActivityForResult(i, 110);

                break;
            case R.id.iv_square:
                setColor();
                iv_square.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(),
                        R.color.drawable_active));
                tv_square.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                isBlurNone = false;
                isCircularBlur = false;
                isLinearBlur = true;
                if (blurLayout.getChildCount() <= 0) {
                    new BlurTask().execute();
                    break;
                }
                blurUtil.setBlurType(1);
                break;
            default:
                break;
        }
    }

    /**
     * Only records the value. The blur is recomputed once, in onStopTrackingTouch, rather than at
     * every step of a drag.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        blurIntensity = progress;
        isProgressChanged = true;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        new BlurTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the fragment's root view focusable and focused each time it resumes.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();


    }

    /**
     * Clamps the radius into 0.1..25 (0 becomes 0.1, 70 becomes 25, 12 stays 12). It then blurs
     * bmp_src into a new ARGB_8888 bitmap of the same size, creating and destroying a RenderScript
     * context on each call.
     */
    private Bitmap createBlurBitmap(Bitmap bmp_src, float radius) {
        Bitmap bmp_blur;
        if (radius <= 0.0f) {
            radius = MIN_BLUR_RADIUS;
        } else if (radius > 25.0f) {
            radius = 25.0f;
        }
        bmp_blur = Bitmap.createBitmap(bmp_src.getWidth(), bmp_src.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(getActivity());
        Allocation allocIn = Allocation.createFromBitmap(rs, bmp_src);
        Allocation allocOut = Allocation.createFromBitmap(rs, bmp_blur);
        // U8_4 means four 8-bit channels per pixel, which matches the ARGB_8888 input; this is why
        // BlurTask copies the source as ARGB_8888.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blurScript.setInput(allocIn);
        blurScript.setRadius(radius);
        blurScript.forEach(allocOut);
        // The blurred pixels are copied out of the allocation before the context is destroyed,
        // which also releases the allocations.
        allocOut.copyTo(bmp_blur);
        rs.destroy();
        return bmp_blur;
    }

    /**
     * Each run blurs srcBitmap at the current blurIntensity off the UI thread. The bitmaps are
     * written to the fragment fields and then handed to BlurUtil on the UI thread.
     */
    private class BlurTask extends AsyncTask<Void, Void, Bitmap[]> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap[] doInBackground(Void... voids) {
            Bitmap[] bitmaps = null;
            try {
                tempBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);

                finalBitmap = createBlurBitmap(tempBitmap, blurIntensity);

                // The same blurred bitmap fills both slots, so setBitmaps receives it as both of
                // its bitmap arguments.
                bitmaps = new Bitmap[]{finalBitmap, finalBitmap};
                return bitmaps;
            } catch (Throwable th) {
                // Any failure, including a null srcBitmap, yields null, and onPostExecute then
                // leaves BlurUtil untouched.
                return null;
            }
        }

        protected void onPostExecute(Bitmap[] arr_bitmap) {
            super.onPostExecute(arr_bitmap);
            if (arr_bitmap != null) {
                // The order matters: the bitmaps are set, then BlurUtil is initialised, then the
                // blur type is chosen from the mode flags.
                blurUtil.setBitmaps(isProgressChanged, arr_bitmap[0], arr_bitmap[1]);
                blurUtil.initBlurUtil();
                if (isBlurNone) {
                    blurUtil.setBlurType(0);
                } else if (isCircularBlur) {
                    blurUtil.setBlurType(2);
                } else if (isLinearBlur) {
                    blurUtil.setBlurType(1);
                }
            }
        }
    }
}
