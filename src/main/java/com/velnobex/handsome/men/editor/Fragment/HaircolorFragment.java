/*
 * Lets the user paint a new hair colour onto the selected photo with a finger, then hands the
 * result to the editor screen. The photo is scaled into topImage, and a GPUImage colour blend
 * filter makes a recoloured copy, Colorized. The two are shown in stacked image views: the back
 * view holds one version and the front view holds the editable layer, bitmap. Finger strokes drawn
 * through pcanvas punch soft transparent holes in the front layer so the back view shows through,
 * and the same strokes are recorded in dummyLayerBmp as a mask of painted areas. Switching between
 * draw and erase rebuilds the front layer from topImage, Colorized and that mask, so the mask must
 * stay in step with every stroke.
 */
package com.velnobex.handsome.men.editor.Fragment;

import android.content.Context;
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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnobex.handsome.men.editor.Activity.EditorActivity;
import com.velnobex.handsome.men.editor.Data.CircularImageView1;
import com.velnobex.handsome.men.editor.Data.CircularImageView2;
import com.velnobex.handsome.men.editor.Data.Util;
import com.velnobex.handsome.men.editor.R;
import com.velnobex.handsome.men.editor.glowlabels.android.ImageViewTouch;
import com.velnobex.handsome.men.editor.glowlabels.android.ImageViewTouchAndDraw;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Serves as click listener for the toolbar and palette, touch listener for the front image view,
 * and listener for the brush-size seek bar.
 */
