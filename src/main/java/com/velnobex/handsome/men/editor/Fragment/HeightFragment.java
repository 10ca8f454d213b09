/*
 * Lets the user mark a horizontal band of a photo with two draggable lines and stretch that band
 * vertically with a seek bar, then hands the result back to the editor activity. The shared
 * selected bitmap from Util is scaled into topImage, the overlay is sized to it, and once the
 * overlay is laid out the two lines are added and the band between them is measured into
 * upperAreaHeight and stretchAreaHeight. Each seek bar change redraws a taller bitmap from
 * topImage using those fields, while the line touch listeners rewrite them and, on each grab, bake
 * the last stretch into topImage so stretches add up. Done snapshots the overlay into
 * Util.bmpSelect, showing an interstitial ad first when one is loaded.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;

public class HeightFragment extends Fragment {

    ImageView iv_close, iv_done, iv_compareimg, iv_image;
    AppCompatSeekBar sb_scale;
    Util util;
    View view;
    RelativeLayout mOverLayWindow;
    FrameLayout mStrechView;
    private int mWindowHeight;
    private int mWindowWidth;
    RelativeLayout rl_main;
    private int mImgWidth;
    private int mImgHeight;
    /**
     * Anchors for the line the user is not dragging: local Y inside the overlay and the matching
     * screen Y, filled on a touch-down of the other line or on release of the line itself.
     */
    private float lastUpRawY, lastUpY, lastLowY, lastLowRawY;
    /**
     * Band rows in topImage coordinates: upperAreaHeight rows above the band are copied unchanged
     * and stretchAreaHeight rows are scaled by the seek bar.
     */
    private int stretchAreaHeight;
    private int upperAreaHeight;
    private View upperLine, lowerLine;
    /**
     * Y of whichever line sits lower, set by getPositionOfLines; the seek bar pushes that line
     * down by the stretch so it stays on the band's bottom edge.
     */
    private int bottombarHeight;
    /**
     * Added to the band's initial top margin and taken off its initial bottom margin in
     * showOverlayWindow.
     */
    private int SLIDER_MARGIN_FACTOR = 25;
    private boolean isUpperLineInBottom = false;
    /**
     * Each flag stops a touch-down on one line from re-reading the other line's anchor; both are
     * cleared when the seek bar is released.
     */
    private boolean isLowerLineMove = false, isUpperLineMove = false;
    /**
     * Extra rows added to the image, equal to the seek bar progress; 0 leaves the height
     * unchanged.
     */
    private int stretchvalue = 1;
    private Bitmap stretchImage;
    /**
     * Image height including the stretch finished by the last seek bar release; it becomes
     * mImgHeight on the next line grab.
     */
    private int updatedImgeHeight;
    TextView tv_msg;
    /**
     * Source for every stretch; replaced by a copy of the stretched bitmap when a line is grabbed,
     * so stretches accumulate.
     */
    private Bitmap topImage;
    /**
     * Keeps the first scaled bitmap for the compare view, since topImage is later reassigned to
     * new copies rather than drawn into.
     */
    private Bitmap originalBmp;
    /**
     * Static so requestNewInterstitial can reload it after an ad closes; it has to be created in
     * onCreateView before any request.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Told of a cancel by removeFragment when set; nothing else is done when it is null.
     */
    private EffectsClickListner listner;
    private Bitmap PreviousStrech;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());
        view = inflater.inflate(R.layout.hsfragment_height, container, false);
        // The ad is created and loading starts right away so it may be ready by the time Done is
        // tapped.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstital_id));
        requestNewInterstitial();

        util = new Util(getActivity());
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);

        mOverLayWindow = (RelativeLayout) view.findViewById(R.id.height_increment_window_overlay);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        sb_scale = (AppCompatSeekBar) view.findViewById(R.id.sb_scale);
        mStrechView = (FrameLayout) view.findViewById(R.id.height_increment_stretch_area);
        iv_compareimg = (ImageView) view.findViewById(R.id.height_increment_compare_img);
        iv_image = (ImageView) view.findViewById(R.id.iv_img);

        // The selection is forced to 340 by 480 whatever its aspect ratio, so all later row
        // arithmetic works on a 480 row image.
        topImage = Util.bmpSelect == null ? null : Bitmap.createScaledBitmap(Util.bmpSelect, 340, 480, true);
        if (topImage != null) {
            originalBmp = topImage;
            iv_image.setImageBitmap(topImage);
            iv_compareimg.setImageBitmap(originalBmp);
        } else {
            // Without a selected bitmap the fragment removes itself and returns before any
            // listener is set.
            removeFragment();
            return view;
        }

        mImgWidth = topImage.getWidth();
        mImgHeight = topImage.getHeight();
        // Placeholder third of the height; showOverlayWindow replaces it with the real band height
        // once layout has run.
        stretchAreaHeight = (mImgHeight) / 3;

        // The overlay is sized to the bitmap, 340 by 480, so its local Y values match bitmap rows.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOverLayWindow.getLayoutParams();
        layoutParams.height = (mImgHeight);
        layoutParams.width = (mImgWidth);
        updatedImgeHeight = mImgHeight;
        mOverLayWindow.setLayoutParams(layoutParams);
        ViewTreeObserver vto = mOverLayWindow.getViewTreeObserver();
        // The line views need the overlay's laid out size, which is only known after a layout
        // pass, so setup waits for this listener.
        vto.addOnGlobalLayoutListener(new globalLayout());

        // Slides the panel in from below using a layout animation resource.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up);
        rl_main.startAnimation(animation);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor first and then removes this fragment, which also reports a
                // cancel to the listener if one is set.
                startActivity(new Intent(getActivity(), EditorActivity.class));
                removeFragment();
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an ad loaded, the snapshot waits until the ad closes; otherwise it is taken
                // at once in the else branch with the same steps.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Starts loading the next ad straight away so a later Done can show
                            // one.
                            requestNewInterstitial();
                            // The message and both lines are hidden first so the drawing cache
                            // captures only the edited image.
                            tv_msg.setVisibility(View.GONE);
                            lowerLine.setVisibility(View.GONE);
                            upperLine.setVisibility(View.GONE);
                            mOverLayWindow.buildDrawingCache();
                            // Copies the drawing cache into a new bitmap, which replaces the
                            // shared selection so EditorActivity can read it.
                            Bitmap bmp_height = Bitmap.createBitmap(mOverLayWindow.getDrawingCache());
                            Intent appli_intent = new Intent(getActivity(), EditorActivity.class);
                            appli_intent.putExtra("height", "apply_height");
                            Util.bmpSelect = bmp_height;
                            // The extra "height" with "apply_height" and request code 103 are what
                            // the editor receives.
                            startActivityForResult(appli_intent, 103);
                        }
                    });

                }
                else {
                    tv_msg.setVisibility(View.GONE);
                    lowerLine.setVisibility(View.GONE);
                    upperLine.setVisibility(View.GONE);
                    mOverLayWindow.buildDrawingCache();
                    Bitmap bmp_height = Bitmap.createBitmap(mOverLayWindow.getDrawingCache());
                    Intent appli_intent = new Intent(getActivity(), EditorActivity.class);
                    appli_intent.putExtra("height", "apply_height");
                    Util.bmpSelect = bmp_height;
                    startActivityForResult(appli_intent, 103);
                }
            }
        });

        sb_scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Example: progress 20 on the 480 row image gives a 500 row result.
                stretchvalue = i;

                    // The old stretched bitmap is recycled before a new one is allocated; topImage
                    // is a separate copy, so recycling it leaves the source intact.
                    PreviousStrech = stretchImage;
                    if (PreviousStrech != null && !PreviousStrech.isRecycled()) {
                        PreviousStrech.recycle();
                        PreviousStrech = null;
                    }
                stretchImage = Bitmap.createBitmap((mImgWidth), (mImgHeight + stretchvalue), Bitmap.Config.ARGB_8888);

                // Copy the upper part unchanged, stretch the selected band, then shift the rest down
                final Canvas canvas = new Canvas(stretchImage);
                // With upperAreaHeight 160 and stretchAreaHeight 80, rows 0 to 160 are copied as
                // they are.
                canvas.drawBitmap(topImage, new Rect(0, 0, mImgWidth, (upperAreaHeight)),
                        new Rect(0, 0, mImgWidth, (upperAreaHeight)), null);

                // Source rows 160 to 240 are drawn into rows 160 to 260 at progress 20, so those
                // 80 rows fill 100.
                canvas.drawBitmap(topImage, new Rect(0, (upperAreaHeight), mImgWidth, (upperAreaHeight + stretchAreaHeight)),
                        new Rect(0, (upperAreaHeight), mImgWidth, (upperAreaHeight + stretchAreaHeight + stretchvalue)), null);
                // Rows 240 to 480 are copied unchanged to rows 260 to 500, shifted down by the
                // stretch.
                canvas.drawBitmap(topImage, new Rect(0, stretchAreaHeight + (upperAreaHeight), (mImgWidth), (mImgHeight)),
                        new Rect(0, stretchAreaHeight + (upperAreaHeight) + stretchvalue, (mImgWidth), (mImgHeight) + stretchvalue), null);

                iv_image.setImageBitmap(stretchImage);
                // The overlay grows with the bitmap so the extra rows are not clipped.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mOverLayWindow.getLayoutParams();
                layoutParams.height = (mImgHeight + stretchvalue);
                layoutParams.width = (mImgWidth);
                mOverLayWindow.setLayoutParams(layoutParams);
                // Example: the lower line starting at 240 moves to 260 at progress 20, tracking
                // the new bottom of the band.
                int line_push_value = bottombarHeight + stretchvalue;
                if (isUpperLineInBottom)
                    upperLine.setY(line_push_value);
                else
                    lowerLine.setY(line_push_value);
                // Shows the band marker again, since grabbing a line hides it.
                mStrechView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The next drag of the seek bar stretches the same topImage again, so the bar always
                // shows the whole stretch. The stretch is baked into topImage only when a line is
                // grabbed, which is also when mImgHeight adopts updatedImgeHeight.
                updatedImgeHeight = mImgHeight + stretchvalue;
                // Clearing both flags makes the next grab of either line re-read the other line's
                // current position as its anchor.
                isUpperLineMove = false;
                isLowerLineMove = false;
            }
        });
        return view;
    }

    /**
     * Runs showOverlayWindow one time, once the overlay has its final size.
     */
    class globalLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // Removed before the setup runs, because adding and moving the lines causes further
            // layout passes that would fire it again.
            mOverLayWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            showOverlayWindow();
        }
    }


    /**
     * Compares the two lines' Y values, since either line can be dragged past the other; on a tie
     * the lower line's Y is used.
     */
    private void getPositionOfLines() {
        if (upperLine.getY() > lowerLine.getY()) {
            isUpperLineInBottom = true;
            bottombarHeight = (int) upperLine.getY();
        } else {
            isUpperLineInBottom = false;
            bottombarHeight = (int) lowerLine.getY();
        }
    }


    /**
     * Notifies the listener if one is set, then removes this fragment with a commit.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(HeightFragment.this).commit();
    }

    private void showOverlayWindow() {


        // These are the overlay's laid out size, the bounds used for dragging the lines.
        mWindowHeight = mOverLayWindow.getHeight();
        mWindowWidth = mOverLayWindow.getWidth();


        upperLine = new View(getActivity());
        upperLine.setBackgroundResource(R.drawable.hsscale_new);
        // Each line spans the full overlay width and is 50 pixels tall; the drag code only moves a
        // line vertically while its width equals the overlay width.
        upperLine.setLayoutParams(new ViewGroup.LayoutParams(mWindowWidth, 50));

        mOverLayWindow.addView(upperLine);
        // For a 480 pixel overlay the upper line starts at Y 160 and the lower line at Y 240.
        upperLine.setY(mWindowHeight / 3);
        upperLine.setOnTouchListener(new UpperViewTouch());


        lowerLine = new View(getActivity());
        lowerLine.setBackgroundResource(R.drawable.hsscale_new);
        lowerLine.setLayoutParams(new ViewGroup.LayoutParams(mWindowWidth, 50));
        mOverLayWindow.addView(lowerLine);
        lowerLine.setY(mWindowHeight / 2);
        lowerLine.setOnTouchListener(new LowerViewTouch());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStrechView.getLayoutParams();
        // Band marker: 240 minus 160 gives 80 pixels, with a top margin of 185 and a bottom margin
        // of 215.
        layoutParams.height = (mImgHeight / 2 - mImgHeight / 3);
        layoutParams.topMargin = ((mImgHeight / 3) + SLIDER_MARGIN_FACTOR);
        layoutParams.bottomMargin = ((mImgHeight / 2) - SLIDER_MARGIN_FACTOR);
        mStrechView.setLayoutParams(layoutParams);
        // The band initially spans rows 160 to 240 of topImage, matching the two line positions.
        upperAreaHeight = (mImgHeight / 3);
        stretchAreaHeight = (mImgHeight / 2 - mImgHeight / 3);
        // With the upper line above the lower one, bottombarHeight becomes the lower line's Y,
        // 240.
        getPositionOfLines();
    }

    /**
     * Press shows the unedited bitmap and hides the edited image, band and lines; ACTION_SCROLL
     * brings them all back. Returning true consumes every event.
     */
    final boolean onCompareTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                iv_compareimg.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                mStrechView.setVisibility(View.GONE);
                upperLine.setVisibility(View.GONE);
                lowerLine.setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_SCROLL:

                iv_compareimg.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                mStrechView.setVisibility(View.VISIBLE);
                upperLine.setVisibility(View.VISIBLE);
                lowerLine.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    /**
     * Drags the upper line and recomputes the band between it and the lower line's stored anchor.
     */
    private class UpperViewTouch implements View.OnTouchListener {
        float dX, dY, newX, newY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The offset between the line's position and the finger keeps the line from
                    // jumping to the finger's position when the drag starts.
                    dX = view.getX() - event.getRawX();
                    dY = view.getY() - event.getRawY();
                    // The last stretch is baked into topImage, and the base height updated, before
                    // setProgress(0). If the progress changes, that call fires onProgressChanged,
                    // which redraws topImage using mImgHeight with no extra height.
                    if (stretchImage != null) {
                        topImage = stretchImage.copy(stretchImage.getConfig(), true);
                    }
                    // Baking happens before setProgress(0) so the redraw that call may trigger
                    // uses the committed height with no extra rows.
                    mImgHeight = updatedImgeHeight;
                    sb_scale.setProgress(0);
                    mStrechView.setVisibility(View.GONE);

                    if (!isLowerLineMove) {
                        lastLowY = lowerLine.getY();
                        // The lower line's screen Y is estimated as the finger's screen Y plus the
                        // gap between the two lines.
                        lastLowRawY = event.getRawY() + (lowerLine.getY() - upperLine.getY());
                        isLowerLineMove = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Stores where the upper line ended so the lower line's drag can use it as its
                    // anchor; newY holds the last move position.
                    lastUpY = newY;
                    lastUpRawY = event.getRawY();
                    mStrechView.setVisibility(View.VISIBLE);
                    // The lines may have crossed during the drag, so which one sits lower is
                    // worked out again.
                    getPositionOfLines();
                    break;
                case MotionEvent.ACTION_MOVE:
                    newX = event.getRawX() + dX;
                    newY = event.getRawY() + dY;
                    // Vertical moves are only accepted while the whole line stays inside the
                    // overlay, from above 0 to below the window height minus the line height.
                    if (mWindowWidth == view.getWidth() && newY > 0 && newY < mWindowHeight - view.getHeight()) {
                        view.setY(newY);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStrechView.getLayoutParams();
                        // Raw Y values are on the screen, so the overlay's top on the screen is
                        // taken off them to give a Y inside the overlay.
                        int[] overlayOnScreen = new int[2];
                        mOverLayWindow.getLocationOnScreen(overlayOnScreen);

                        // At or past the lower anchor the band runs from the anchor down to the
                        // dragged line; otherwise it runs from the dragged line down to the
                        // anchor.
                        if (newY >= lastLowY) {
                            // Example: newY 300 with lastLowY 240 gives a band of 60 rows starting
                            // at the anchor.
                            layoutParams.height = (int) ((newY) - lastLowY);
                            layoutParams.topMargin = (int) lastLowRawY - overlayOnScreen[1];
                            layoutParams.bottomMargin = overlayOnScreen[1] + mOverLayWindow.getHeight() - (int) event.getRawY();
                            mStrechView.setLayoutParams(layoutParams);
                            stretchAreaHeight = (int) ((newY) - lastLowY);
                            upperAreaHeight = (int) lastLowRawY - overlayOnScreen[1];
                        } else {
                            layoutParams.height = (int) (lastLowY - (newY));
                            layoutParams.topMargin = (int) event.getRawY() - overlayOnScreen[1];
                            layoutParams.bottomMargin = overlayOnScreen[1] + mOverLayWindow.getHeight() - (int) lastLowRawY;
                            mStrechView.setLayoutParams(layoutParams);
                            stretchAreaHeight = (int) (lastLowY - (newY));
                            upperAreaHeight = (int) event.getRawY() - overlayOnScreen[1];
                        }
                    }
                    // Horizontal moves need room on both sides, so a line as wide as the overlay
                    // keeps its X.
                    if (newX > 0 && newX < mWindowWidth - view.getWidth() && newY > 0 && newY < mWindowHeight - view.getHeight()) {
                        view.setX(newX);
                        view.setY(newY);
                    }
                    break;
                default:
                    break;
            }
            // Redraws the overlay after each event; returning true keeps the move and up events of
            // the gesture coming to this listener.
            mOverLayWindow.invalidate();
            return true;
        }
    }

    /**
     * Mirror of UpperViewTouch: drags the lower line against the upper line's stored anchor.
     */
    private class LowerViewTouch implements View.OnTouchListener {
        float dX, dY, newX, newY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    dX = view.getX() - event.getRawX();
                    dY = view.getY() - event.getRawY();
                    mStrechView.setVisibility(View.GONE);
                    if (null != stretchImage) {
                        // The same baking as for the upper line: the last stretch becomes the new
                        // source and height before the seek bar is reset.
                        topImage = stretchImage.copy(stretchImage.getConfig(), true);
                    }
                    mImgHeight = updatedImgeHeight;
                    sb_scale.setProgress(0);

                    if (!isUpperLineMove) {
                        lastUpY = upperLine.getY();
                        // The upper line's screen Y is estimated as the finger's screen Y minus
                        // the gap between the lines.
                        lastUpRawY = event.getRawY() - (lowerLine.getY() - upperLine.getY());
                        isUpperLineMove = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Stores the release position as the lower anchor for the next drag of the
                    // upper line.
                    lastLowRawY = event.getRawY();
                    lastLowY = newY;
                    mStrechView.setVisibility(View.VISIBLE);
                    getPositionOfLines();
                    break;
                case MotionEvent.ACTION_MOVE:
                    newX = event.getRawX() + dX;
                    newY = event.getRawY() + dY;
                    if (mWindowWidth == view.getWidth() && newY > 0 && newY < mWindowHeight - view.getHeight()) {
                        view.setY(newY);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStrechView.getLayoutParams();
                        // Raw Y values are on the screen, so the overlay's top on the screen is
                        // taken off them to give a Y inside the overlay.
                        int[] overlayOnScreen = new int[2];
                        mOverLayWindow.getLocationOnScreen(overlayOnScreen);
                        // At or above the upper anchor the band runs from the dragged line down to
                        // the anchor; below it, from the anchor down to the dragged line.
                        if (lastUpY >= newY) {
                            layoutParams.height = (int) (lastUpY - (newY));
                            layoutParams.topMargin = (int) event.getRawY() - overlayOnScreen[1];
                            layoutParams.bottomMargin = overlayOnScreen[1] + mOverLayWindow.getHeight() - (int) lastUpRawY;
                            mStrechView.setLayoutParams(layoutParams);
                            stretchAreaHeight = (int) (lastUpY - (newY));
                            upperAreaHeight = (int) event.getRawY() - overlayOnScreen[1];
                        } else {
                            layoutParams.height = (int) ((newY) - lastUpY);
                            layoutParams.topMargin = (int) lastUpRawY - overlayOnScreen[1];
                            layoutParams.bottomMargin = overlayOnScreen[1] + mOverLayWindow.getHeight() - (int) event.getRawY();
                            mStrechView.setLayoutParams(layoutParams);
                            stretchAreaHeight = (int) ((newY) - lastUpY);
                            upperAreaHeight = (int) lastUpRawY - overlayOnScreen[1];
                        }
                    }
                    if (newX > 0 && newX < mWindowWidth - view.getWidth() && newY > 0 && newY < mWindowHeight - view.getHeight()) {
                        view.setX(newX);
                        view.setY(newY);
                    }
                    break;
                default:
                    break;
            }
            mOverLayWindow.invalidate();
            return true;
        }
    }

    /**
     * Builds a request that lists two test devices and loads it into the shared ad; requires
     * mInterstitialAd to exist already.
     */
    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("474A86D084F480AD4C8D6AEB94A43ADB")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Callback for the hosting screen; removeFragment calls onEffectCancel when a listener is set.
     */
    public interface EffectsClickListner {
        void onEffectApplied(Bitmap croppedBitmap);

        void onEffectCancel();
    }


}
