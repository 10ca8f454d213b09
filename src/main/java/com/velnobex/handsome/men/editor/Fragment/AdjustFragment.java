/*
 * Runs the photo adjustment screen. The shared bitmap in Util.bmpSelect is shown in a
 * GPUImageView, eight tool icons pick one GPU filter at a time, and one seek bar tunes that filter
 * live through a FilterAdjuster. Picking a tool goes through switchTofilter, which resets the bar
 * to its midpoint and swaps in a new filter only when the filter class changes. Apply bakes the
 * current render into a bitmap and clears the filter, so adjustments stack one on another. Done
 * bakes the render, stores it in Util.bmpSelect and opens EditorActivity, with a spinner shown
 * while each delayed render task waits.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.GPUImageFilterTools;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The fragment is its own click listener for every icon and its own seek bar listener, so all UI
 * events arrive in onClick and onProgressChanged.
 */
public class AdjustFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    ImageView iv_close, iv_done, iv_brightness, iv_contarst, iv_saturation, iv_sharpen, iv_hue
            , iv_whitebalance, iv_shadows, iv_vignette, iv_apply;
    TextView tv_brightness, tv_contarst, tv_saturation, tv_sharpen, tv_hue, tv_whitebalance, tv_shadows, tv_vignette;
    RelativeLayout rl_main, rl_adjust;
    AppCompatSeekBar sb_adjust;
    View view;
    Util util;
    /**
     * Built anew for each installed filter and fed the bar's progress; it stays null only until
     * the first filter is installed.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private boolean isPreview;
    private Bitmap srcBitmap;
    /**
     * The filter now on the view; null after apply, which forces the next tool choice to install a
     * fresh filter.
     */
    private GPUImageFilter mFilter;
    /**
     * Range of the seek bar for the chosen tool; onClick resets it to 100 and only brightness,
     * contrast and vignette lower it.
     */
    private int maxProgress = 100;
    private Context mContext;
    private GPUImageView gpuImageView;
    /**
     * One spinner is built in onCreateView and reused for every delayed render in onClick.
     */
    private KProgressHUD progressHUD;

    public AdjustFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set on the host activity's window, so it stays in force after this fragment
        // is gone.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.hsfragment_adjust, container, false);
        // The spinner is only configured here; showLoading sets its label and shows it.
        progressHUD =
                KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setAnimationSpeed(2)
                        .setCornerRadius(0.5f);
        util = new Util(getActivity());
        mContext = getActivity();
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        iv_brightness = (ImageView) view.findViewById(R.id.iv_brightness);
        iv_contarst = (ImageView) view.findViewById(R.id.iv_contarst);
        iv_saturation = (ImageView) view.findViewById(R.id.iv_saturation);
        iv_sharpen = (ImageView) view.findViewById(R.id.iv_sharpen);
        iv_hue = (ImageView) view.findViewById(R.id.iv_hue);
        iv_whitebalance = (ImageView) view.findViewById(R.id.iv_whitebalance);
        iv_shadows = (ImageView) view.findViewById(R.id.iv_shadows);
        iv_vignette = (ImageView) view.findViewById(R.id.iv_vignette);
        iv_apply = (ImageView) view.findViewById(R.id.iv_apply);

        tv_brightness = (TextView) view.findViewById(R.id.tv_brightness);
        tv_contarst = (TextView) view.findViewById(R.id.tv_contrast);
        tv_saturation = (TextView) view.findViewById(R.id.tv_saturation);
        tv_sharpen = (TextView) view.findViewById(R.id.tv_sharpen);
        tv_hue = (TextView) view.findViewById(R.id.tv_hue);
        tv_whitebalance = (TextView) view.findViewById(R.id.tv_whitebalance);
        tv_shadows = (TextView) view.findViewById(R.id.tv_shadows);
        tv_vignette = (TextView) view.findViewById(R.id.tv_vignette);

        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        rl_adjust = (RelativeLayout) view.findViewById(R.id.rl_adjust);
        sb_adjust = (AppCompatSeekBar) view.findViewById(R.id.sb_adjust);
        gpuImageView = (GPUImageView) view.findViewById(R.id.gpuimage);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        // Reads the bitmap that other screens left in the static Util.bmpSelect; it must be set
        // before this fragment is created.
        gpuImageView.setImage(Util.bmpSelect);

        Animation bottomUp = AnimationUtils.loadAnimation(getContext(),
                R.anim.hsbottom_up);

        // The panel slides up from the bottom each time the view is created.
        rl_main.startAnimation(bottomUp);
        iv_close.setOnClickListener(this);
        iv_done.setOnClickListener(this);
        sb_adjust.setOnSeekBarChangeListener(this);
        iv_apply.setOnClickListener(this);

        iv_brightness.setOnClickListener(this);
        iv_contarst.setOnClickListener(this);
        iv_saturation.setOnClickListener(this);
        iv_sharpen.setOnClickListener(this);
        iv_hue.setOnClickListener(this);
        iv_whitebalance.setOnClickListener(this);
        iv_shadows.setOnClickListener(this);
        iv_vignette.setOnClickListener(this);
        // Brightness is chosen by default, after all views and listeners are in place, so the bar
        // and filter are live from the start.
        applyBrightness();
        return view;
    }

    private void hideLoading() {
        // Called at the end of each delayed render task in onClick.
        progressHUD.dismiss();
    }

    private void showLoading() {
        // Not cancellable, so the user cannot dismiss the spinner before the delayed task replaces
        // or hands off the bitmap.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Same as the brightness click case, except it does not call setColor first: range 50, so the
     * bar starts at 25.
     */
    private void applyBrightness() {
        maxProgress = 50;
        iv_brightness.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
        tv_brightness.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
        switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.BRIGHTNESS), maxProgress);
    }

    /**
     * Puts all eight icons and labels back to the inactive color; each tool case then highlights
     * just its own pair.
     */
    public void setColor() {
        iv_brightness.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_contarst.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_saturation.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_sharpen.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_hue.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_whitebalance.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_shadows.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_vignette.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));

        tv_brightness.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_contarst.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_saturation.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_sharpen.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_hue.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_whitebalance.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_shadows.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_vignette.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
    }

    @Override
    public void onClick(View v) {
        // Tools that set no range of their own keep 100: hue, saturation, shadows, sharpen and
        // white balance start at midpoint 50.
        maxProgress = 100;
        switch (v.getId()) {
            // Apply keeps the user on this screen; the adjusted image becomes the new base for
            // further tools.
            case R.id.iv_apply:
                isPreview = true;
                android.os.Handler handler1 = new android.os.Handler();
                // The Handler is created on the UI thread, so showLoading below runs before this
                // delayed task. The render is baked into a bitmap, which then becomes the view's
                // image. The bitmap already holds the adjustment, so the view goes back to a plain
                // filter and no tool stays chosen; the next tool starts afresh on the baked image.
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap resultBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                        gpuImageView.setImage(resultBitmap);
                        // With mFilter null, switchTofilter installs a new filter even when the
                        // next tool is the same kind as the last.
                        mFilter = null;
                        gpuImageView.setFilter(new GPUImageFilter());
                        setColor();
                        hideLoading();
                    }
                }, 2500);
                // Runs at once, while the render task waits 2500 ms in the queue.
                showLoading();
                break;

            case R.id.iv_brightness:
                maxProgress = 50;
                setColor();
                iv_brightness.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_brightness.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.BRIGHTNESS), maxProgress);
                break;

            case R.id.iv_close:
                // Opens the editor without touching Util.bmpSelect, so adjustments not passed on
                // through done are not carried over.
                startActivity(new Intent(mContext, EditorActivity.class));
                break;

            case R.id.iv_contarst:
                // Contrast uses a range of 75; integer division gives a start of 75 / 2 = 37.
                maxProgress = 75;
                setColor();
                iv_contarst.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_contarst.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.CONTRAST), maxProgress);
                break;

            // Done bakes the render after 500 ms and hands off to the editor instead of staying
            // here.
            case R.id.iv_done:
                isPreview = false;
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        Bitmap resultBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                        Intent intent = new Intent(getActivity(), EditorActivity.class);
                        intent.putExtra("adjust", "apply_adjust");
                        // The baked result replaces the shared bitmap before the editor is
                        // started.
                        Util.bmpSelect = resultBitmap;
                        // The extra "adjust" = "apply_adjust" and request code 102 tag this launch
                        // as coming from the adjust screen.
                        startActivityForResult(intent, 102);
                        hideLoading();

                    }
                }, 500);

                showLoading();

                break;

            case R.id.iv_hue:
                setColor();
                iv_hue.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_hue.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.HUE), maxProgress);
                break;

            case R.id.iv_saturation:
                setColor();
                iv_saturation.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_saturation.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.SATURATION), maxProgress);
                break;

            case R.id.iv_shadows:
                setColor();
                iv_shadows.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_shadows.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW), maxProgress);
                break;

            case R.id.iv_sharpen:
                setColor();
                iv_sharpen.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_sharpen.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.SHARPEN), maxProgress);
                break;

            case R.id.iv_vignette:
                // Vignette uses a range of 50, so the bar starts at 25.
                maxProgress = 50;
                setColor();
                iv_vignette.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_vignette.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.VIGNETTE), maxProgress);
                break;

            case R.id.iv_whitebalance:
                setColor();
                iv_whitebalance.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_whitebalance.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.WHITE_BALANCE), maxProgress);
                break;
        }
    }

    /**
     * The parameter maxProgress shadows the field of the same name. The bar is always reset to
     * half its new range, even when the filter is kept.
     */
    private void switchTofilter(GPUImageFilter type, int maxProgress) {
        // The max is set before the progress so the midpoint always falls inside the range;
        // setProgress also fires onProgressChanged when the value changes.
        sb_adjust.setMax(maxProgress);
        sb_adjust.setProgress(maxProgress / 2);

        // A filter is replaced only on the first use, after apply, or when the class differs.
        // Picking the same tool again keeps the filter, and only the bar returns to its midpoint.
        // A null type never replaces an existing filter.
        if (mFilter == null
                || (type != null && !mFilter.getClass().equals(type.getClass()))) {

            mFilter = type;
            gpuImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            // A newly chosen filter starts adjusted to the midpoint the bar shows, e.g. 25 for
            // brightness.
            mFilterAdjuster.adjust(maxProgress / 2);

        }

        // Redraws in every case, so the view shows the filter's present state even when no filter
        // was swapped.
        gpuImageView.requestRender();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Makes the root view able to hold focus in touch mode and gives it focus each time the
        // fragment resumes.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Logs every change, user drags and programmatic resets alike.
        Log.d("progress value : ", "" + progress);

        // Guards calls that come before any filter has an adjuster; the bar's value goes straight
        // to the current filter's adjuster.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }

        // Redraws after each change so the preview follows the bar as it moves.
        gpuImageView.requestRender();
    }

    /**
     * Nothing is needed when a drag starts; changes are handled in onProgressChanged as they
     * happen.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Nothing is needed when a drag ends, because the filter already holds the last value.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
