/*
 * Lets the user place a bulge distortion on the shared picture with a GPU filter: a touch sets
 * where the bulge sits and the seek bar sets its strength. onCreateView scales Util.bmpSelect to
 * fit 320x480, loads it into the GPUImageView, installs the bulge filter through switchTofilter
 * and starts the bar at half of maxProgress. Touches go through onTouch to applyBulge, which moves
 * the filter's center, and bar changes go to mFilterAdjuster; both then request a redraw. Done
 * renders the filtered bitmap into Util.bmpSelect and starts EditorActivity.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.GPUImageFilterTools;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MuscleFragment extends Fragment implements View.OnTouchListener {
    RelativeLayout rl_main, rl_edit_layout;
    ImageView iv_close, iv_done;
    View view;
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    Util util;
    private GPUImageView gpuImageView;
    AppCompatSeekBar sb_muscle;
    /**
     * Top of the strength range handed to the filter adjuster; the screen starts at half of it.
     */
    private int maxProgress = 100;
    /**
     * Scaled copy shown on the GPU view; Util.bmpSelect itself is not replaced until done.
     */
    private Bitmap srcBitmap;


    public MuscleFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        view = inflater.inflate(R.layout.hsfragment_muscle, container, false);

        util = new Util(getActivity());

        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        rl_edit_layout = (RelativeLayout) view.findViewById(R.id.rl_edit_layout);
        sb_muscle = (AppCompatSeekBar) view.findViewById(R.id.sb_muscle);
        gpuImageView = (GPUImageView) view.findViewById(R.id.gpuimage);

        srcBitmap = Util.bmpSelect;

        if (srcBitmap != null) {
            // Fits the picture inside 320x480, keeping its shape.
            float scale = Math.min(320f / srcBitmap.getWidth(), 480f / srcBitmap.getHeight());
            // Example: 1000x2000 gives scale min(0.32, 0.24) = 0.24 and 240x480; a smaller 160x240
            // picture is enlarged by 2 to 320x480.
            srcBitmap = Bitmap.createScaledBitmap(srcBitmap, Math.round(srcBitmap.getWidth() * scale),
                    Math.round(srcBitmap.getHeight() * scale), true);
            float aspectRatio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
            // Sizes the view to the bitmap's shape so the render is not stretched.
            gpuImageView.setRatio(aspectRatio);
            gpuImageView.setImage(srcBitmap);

            // Touches move the bulge only when a picture was loaded; with none, no touch listener
            // is set here.
            gpuImageView.setOnTouchListener(this);
        }
        // Installs the bulge filter with its strength at maxProgress; the following lines then
        // drop it to half.
        switchTofilter(GPUImageFilterTools
                .createFilterForType(getActivity(),
                        GPUImageFilterTools.FilterType.BULGE_DISTORTION), maxProgress);
        // The seek bar listener is registered further down, so this setProgress does not reach the
        // adjuster; the explicit adjust below applies 50 instead.
        sb_muscle.setProgress(maxProgress / 2);

        if (null != mFilterAdjuster) {
            mFilterAdjuster.adjust(maxProgress / 2);
        }
        gpuImageView.requestRender();

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(animation);


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), EditorActivity.class));
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renders the current filter, with its center and strength, onto the scaled
                // picture, so the result is at most 320x480.
                Bitmap bmp_filter = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtra("muscle", "apply_muscle");
                Util.bmpSelect = bmp_filter;
                startActivityForResult(intent, 107);
            }
        });

        sb_muscle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The fromUser flag is ignored, so programmatic progress changes retune the
                // strength too.
                if (null != mFilterAdjuster) {
                    mFilterAdjuster.adjust(i);
                }
                gpuImageView.requestRender();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Divides by the view size to get coordinates from 0 to 1: a touch at (160, 240) on a
        // 320x480 view gives (0.5, 0.5).
        PointF centerPoint = new PointF(event.getX() / v.getWidth(), event.getY() / v.getHeight());
        applyBulge(centerPoint);
        // Returning true keeps the rest of the touch stream coming, so a drag moves the bulge on
        // every move event.
        return true;
    }

    private void switchTofilter(GPUImageFilter filter, int progress) {
        sb_muscle.setProgress(progress);
        // A filter is replaced only when none is set yet or the new one is of a different class;
        // passing the same type again keeps the current filter and adjuster, and only the bar
        // position and redraw take effect.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(
                filter.getClass()))) {
            mFilter = filter;
            gpuImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            mFilterAdjuster.adjust(progress);
        }
        gpuImageView.requestRender();
    }

    void applyBulge(PointF centerPoint) {
        // Does nothing for any other filter type, so touches only matter while the bulge filter is
        // installed.
        if (mFilter instanceof GPUImageBulgeDistortionFilter) {
            ((GPUImageBulgeDistortionFilter) mFilter).setCenter(centerPoint);
            gpuImageView.requestRender();
        }
    }
}