public class HaircolorFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Flat colour image the static filter factory reads as the blend's second input; toColor
     * refills it just before building each filter, so it always holds the last colour requested.
     */
    public static Bitmap colorBitmap;
    /**
     * The whole photo recoloured with the current palette colour, shown behind the front layer in
     * draw mode and painted into it in erase mode; null if the GPU step fails.
     */
    private Bitmap Colorized;
    /**
     * Editable front layer whose transparent pixels reveal the back view; mode switches replace it
     * with a new bitmap rather than clearing it.
     */
    private Bitmap bitmap;
    /**
     * Scratch image for erase mode: the photo with every painted area cut out.
     */
    private Bitmap drawModeBitmap;
    /**
     * Mask of every painted area; strokes add to it in draw mode and clear it in erase mode.
     */
    private Bitmap dummyLayerBmp;
    private Canvas dummyLayerCanvas;
    private Paint dummyLayerPaint;
    ImageView fingerPaint;
    private RelativeLayout hairColorEditLayout;
    private CircularImageView1 hairColorGalImg;
    private View hairColorGalView;
    private LinearLayout hairColorGallery;
    ImageViewTouch hairColorImgBack;
    ImageViewTouch hairColorImgFront;
    private RelativeLayout hairColorScrollParent;
    private CircularImageView2 hairColorSelected;
    private View hairColorView;
    private ImageView haircolor_cancel;
    private ImageView haircolor_done;
    ImageView haircolor_draw;
    ImageView haircolor_erase;
    /**
     * Chooses the pan-and-zoom branch of onTouch instead of painting.
     */
    private boolean isZoomRequired;
    ImageView iv_close;
    ImageView iv_done;
    AppCompatSeekBar mBrushSizeSeekBar;
    private Paint mPaint;
    /**
     * Last accepted point of the current stroke, in view coordinates.
     */
    private float mX;
    private float mY;
    private Bitmap myCombinedBitmap;
    private Canvas myDrawModeCanavs;
    /**
     * Canvas onto the front layer; onTouch resets its matrix on each event, and it is recreated
     * whenever bitmap is replaced.
     */
    private Canvas pcanvas;
    RelativeLayout rl_main;
    private Bitmap srcBitmap;
    private float startX;
    private float startY;
    private Path tmpPath;
    private Bitmap topImage;
    TextView tv_draw;
    TextView tv_erase;
    Util util;
    /**
     * Follows the seek bar as progress plus 30; brushwidth stays 30 and only seeds the stroke
     * width at touch down, because touch_move sets brushSize before drawing.
     */
    private int brushSize = 30;
    private int brushwidth = 30;
    /**
     * Palette index i is also the swatch view's id, and i + 100 is its tick's id; with 37 entries
     * the ids run 0–36 and 100–136 and never collide.
     */
    private String[] hairColor = new String[]{"#4254b9", "#3b91c3", "#0180ba", "#018ece", "#019db1", "#23818e", "#014448", "#9c507c", "#d25967", "#870116", "#7c1711", "#b34a20", "#c14016", "#854158", "#4b4aa4", "#751b82", "#8e3089", "#4c2f73", "#87638d", "#015d62", "#077c11", "#01984e", "#59a970", "#457d10", "#85bb00", "#7b7b2c", "#887711", "#c8961f", "#cd8d14", "#ca8630", "#6e6773", "#648290", "#3b5562", "#597281", "#50614f", "#606556", "#352a2a"};
    /**
     * Pixel size shared by every working bitmap, copied from topImage.
     */
    private int imageViewHeight = 0;
    private int imageViewWidth = 0;
    /**
     * Set by initFunction so that its drawMode call takes the reset path instead of only swapping
     * images.
     */
    private boolean isFirstTimeLaunch = false;
    private Canvas myCombineCanvas = null;

    /**
     * Keys createFilterForType; it has one entry.
     */
    public enum FilterType {
        HAIR_BLEND_COLOR
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.hairColorView = inflater.inflate(R.layout.hsfragment_haircolor, container, false);
        initViews();
        this.util = new Util(getActivity());
        try {
            // The photo is stretched to exactly 320 by 480 whatever its aspect ratio, so every
            // layer built later has that size and a pixel (x, y) is the same spot in each. Any
            // failure, such as a null source or running out of memory, leaves srcBitmap null.
            this.srcBitmap = Bitmap.createScaledBitmap(Util.bmpSelect, 320, 480, true);
        } catch (Throwable th) {
            this.srcBitmap = null;
        }
        // Without a source the layers are never built, so the views below receive null images and
        // no touch listener is set.
        if (this.srcBitmap != null) {
            // Mutable ARGB_8888 copy kept as the untouched photo for rebuilding layers.
            this.topImage = this.srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.hairColorImgBack.setScaleType(ImageView.ScaleType.MATRIX);
            this.hairColorImgFront.setScaleType(ImageView.ScaleType.MATRIX);
            this.imageViewWidth = this.topImage.getWidth();
            this.imageViewHeight = this.topImage.getHeight();
            this.hairColorImgFront.setOnTouchListener(this);
            this.fingerPaint.setImageBitmap(createbrush(this.brushSize, this.brushSize / 2, Paint.Style.STROKE));
            // Colorized must exist before initFunction, whose drawMode call shows it; the first
            // palette colour is the starting tint.
            this.Colorized = toColor(this.topImage, Color.parseColor(this.hairColor[0]));
            initFunction();
            // Swatches are created first because the click wiring finds them by the ids assigned
            // here.
            setHairColor();
            setOnclickOfHairColor();
        }
        this.hairColorImgBack.setImageBitmap(this.Colorized);
        this.hairColorImgFront.setImageBitmap(this.bitmap);
        this.rl_main.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hsbottom_up));
        this.haircolor_draw.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
        this.tv_draw.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
        return this.hairColorView;
    }

    /**
     * Greys out both toolbar icons and labels; each caller then highlights the active one.
     */
    public void setColor() {
        this.haircolor_erase.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        this.haircolor_draw.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        this.tv_erase.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        this.tv_draw.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Opens the editor without passing any result.
                startActivity(new Intent(getActivity(), EditorActivity.class));
                return;
            case R.id.iv_done:
                // Disabled so a second tap cannot capture and launch again until onResume.
                this.haircolor_done.setEnabled(false);
                // The cursor, seek bar and palette are hidden before the drawing cache is taken.
                this.fingerPaint.setVisibility(View.GONE);
                this.mBrushSizeSeekBar.setVisibility(View.GONE);
                this.hairColorScrollParent.setVisibility(View.GONE);
                // The cache captures the edit layout as displayed, so the stacked back and front
                // views, with their current zoom, become one bitmap.
                this.hairColorEditLayout.buildDrawingCache();
                Bitmap bmp_filter = Bitmap.createBitmap(this.hairColorEditLayout.getDrawingCache());
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtra("haircolor", "apply_haircolor");
                // Replacing the shared selection image is how the result reaches EditorActivity;
                // the extra marks it as coming from this screen.
                Util.bmpSelect = bmp_filter;
                startActivityForResult(intent, 105);
                return;
            case R.id.iv_draw:
                // The front layer is rebuilt from the mask before the back view switches to
                // Colorized, so earlier strokes show as colour.
                settingsForDrawMode();
                this.hairColorImgBack.setImageBitmap(this.Colorized);
                this.hairColorImgFront.setImageBitmap(this.bitmap);
                this.hairColorImgFront.setOnTouchListener(this);
                // Strokes now add red to the mask.
                this.dummyLayerPaint.setXfermode(null);
                setColor();
                this.haircolor_draw.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                this.tv_draw.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                return;
            case R.id.iv_erase:
                // The front layer becomes Colorized inside painted areas and the photo elsewhere,
                // while the back shows the plain photo, so new strokes reveal the original.
                settingsForEraseMode();
                this.hairColorImgBack.setImageBitmap(this.topImage);
                this.hairColorImgFront.setImageBitmap(this.bitmap);
                this.hairColorImgFront.setOnTouchListener(this);
                // CLEAR makes strokes remove painted area from the mask, keeping it in step with
                // what erasing shows.
                this.dummyLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                setColor();
                this.haircolor_erase.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                this.tv_erase.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                return;
            default:
                return;
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = true;
        // New layout params each event place the brush cursor by margins; width and height wrap
        // the cursor image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both views switch to image mode and get the event; the touched view's result decides
        // handled, and an IllegalArgumentException from either leaves it false.
        if (this.isZoomRequired) {
            handled = false;
            try {
                ((ImageViewTouchAndDraw) this.hairColorImgBack).setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                ((ImageViewTouchAndDraw) this.hairColorImgFront).setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                this.hairColorImgBack.onTouchEvent(event);
                handled = ((ImageViewTouchAndDraw) v).onTouchEvent(event);
            } catch (IllegalArgumentException e) {
            }
        } else {
            // Map view touch coordinates onto the unscaled bitmap canvases
            Matrix inverse = new Matrix();
            // Copied so that inverting it leaves the view's own matrix unchanged.
            Matrix touch = new Matrix(((ImageViewTouchAndDraw) v).getImageMatrix());
            inverse.reset();
            float[] mValuesTouch = getMatrixValues(touch);
            touch.invert(touch);
            float[] mValuesInverse = getMatrixValues(touch);
            // Translation is removed first, then the inverse scale applied: with x scale 2 and x
            // translation 40, a touch at x 140 lands on bitmap x (140 - 40) * 0.5 = 50.
            inverse.postTranslate(-mValuesTouch[2], -mValuesTouch[5]);
            inverse.postScale(mValuesInverse[0], mValuesInverse[4]);
            // Both canvases get the same mapping so the visible stroke and the mask stroke cover
            // the same pixels.
            this.pcanvas.setMatrix(inverse);
            this.dummyLayerCanvas.setMatrix(inverse);
            // The raw action is compared, so secondary-pointer and cancel actions match no case
            // and only refresh the view.
            switch (event.getAction()) {
                // On down, the cursor image is centred on the finger using its width, brushSize.
                case MotionEvent.ACTION_DOWN:
                    this.startX = event.getX();
                    this.startY = event.getY();
                    touch_start(this.startX, this.startY);
                    // With brushSize 30, a touch at (100, 200) puts the cursor's top-left corner
                    // at (85, 185).
                    params.leftMargin = (int) (this.startX - this.brushSize / 2);
                    params.topMargin = (int) (this.startY - this.brushSize / 2);
                    this.fingerPaint.setLayoutParams(params);
                    // The palette is hidden while a finger is down and shown again on release.
                    this.hairColorScrollParent.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    this.hairColorScrollParent.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.startX = event.getX();
                    this.startY = event.getY();
                    touch_move(this.startX, this.startY);
                    params.leftMargin = (int) (this.startX - this.brushSize / 2);
                    params.topMargin = (int) (this.startY - this.brushSize / 2);
                    this.fingerPaint.setLayoutParams(params);
                    break;
            }
            ((ImageViewTouchAndDraw) v).setImageBitmap(this.bitmap);
        }
        return handled;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 gives the minimum width of 30; the cursor image is rebuilt so its ring
        // matches the new width.
        this.brushSize = progress + 30;
        this.dummyLayerPaint.setStrokeWidth(this.brushSize);
        this.mPaint.setStrokeWidth(this.brushSize);
        this.fingerPaint.setImageBitmap(createbrush(this.brushSize, this.brushSize / 2, Paint.Style.STROKE));
    }

    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Done was disabled when it started the editor; coming back allows it again.
        this.haircolor_done.setEnabled(true);
        getView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return handleBackKey(v, keyCode, event);
            }
        });
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Swatch image filled with one colour; setHairColor sizes the swatch view to 50 by 50.
     */
    private Bitmap createColorBtimap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Draws a 2 px white circle of radius inner_width - 2 centred in a width-by-width bitmap; for
     * width 30 and inner_width 15 it has radius 13 around (15, 15). The style argument picks
     * outline or filled.
     */
    private Bitmap createbrush(int width, int inner_width, Paint.Style style) {
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        bitmap = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(style);
        paint.setStrokeWidth(2.0f);
        canvas.drawCircle(width / 2, width / 2, inner_width - 2, paint);
        return bitmap;
    }

    /**
     * Hides every tick, found by the i + 100 ids setHairColor assigned, so only the newly chosen
     * swatch can show one.
     */
    private void disableOtherImageView() {
        for (int i = 0; i < this.hairColor.length; i++) {
            ((CircularImageView2) this.hairColorView.findViewById(i + 100)).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the nine values in Matrix order: indexes 0 and 4 are the x and y scale, 2 and 5 the
     * x and y translation.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] p = new float[9];
        matrix.getValues(p);
        return p;
    }

    /**
     * Binds views from the inflated layout and registers this fragment as their listener;
     * hairColorView must already be inflated.
     */
    private void initViews() {
        this.hairColorImgBack = (ImageViewTouch) this.hairColorView.findViewById(R.id.haircolor_imageview_background);
        this.hairColorImgFront = (ImageViewTouch) this.hairColorView.findViewById(R.id.haircolor_imageview_foreground);
        this.hairColorEditLayout = (RelativeLayout) this.hairColorView.findViewById(R.id.haircolor_edit_layout);
        this.tv_draw = (TextView) this.hairColorView.findViewById(R.id.tv_draw);
        this.tv_erase = (TextView) this.hairColorView.findViewById(R.id.tv_erase);
        this.haircolor_draw = (ImageView) this.hairColorView.findViewById(R.id.iv_draw);
        this.haircolor_erase = (ImageView) this.hairColorView.findViewById(R.id.iv_erase);
        this.haircolor_cancel = (ImageView) this.hairColorView.findViewById(R.id.iv_close);
        this.haircolor_done = (ImageView) this.hairColorView.findViewById(R.id.iv_done);
        this.hairColorScrollParent = (RelativeLayout) this.hairColorView.findViewById(R.id.hair_color_scroll_parent);
        this.hairColorGallery = (LinearLayout) this.hairColorView.findViewById(R.id.hair_color_gallery);
        this.mBrushSizeSeekBar = (AppCompatSeekBar) this.hairColorView.findViewById(R.id.sb_hair);
        this.fingerPaint = (ImageView) this.hairColorView.findViewById(R.id.haircolor_fingerpoint);
        this.rl_main = (RelativeLayout) this.hairColorView.findViewById(R.id.rl_main);
        this.hairColorScrollParent = (RelativeLayout) this.hairColorView.findViewById(R.id.hair_color_scroll_parent);
        this.haircolor_draw.setOnClickListener(this);
        this.haircolor_erase.setOnClickListener(this);
        this.haircolor_cancel.setOnClickListener(this);
        this.haircolor_done.setOnClickListener(this);
        this.mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
    }

    private void setHairColor() {
        for (int i = 0; i < this.hairColor.length; i++) {
            // A fresh item layout for each colour; the fields keep only the last item built.
            this.hairColorGalView = getLayoutInflater().inflate(R.layout.hshaircolor_gal_lay, null);
            this.hairColorGalImg = (CircularImageView1) this.hairColorGalView.findViewById(R.id.haircolor_img);
            this.hairColorSelected = (CircularImageView2) this.hairColorGalView.findViewById(R.id.haircolor_tick);
            // These ids tie each view to its palette index; the click listeners and
            // disableOtherImageView look views up by them.
            this.hairColorGalImg.setId(i);
            this.hairColorSelected.setId(i + 100);
            this.hairColorGalImg.setImageBitmap(createColorBtimap(Color.parseColor(this.hairColor[i])));
            this.hairColorGalImg.setLayoutParams(new FrameLayout.LayoutParams(50, 50));
            this.hairColorGalImg.setBorderWidth(3);
            this.hairColorSelected.setLayoutParams(new FrameLayout.LayoutParams(60, 60));
            this.hairColorGallery.addView(this.hairColorGalView);
        }
    }

    private void setOnclickOfHairColor() {
        for (int i = 0; i < this.hairColor.length; i++) {
            final ImageView imgHairColor = (ImageView) this.hairColorView.findViewById(i);
            imgHairColor.setOnClickListener(new View.OnClickListener() {
                // The captured id is the palette index used for both the colour and the tick.
                final int img = imgHairColor.getId();

                public void onClick(View v) {
                    disableOtherImageView();
                    // Recolouring starts from topImage, not the previous result, so tints never
                    // stack.
                    Colorized = toColor(topImage, Color.parseColor(hairColor[this.img]));
                    hairColorImgBack.setImageBitmap(Colorized);
                    // Draw mode is forced and the front layer rebuilt from the mask, so areas
                    // already painted show the new colour at once.
                    settingsForDrawMode();
                    dummyLayerPaint.setXfermode(null);
                    // The toolbar shows draw mode too.
                    setColor();
                    haircolor_draw.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                    tv_draw.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                    hairColorImgFront.setImageBitmap(bitmap);
                    hairColorImgFront.setOnTouchListener(HaircolorFragment.this);
                    hairColorImgBack.setImageBitmapReset(Colorized, true);
                    hairColorImgFront.setImageBitmapReset(bitmap, true);
                    ((CircularImageView2) hairColorView.findViewById(this.img + 100)).setVisibility(View.VISIBLE);
                    System.gc();
                }
            });
        }
    }

    /**
     * Ignores moves under 1 px on both axes. Each accepted move draws one quadratic segment from
     * the previous midpoint, curving through the last point, to the new midpoint: from last point
     * (10, 10) to (20, 14) the curve ends at (15, 12). The path then restarts at that midpoint, so
     * each event renders only its new piece.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - this.mX);
        float dy = Math.abs(y - this.mY);
        if (dx >= 1.0f || dy >= 1.0f) {
            this.tmpPath.quadTo(this.mX, this.mY, (this.mX + x) / 2.0f, (this.mY + y) / 2.0f);
            this.mPaint.setStrokeWidth(this.brushSize);
            this.dummyLayerPaint.setStrokeWidth(this.brushSize);
            // Because mPaint is fully transparent with DST_IN, covered front-layer pixels become
            // transparent with blurred edges, while the mask gets the same stroke.
            this.pcanvas.drawPath(this.tmpPath, this.mPaint);
            this.dummyLayerCanvas.drawPath(this.tmpPath, this.dummyLayerPaint);
            this.tmpPath.reset();
            this.tmpPath.moveTo((this.mX + x) / 2.0f, (this.mY + y) / 2.0f);
            this.mX = x;
            this.mY = y;
        }
    }

    /**
     * Starts a new path at the touch point; nothing is drawn until the first accepted move.
     */
    private void touch_start(float x, float y) {
        this.tmpPath.reset();
        this.tmpPath.moveTo(x, y);
        this.mX = x;
        this.mY = y;
        this.mPaint.setStrokeWidth(this.brushwidth);
        this.dummyLayerPaint.setStrokeWidth(this.brushwidth);
    }

    /**
     * Each segment is already drawn, so a tap without movement paints nothing.
     */
    private void touch_up() {
        this.tmpPath.reset();
    }

    /**
     * Flattens backImg under forImg into myCombinedBitmap, recycles backImg, and points pcanvas at
     * a new blank bitmap holding a copy of the flattened image. The previous combined bitmap is
     * recycled first, so only one exists at a time.
     */
    protected void combinedTopImage(Bitmap backImg, Bitmap forImg) {
        if (this.myCombinedBitmap != null) {
            this.myCombinedBitmap.recycle();
            this.myCombinedBitmap = null;
        }
        this.myCombinedBitmap = Bitmap.createBitmap(this.imageViewWidth, this.imageViewHeight, Bitmap.Config.ARGB_8888);
        this.myCombineCanvas = new Canvas();
        this.myCombineCanvas.setBitmap(this.myCombinedBitmap);
        this.myCombineCanvas.drawBitmap(backImg, 0.0f, 0.0f, null);
        this.myCombineCanvas.drawBitmap(forImg, 0.0f, 0.0f, null);
        if (backImg != null) {
            backImg.recycle();
            backImg = Bitmap.createBitmap(this.imageViewWidth, this.imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        this.pcanvas = new Canvas();
        this.pcanvas.setBitmap(backImg);
        this.pcanvas.drawBitmap(this.myCombinedBitmap, 0.0f, 0.0f, null);
    }

    public void drawMode(int flag, int mode) {
        // Mode 1 pairs Colorized with the front layer and mode 2 the plain photo; other modes
        // change nothing. The first call after initFunction uses the reset setters, clears the
        // flag and returns.
        if (this.isFirstTimeLaunch) {
            this.isFirstTimeLaunch = false;
            switch (mode) {
                case 1:
                    this.hairColorImgBack.setImageBitmapReset(this.Colorized, true, null);
                    this.hairColorImgFront.setImageBitmapReset(this.bitmap, true, null);
                    return;
                case 2:
                    this.hairColorImgBack.setImageBitmapReset(this.topImage, true, null);
                    this.hairColorImgFront.setImageBitmapReset(this.bitmap, true, null);
                    return;
                default:
                    return;
            }
        }
        // A non-zero flag flattens the images the views currently show before they are swapped.
        if (flag != 0) {
            combinedTopImage(((BitmapDrawable) this.hairColorImgBack.getDrawable()).getBitmap(), ((BitmapDrawable) this.hairColorImgFront.getDrawable()).getBitmap());
        }
        switch (mode) {
            case 1:
                this.hairColorImgBack.setImageBitmap(this.Colorized);
                this.hairColorImgFront.setImageBitmap(this.bitmap);
                this.hairColorImgFront.setOnTouchListener(this);
                return;
            case 2:
                this.hairColorImgBack.setImageBitmap(this.topImage);
                this.hairColorImgFront.setImageBitmap(this.bitmap);
                this.hairColorImgFront.setOnTouchListener(this);
                return;
            default:
                return;
        }
    }

    public void initFunction() {
        this.dummyLayerPaint = new Paint();
        // The mask colour only needs to be opaque: XOR later uses its alpha to cut painted areas
        // out of the photo.
        this.dummyLayerPaint.setColor(Color.RED);
        this.dummyLayerPaint.setAntiAlias(true);
        this.dummyLayerPaint.setStyle(Paint.Style.STROKE);
        this.dummyLayerPaint.setStrokeWidth(this.brushwidth);
        this.dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
        this.dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
        // Both paints share width, round joins and caps and a 15 px blur, so the mask edge matches
        // the visible stroke edge.
        this.dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL));
        this.dummyLayerPaint.setFilterBitmap(false);
        this.mPaint = new Paint();
        // Alpha 0 with DST_IN multiplies covered destination pixels by zero, making them
        // transparent.
        this.mPaint.setAlpha(0);
        this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(this.brushwidth);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL));
        this.mPaint.setFilterBitmap(false);
        this.tmpPath = new Path();
        // Every layer takes the photo's size, so imageViewWidth and imageViewHeight must be set
        // before this runs.
        this.dummyLayerBmp = Bitmap.createBitmap(this.imageViewWidth, this.imageViewHeight, Bitmap.Config.ARGB_8888);
        this.dummyLayerCanvas = new Canvas();
        this.dummyLayerCanvas.setBitmap(this.dummyLayerBmp);
        this.bitmap = Bitmap.createBitmap(this.imageViewWidth, this.imageViewHeight, Bitmap.Config.ARGB_8888);
        this.pcanvas = new Canvas();
        this.pcanvas.setBitmap(this.bitmap);
        // The front layer starts as an exact copy of the photo, so nothing looks coloured until
        // painted.
        this.pcanvas.drawBitmap(this.topImage, 0.0f, 0.0f, null);
        this.isFirstTimeLaunch = true;
        drawMode(0, 1);
    }

    final boolean handleBackKey(View view, int keyCode, KeyEvent event) {
        // Reacts only to the key release of the back key. It removes this fragment.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        // Returning true consumes the key release.
        return true;
    }

    protected void settingsForDrawMode() {
        Paint paint = new Paint();
        // XOR of two opaque pixels is transparent, so the mask cuts holes in the photo copy
        // exactly where colour was painted, and the back view fills them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // The old front layer is recycled and replaced by a blank one; callers give the views the
        // new bitmap right after.
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
            this.bitmap = Bitmap.createBitmap(this.imageViewWidth, this.imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        // A new canvas is needed because the old one targets the recycled bitmap; its identity
        // matrix puts both full-size draws at pixel (0, 0).
        this.pcanvas = new Canvas();
        this.pcanvas.setBitmap(this.bitmap);
        this.pcanvas.drawBitmap(this.topImage, 0.0f, 0.0f, null);
        this.pcanvas.drawBitmap(this.dummyLayerBmp, 0.0f, 0.0f, paint);
    }

    protected void settingsForEraseMode() {
        if (this.drawModeBitmap != null) {
            this.drawModeBitmap.recycle();
            this.drawModeBitmap = null;
        }
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // Built the same way as the draw-mode layer: the photo with painted areas cut out.
        this.drawModeBitmap = Bitmap.createBitmap(this.imageViewWidth, this.imageViewHeight, Bitmap.Config.ARGB_8888);
        this.myDrawModeCanavs = new Canvas();
        this.myDrawModeCanavs.setBitmap(this.drawModeBitmap);
        this.myDrawModeCanavs.drawBitmap(this.topImage, 0.0f, 0.0f, null);
        this.myDrawModeCanavs.drawBitmap(this.dummyLayerBmp, 0.0f, 0.0f, paint);
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
            this.bitmap = Bitmap.createBitmap(this.imageViewWidth, this.imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        this.pcanvas = new Canvas();
        this.pcanvas.setBitmap(this.bitmap);
        // The front layer becomes Colorized with the cut-out photo drawn over it, so it looks like
        // the finished result until erase strokes open it onto the plain photo.
        this.pcanvas.drawBitmap(this.Colorized, 0.0f, 0.0f, null);
        this.pcanvas.drawBitmap(this.drawModeBitmap, 0.0f, 0.0f, null);
    }

    public Bitmap toColor(Bitmap srcImg, int color) {
        Bitmap cloneBitmap = null;
        int height = srcImg.getHeight();
        try {
            // colorBitmap is filled before the filter is built because the factory reads that
            // static field; it matches the photo's size.
            colorBitmap = Bitmap.createBitmap(srcImg.getWidth(), height, Bitmap.Config.ARGB_8888);
            colorBitmap.eraseColor(color);
            GPUImage gpu = new GPUImage(getActivity());
            // Colour blending keeps the photo's luminosity and takes hue and saturation from the
            // flat colour, so hair shading survives the tint.
            gpu.setFilter(ApplyHairColorBlending(getActivity()));
            gpu.setImage(srcImg);
            cloneBitmap = gpu.getBitmapWithFilterApplied(srcImg);
        } catch (Exception | OutOfMemoryError e) {
        }
        // Null when bitmap creation or filtering throws an Exception or runs out of memory.
        return cloneBitmap;
    }

    public GPUImageFilter ApplyHairColorBlending(Context context) {
        return createFilterForType(context, FilterType.HAIR_BLEND_COLOR);
    }

    public GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case HAIR_BLEND_COLOR:
                return createHairColorBlendFilter(context, GPUImageColorBlendFilter.class);
            default:
                // Throws for any type without a filter; the current enum has only one entry.
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Gives a new colour blend filter colorBitmap as its second image; any Throwable yields a null
     * filter.
     */
    private static GPUImageFilter createHairColorBlendFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterClass) {
        GPUImageFilter filter;
        try {
            filter = new GPUImageColorBlendFilter();
            ((GPUImageColorBlendFilter) filter).setBitmap(colorBitmap);
        } catch (Throwable th) {
            filter = null;
        }
        return filter;
    }
}
