/*
 * Applies a smoothing filter to parts of a photo: a blurred copy sits in the background view and a
 * sharp copy sits on top, and the user erases the top to reveal the blur. The shared
 * Util.bmpSelect image is scaled to 350x500, and a background task runs a 3x3 convolution over it.
 * Only when that task ends are the paints, canvases and editable top layer built. In manual mode,
 * touches on the foreground view are mapped into bitmap coordinates and drawn as soft erasing
 * strokes, while a red mask layer records each stroke. Done snapshots the edit layout into
 * Util.bmpSelect, possibly after an interstitial ad, and opens EditorActivity.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.KeyEvent;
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
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.ConvolutionMatrix;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;
import com.velnobex.handsome.men.editor.glowlabels.android.ImageViewTouch;
import com.velnobex.handsome.men.editor.glowlabels.android.ImageViewTouchAndDraw;

public class SmoothFragment extends Fragment{

    View view;
    RelativeLayout rl_main;
    RelativeLayout smoothEditLayout;
    AppCompatSeekBar mBrushSizeSeekBar;
    private Paint mPaint;
    private Bitmap myCombinedBitmap;
    private Path tmpPath;
    private float startX,startY;
    /**
     * Default stroke width in pixels that initFunction gives both paints and touch_start reapplies
     * on each finger-down; the segments touch_move draws use brushSize instead.
     */
    private static int brushwidth = 30;
    ImageView iv_smooth,iv_manual,iv_close,iv_done;
    TextView tv_smooth,tv_manual;
    private Paint dummyLayerPaint;
    private Bitmap dummyLayerBmp;
    private Canvas dummyLayerCanvas;
    /**
     * Last accepted touch point; touch_move draws from here and updates it only after a move of at
     * least one unit on either axis.
     */
    private float mX, mY;
    /**
     * Draws into bitmap, the top layer; it is recreated whenever that layer is recreated, so it
     * must always be paired with the current bitmap.
     */
    private Canvas pcanvas;
    /**
     * Colorized is the smoothed picture shown underneath, bitmap the editable sharp layer on top,
     * and smoothBitmap a separate mutable copy of the smoothed result.
     */
    private Bitmap Colorized,bitmap,smoothBitmap;
    ImageViewTouch beautyImg;
    ImageViewTouch beautyImg1;
    ImageView fingerPaint;
    ImageViewTouch compareView;
    private KProgressHUD progressHUD;
    private Bitmap topImage,srcBitmap;
    /**
     * Current stroke width, set from the seek bar as progress plus 30; it also sizes the on-screen
     * brush preview.
     */
    private int brushSize = 30;
    /**
     * Both take the size of topImage, so every layer bitmap built from them lines up pixel for
     * pixel with it.
     */
    private int imageViewHeight = 0;
    private int imageViewWidth = 0;
    /**
     * Set by initFunction just before its drawMode call so the first display resets the views'
     * matrices; drawMode clears it again.
     */
    private boolean isFirstTimeLaunch = false;
    private boolean isAutoSelected, isManualSelected;
    private Canvas myCombineCanvas = null;
    /**
     * Static so the static requestNewInterstitial can reach it; it is replaced on each
     * onCreateView and must be assigned before any ad request.
     */
    public static InterstitialAd mInterstitialAd ;
    String flag = "next";
    Util util;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = inflater.inflate(R.layout.hsfragment_smooth,container, false);

        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setCornerRadius(0.5f);

        //Initialize Google Admob
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.interstital_id));
        // Starts loading an ad now, so one may be ready by the time done is pressed.
        requestNewInterstitial();
        util = new Util(getActivity());
        // initView ends by starting the smoothing task, whose onPreExecute shows the progress
        // indicator built above.
        initView();
        return view;
    }

    private void initView() {
        rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
        smoothEditLayout = (RelativeLayout) view.findViewById(R.id.smooth_edit_layout);
        beautyImg = (ImageViewTouch) view.findViewById(R.id.smooth_imageview_background);
        beautyImg1 = (ImageViewTouch) view.findViewById(R.id.smooth_imageview_foreground);
        compareView = (ImageViewTouch) view.findViewById(R.id.smooth_imageview_compare);
        mBrushSizeSeekBar = (AppCompatSeekBar) view.findViewById(R.id.sb_smooth);
        fingerPaint = (ImageView) view.findViewById(R.id.smooth_fingerpaint);
        iv_smooth = (ImageView) view.findViewById(R.id.iv_smooth);
        iv_manual = (ImageView) view.findViewById(R.id.iv_manual);
        tv_smooth = (TextView) view.findViewById(R.id.tv_smooth);
        tv_manual = (TextView) view.findViewById(R.id.tv_manual);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_done = (ImageView) view.findViewById(R.id.iv_done);
        // All layers derive from this fixed 350x500 copy, so the shared image is stretched to that
        // size whatever its aspect ratio.
        srcBitmap = Bitmap.createScaledBitmap(Util.bmpSelect, 350, 500, true);
        if(srcBitmap != null)
        {
            // A mutable ARGB_8888 copy, so the smoothing pass and the canvases work on their own
            // pixels rather than on srcBitmap.
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            beautyImg.setScaleType(ImageView.ScaleType.MATRIX);
            beautyImg1.setScaleType(ImageView.ScaleType.MATRIX);
            compareView.setScaleType(ImageView.ScaleType.MATRIX);
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();
            // Drawing stays off until the manual button installs its own touch listener.
            beautyImg1.setOnTouchListener(null);
            // With the default 30 this gives a 30x30 preview holding an outline circle of radius
            // 13.
            fingerPaint.setImageBitmap(createbrush(brushSize, brushSize/2, Paint.Style.STROKE));
            fingerPaint.setVisibility((View.VISIBLE));
        }
        // Auto mode is the starting mode, because the smoothing task ends by calling
        // setAutoSmooth, so its tab starts highlighted.
        iv_smooth.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
        tv_smooth.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));

        Animation bottomUp = AnimationUtils.loadAnimation(getContext(),
                R.anim.hsbottom_up);
        rl_main.startAnimation(bottomUp);

        iv_smooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBrushSizeSeekBar.setVisibility(View.GONE);
                // Only swaps views and flags; strokes already painted stay in the top and mask
                // layers.
                setAutoSmooth();
                setColor();
                iv_smooth.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_smooth.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
            }
        });


        iv_manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setColor();
                iv_manual.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_manual.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                isAutoSelected = false;
                isManualSelected = true;
                fingerPaint.setVisibility(View.VISIBLE);
                compareView.setVisibility(View.GONE);
                mBrushSizeSeekBar.setVisibility(View.VISIBLE);
                // Rebuilds the top layer from topImage and clears it again wherever the mask
                // already holds strokes, so earlier edits survive a return to manual mode.
                settingsForDrawMode();
                beautyImg.setImageBitmap(Colorized);
                beautyImg1.setImageBitmap(bitmap);
                // Mask strokes use plain source-over drawing, so the red layer keeps accumulating
                // every stroke across sessions.
                dummyLayerPaint.setXfermode(null);
                beautyImg1.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        // The cast requires the foreground view in the layout to be an
                        // ImageViewTouchAndDraw.
                        ImageViewTouchAndDraw iv = (ImageViewTouchAndDraw) v;
                        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        Matrix savedMatrix = new Matrix();
                        Matrix imageCurrentMatrix = new Matrix(iv.getImageMatrix());
                        savedMatrix.reset();

                        float[] imgCurrentValues = getMatrixValues(imageCurrentMatrix);
                        imageCurrentMatrix.invert(imageCurrentMatrix);
                        float[] canvasInvertValues = getMatrixValues(imageCurrentMatrix);
                        // Undoes the view's pan, then its zoom. With scale 2 and translation (100,
                        // 50), a touch at (300, 250) becomes (200, 200) and then (100, 100) in the
                        // bitmap, which the view draws back at 300, 250.
                        savedMatrix.postTranslate(-imgCurrentValues[Matrix.MTRANS_X], -imgCurrentValues[Matrix.MTRANS_Y]);
                        savedMatrix.postScale(canvasInvertValues[Matrix.MSCALE_X], canvasInvertValues[Matrix.MSCALE_Y]);
                        // Both canvases get the same matrix, so the erase stroke and its mask
                        // record land on the same bitmap pixels.
                        pcanvas.setMatrix(savedMatrix);
                        dummyLayerCanvas.setMatrix(savedMatrix);

                        switch (motionEvent.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                            {
                                startX = motionEvent.getX();
                                startY = motionEvent.getY();
                                touch_start(startX, startY);
                                // The preview is brushSize wide, so half of that centres it on
                                // the finger.
                                p1.leftMargin = (int) (startX - brushSize / 2);
                                p1.topMargin = (int) (startY - brushSize / 2);
                                // Moves the brush preview so it follows the finger on down and
                                // move events.
                                fingerPaint.setLayoutParams(p1);
                                break;
                            }
                            case MotionEvent.ACTION_MOVE:
                            {

                                startX = motionEvent.getX();
                                startY = motionEvent.getY();
                                touch_move(startX, startY);
                                p1.leftMargin = (int) (startX - brushSize / 2);
                                p1.topMargin = (int) (startY - brushSize / 2);
                                fingerPaint.setLayoutParams(p1);
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            {
                                // Release only clears the path; every segment was already drawn
                                // during the moves.
                                touch_up();
                                break;

                            }
                        }
                        // Setting the bitmap again makes the view redraw with the pixels just
                        // erased.
                        iv.setImageBitmap(bitmap);
                        // Returning true consumes the down event, so this listener keeps receiving
                        // the move and release events of the gesture.
                        return true;
                    }
                });

            }
        });
        mBrushSizeSeekBar.setOnSeekBarChangeListener(new AppCompatSeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar,
                                          int progresValue, boolean fromUser) {

                // Progress 0 gives 30 and progress 50 gives 80, so the brush is never thinner than
                // the default width.
                brushSize = progresValue + 30;
                // Both paints get the new width so the mask stays the same shape as the erase
                // stroke.
                dummyLayerPaint.setStrokeWidth(brushSize);
                mPaint.setStrokeWidth(brushSize);
                fingerPaint.setImageBitmap(createbrush(brushSize,(brushSize/2),Paint.Style.STROKE));
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EditorActivity without writing a new image into Util.bmpSelect.
                startActivity(new Intent(getActivity(), EditorActivity.class));
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is ready, the snapshot and hand-off wait until the user closes it;
                // otherwise they happen straight away.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            // Starts loading the next ad for a later done press.
                            requestNewInterstitial();
                            // Hides the brush preview and seek bar first, so they are not captured
                            // in the snapshot.
                            fingerPaint.setVisibility(View.GONE);
                            mBrushSizeSeekBar.setVisibility(View.GONE);
                            smoothEditLayout.buildDrawingCache();
                            // Copies the layout's drawing cache into its own bitmap, which
                            // replaces Util.bmpSelect before EditorActivity starts with the smooth
                            // extra and request code 108.
                            Bitmap bmp_filter = Bitmap.createBitmap(smoothEditLayout.getDrawingCache());
                            Intent i = new Intent(getActivity(),EditorActivity.class);
                            i.putExtra("smooth","apply_smooth");
                            Util.bmpSelect = bmp_filter;
                            startActivityForResult(i,108);
                        }
                    });
                } else {
                    // Same capture and hand-off as after the ad closes, done immediately when no
                    // ad is loaded.
                    fingerPaint.setVisibility(View.GONE);
                    mBrushSizeSeekBar.setVisibility(View.GONE);
                    smoothEditLayout.buildDrawingCache();
                    Bitmap bmp_filter = Bitmap.createBitmap(smoothEditLayout.getDrawingCache());
                    Intent i = new Intent(getActivity(),EditorActivity.class);
                    i.putExtra("smooth","apply_smooth");
                    Util.bmpSelect = bmp_filter;
                    startActivityForResult(i,108);
                }
            }
        });

        // Smoothing runs off the main thread; the manual button relies on the paints, canvases and
        // layers that initFunction creates when this task finishes.
        new SmoothTask().execute();
    }

    /**
     * Resets both tabs to the neutral colour; each click handler then highlights its own tab.
     */
    public void setColor() {
        iv_smooth.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        iv_manual.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_smooth.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_manual.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void showLoading(){
        // Not cancellable, so the indicator stays up until the background smoothing finishes and
        // hideLoading runs.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused for the key listener below to receive the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return handleBackKey(v, keyCode, event);
            }
        });
    }

    private Bitmap createbrush(int size,int pen_size,Paint.Style style )
    {
        // A copy of a blank size x size bitmap becomes the mutable canvas target for the preview
        // circle.
        Bitmap mBitmap = Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
        Bitmap newImage = mBitmap.copy(
                mBitmap.getConfig(), true);
        Canvas mCanvas = new Canvas(newImage);

        Paint mpaint = new Paint();

        mpaint.setAntiAlias(true);
        mpaint.setColor(Color.WHITE);
        mpaint.setStyle(style);
        mpaint.setStrokeWidth(2);

        // The circle is centred at size/2 with radius pen_size - 2; for a 30 brush that is radius
        // 13, and the 2-pixel stroke reaches 14 from the centre, inside the 30x30 bitmap.
        mCanvas.drawCircle(size/2,size/2,pen_size-2, mpaint);

        return newImage;
    }
    public static float[] getMatrixValues(Matrix matrix) {
        // Returns the nine matrix entries in the order the Matrix.MSCALE_X and MTRANS_X style
        // index constants expect.
        float[] f = new float[9];
        matrix.getValues(f);
        return f;
    }

    private void setAutoSmooth()
    {
        // Auto mode disables the brush preview and shows the unedited scaled source in the compare
        // view.
        isAutoSelected = true;
        isManualSelected = false;
        fingerPaint.setVisibility(View.GONE);
        compareView.setVisibility(View.VISIBLE);
        compareView.setImageBitmap(srcBitmap);
    }

    private Bitmap smooth(Bitmap src, double value)
    {
        // The kernel weights the centre pixel 5 against 1 for each of its eight neighbours; the
        // weights sum to 13, the value given as Factor.
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
        convMatrix.applyConfig(new double[][]{{1, 1, 1},{1, 5, 1},{1, 1, 1}});
        convMatrix.Factor = 13;
        convMatrix.Offset = 1;
        return ConvolutionMatrix.computeConvolution3x3(src, convMatrix);
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Ignores jitter of less than one unit on both axes, so tiny moves neither draw nor shift
        // the last point.
        if (dx >= 1 || dy >= 1) {
            // Curves through the last point to the midpoint toward the new one; from (10, 10) to
            // (14, 10) the segment ends at (12, 10), where the next one starts.
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            dummyLayerPaint.setStrokeWidth(brushSize);
            mPaint.setStrokeWidth(brushSize);
            // A fully transparent paint in DST_IN mode clears the top-layer pixels under the
            // stroke, with a blurred edge from the mask filter, so the smoothed background shows
            // through.
            pcanvas.drawPath(tmpPath, mPaint);
            // Records the same segment in red on the mask, so settingsForDrawMode can clear these
            // areas again after the top layer is rebuilt.
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
            // Each segment is drawn, then discarded, so the path never grows during a long stroke.
            tmpPath.reset();
            tmpPath.moveTo((x + mX) /2,(y + mY) /2);
            mX = x;
            mY = y;
        }
    }

    private void touch_start(float x, float y) {
        // Starts a fresh path at the touch point; nothing is drawn until the first move.
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        mPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeWidth(brushwidth);
    }

    private void touch_up() {
        tmpPath.reset();
    }

    /**
     * Flattens the first bitmap under the second into a new myCombinedBitmap, recycling the
     * previous one. Then it recycles the first input and points pcanvas at a new blank layer-sized
     * bitmap holding the flattened image, so callers must not use the first bitmap afterwards.
     */
    protected void combinedTopImage(Bitmap topBitmap, Bitmap topBitmap2) {
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(topBitmap, 0, 0, null);
        myCombineCanvas.drawBitmap(topBitmap2, 0, 0, null);
        if (topBitmap != null) {
            topBitmap.recycle();
            topBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(topBitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);
    }

    public void drawMode(int diffFirstImg, int diffDrawingFirstImg) {
        // On the first call after initFunction, setImageBitmapReset starts both views from a reset
        // matrix. diffDrawingFirstImg 1 puts the smoothed image underneath, 2 puts topImage there,
        // and other values change nothing.
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            switch (diffDrawingFirstImg) {
                case 1:
                    beautyImg.setImageBitmapReset(Colorized, true, null);
                    beautyImg1.setImageBitmapReset(bitmap, true, null);
                    break;
                case 2:
                    beautyImg.setImageBitmapReset(topImage, true, null);
                    beautyImg1.setImageBitmapReset(bitmap, true, null);
                    break;
                default:
                    break;
            }
        } else {
            // A nonzero diffFirstImg first flattens the two images currently shown into pcanvas's
            // target before the views are updated.
            if (diffFirstImg != 0) {
                combinedTopImage(((BitmapDrawable) beautyImg.getDrawable()).getBitmap(), ((BitmapDrawable) beautyImg1.getDrawable()).getBitmap());
            }
            switch (diffDrawingFirstImg) {
                case 1:
                    beautyImg.setImageBitmap(Colorized);
                    beautyImg1.setImageBitmap(bitmap);
                    beautyImg1.setOnTouchListener((View.OnTouchListener) this);
                    break;
                case 2:
                    beautyImg.setImageBitmap(topImage);
                    beautyImg1.setImageBitmap(bitmap);
                    beautyImg1.setOnTouchListener((View.OnTouchListener) this);
                    break;
            }
        }
    }

    private class SmoothTask extends AsyncTask<Void,Void,Bitmap>
    {

        @Override
        protected Bitmap doInBackground(Void... params) {
            // Recycles any earlier smoothed result before replacing it, freeing its pixel memory.
            if (Colorized != null) {
                Colorized.recycle();
                Colorized = null;
            }
            Colorized = smooth(topImage,1.0);
            smoothBitmap = Colorized.copy(Bitmap.Config.ARGB_8888,true);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap aVoid) {
            super.onPostExecute(aVoid);
            hideLoading();
            // Runs on the main thread only after Colorized exists, because its first drawMode
            // shows Colorized under the top layer.
            initFunction();
            setAutoSmooth();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

    public void initFunction() {
        // Red mask paint with the same width, round joins and 15-pixel blur as the erasing paint,
        // so recorded areas match the erased ones.
        dummyLayerPaint = new Paint();
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Paint.Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
        dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
        dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);
        mPaint = new Paint();
        // Alpha 0 with DST_IN turns this paint into a soft eraser for the top layer.
        mPaint.setAlpha(0);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);
        tmpPath = new Path();
        // The mask starts fully transparent, so the XOR in settingsForDrawMode changes nothing
        // until strokes are recorded.
        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);
        // The top layer starts as an unsmoothed copy of topImage that fully covers the smoothed
        // picture behind it.
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        isFirstTimeLaunch = true;
        drawMode(0, 1);
    }

    final boolean handleBackKey(View view, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the back key's release is handled: it removes this fragment and returns true; the
        // key-down event and all other keys return false.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            result = true;
            getActivity().getSupportFragmentManager().beginTransaction().remove(SmoothFragment.this).commit();
        }
        return result;
    }

    protected void settingsForDrawMode() {
        Paint tempPaint = new Paint();
        // XOR leaves pixels transparent where both topImage and a recorded stroke are opaque,
        // restoring erased areas on the fresh layer.
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        pcanvas.drawBitmap(dummyLayerBmp, 0, 0, tempPaint);
    }

    /**
     * Builds an ad request that marks two devices as test devices and starts loading it into the
     * shared interstitial; onAdClosed calls this again to load the next ad.
     */
    public static void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("474A86D084F480AD4C8D6AEB94A43ADB")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
}
