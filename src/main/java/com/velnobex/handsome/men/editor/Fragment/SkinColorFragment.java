/*
 * Recolors a 330x500 copy of the shared selected picture with one of fifteen swatch colors through
 * a GPUImage color blend, and lets the user brush that color onto parts of the picture. Two
 * stacked image views do the work: the back one shows the recolored picture in draw mode or the
 * plain picture in erase mode, and the front one shows an editable bitmap whose pixels are cleared
 * along each stroke so the back shows through. A separate transparent layer records every painted
 * stroke, and the front bitmap is rebuilt from the picture and that record whenever the mode or
 * color changes. Touch points are mapped into bitmap space through the inverse of the view's image
 * matrix, and Done captures the edit layout into Util's shared bitmap before starting the editor
 * activity.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
 * Acts as the click handler for the toolbar, the touch handler of the front image view, and the
 * listener of the brush size seek bar.
 */
public class SkinColorFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Solid-color bitmap that toColor fills and the blend filter reads as its second input; it is
     * static so the static filter factory can reach it, and each toColor call replaces it.
     */
    public static Bitmap colorBitmap = null;
    /**
     * Starting stroke width of both paints, also applied at each touch down; touch_move swaps in
     * brushSize before it draws anything.
     */
    static private int brushwidth = 30;
    ImageViewTouch skinColorImgBack, skinColorImgFront;
    private ImageView fingerPaint;
    TextView tv_draw, tv_erase;
    RelativeLayout rl_main;
    AppCompatSeekBar mBrushSizeSeekBar;
    Util util;
    /**
     * bitmap is the front layer the strokes clear; Colorized is the whole picture blended with the
     * current swatch color and is null if that blend failed.
     */
    private Bitmap bitmap, Colorized;
    private ImageView skincolor_draw, skincolor_erase, skincolor_cancel, skincolor_done;
    /**
     * brushSize is the seek bar progress plus 30, so it never drops below 30; the two view sizes
     * both hold the 330x500 layer size, not on-screen sizes.
     */
    private int brushSize = 30, imageViewHeight = 0,
            imageViewWidth = 0;
    /**
     * isFirstTimeLaunch makes the next drawMode call reset the views' zoom instead of only
     * swapping bitmaps. isZoomRequired, when true, routes touches to pan and zoom instead of
     * painting.
     */
    private boolean isFirstTimeLaunch = false, isZoomRequired;
    /**
     * pcanvas targets the current front layer and is replaced whenever that bitmap is rebuilt,
     * which is why onTouch sets its matrix anew on every event.
     */
    private Canvas myCombineCanvas = null, dummyLayerCanvas, pcanvas, myDrawModeCanavs;
    private Bitmap topImage, dummyLayerBmp, myCombinedBitmap, drawModeBitmap;
    private Paint mPaint, dummyLayerPaint;
    /**
     * mX and mY hold the last accepted touch point, which touch_move uses as the control point of
     * the next curve.
     */
    private float startX, startY, mX, mY;
    private Path tmpPath;
    private LinearLayout skinColorGallery;
    private View skinColorView, skinColorGalView;
    private RelativeLayout skinColorEditLayout;
    private RelativeLayout skinColorScrollParent;
    private CircularImageView1 skinColorGalImg;
    private CircularImageView2 skinColorSelected;
    private Bitmap srcBitmap;

    /**
     * Fully opaque ARGB swatches; an index is also the view id of its swatch, and index plus 100
     * is the id of its tick mark. Index 0 is the color applied on first open.
     */
    private int[] skinColor = {0xFFFFF3F6, // 0
            0xFFFBCFCC, // 1
            0xFFECC19E, // 2
            0xFFDEC4B6,// 3
            0xFFD0A59B,// 4
            0xFFE1A771,// 5
            0xFFEE8981, // 6
            0xFFDB9C82, // 7
            0xFF985D33, // 8
            0xFFBB764F, // 9
            0xFF83574A, // 10
            0xFF643116, // 11
            0xFF5F3C28, // 12
            0xFF3C1906, // 13
            0xFFE1A77F, // 14
    };

    /**
     * Order matters here: the views are bound first, topImage and its size must exist before
     * initFunction builds layers of that size, and setSkinColor must add the swatches before
     * setOnclickOfSkinColor looks them up by id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        skinColorView = inflater.inflate(R.layout.hsfragment_skincolor, container, false);

        initViews();
        util = new Util(getActivity());

        try {
            // Every layer is sized from this fixed 330x500 copy, so all layers share one size and
            // can be drawn at (0, 0). Any failure here leaves srcBitmap null, and the whole layer
            // setup below, down to the paint's mode, is skipped.
            srcBitmap = Bitmap.createScaledBitmap(Util.bmpSelect, 330, 500, true);

        } catch (Throwable e) {
            srcBitmap = null;
        }

        if (srcBitmap != null) {
            // A mutable ARGB_8888 copy, so the layers drawn from it share one pixel format.
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // MATRIX scale type lets the touch views position the image with their own matrix,
            // which onTouch then inverts.
            skinColorImgBack.setScaleType(ImageView.ScaleType.MATRIX);
            skinColorImgFront.setScaleType(ImageView.ScaleType.MATRIX);
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();
            skinColorImgFront.setOnTouchListener(this);
            // Ring preview of the brush, brushSize pixels wide.
            fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));

            // Blended with the first swatch color before initFunction, whose first drawMode call
            // puts Colorized in the back view.
            Colorized = toColor(topImage, skinColor[0]);
            initFunction();
            setSkinColor();
            setOnclickOfSkinColor();

            // Draw mode: recolored picture behind, editable copy of the plain picture in front; a
            // null xfermode lets strokes add to the record layer normally.
            skinColorImgBack.setImageBitmap(Colorized);
            skinColorImgFront.setImageBitmap(bitmap);
            skinColorImgFront.setOnTouchListener(this);
            dummyLayerPaint.setXfermode(null);
        }
        Animation bottomUp = AnimationUtils.loadAnimation(getContext(),
                R.anim.hsbottom_up);
        rl_main.startAnimation(bottomUp);

        // The screen opens in draw mode, so the draw tool starts highlighted.
        skincolor_draw.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
        tv_draw.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));

        return skinColorView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done was disabled when it started the editor; coming back allows it again.
        skincolor_done.setEnabled(true);
    }

    /**
     * Puts both tool icons and labels back to the idle color; callers then highlight the active
     * tool.
     */
    public void setColor() {
        skincolor_erase.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        skincolor_draw.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_erase.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
        tv_draw.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.icon_color));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_draw:
                // Rebuilds the front layer from the plain picture with every recorded stroke
                // punched out, so painted areas keep showing the recolored back.
                settingsForDrawMode();
                skinColorImgBack.setImageBitmap(Colorized);
                skinColorImgFront.setImageBitmap(bitmap);
                skinColorImgFront.setOnTouchListener(this);
                dummyLayerPaint.setXfermode(null);
                setColor();
                skincolor_draw.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_draw.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                break;

            case R.id.iv_erase:
                // Rebuilds the front layer as the finished composite, so the screen looks
                // unchanged while the back view switches to the plain picture that erasing
                // reveals.
                settingsForEraseMode();
                skinColorImgBack.setImageBitmap(topImage);
                skinColorImgFront.setImageBitmap(bitmap);
                skinColorImgFront.setOnTouchListener(this);
                // In erase mode strokes clear the record layer too, so a later switch to draw mode
                // no longer treats those areas as painted.
                dummyLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                setColor();
                skincolor_erase.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                tv_erase.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                break;

            case R.id.iv_done:
                // Disabling done blocks a second capture and launch until onResume. Overlays are
                // hidden before the drawing cache is built.
                skincolor_done.setEnabled(false);
                fingerPaint.setVisibility(View.GONE);
                mBrushSizeSeekBar.setVisibility(View.GONE);
                skinColorScrollParent.setVisibility(View.GONE);
                skinColorEditLayout.buildDrawingCache();
                // The drawing cache holds what the edit layout shows, that is the back view seen
                // through the cleared parts of the front.
                Bitmap bmp_filter = Bitmap.createBitmap(skinColorEditLayout.getDrawingCache());
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                intent.putExtra("skincolor", "apply_skincolor");
                // bmpSelect is the same static field onCreateView read the picture from, so the
                // editor receives the result through it.
                util.bmpSelect = bmp_filter;
                startActivityForResult(intent, 106);
                break;

            case R.id.iv_close:
                // Returns to the editor without the result extra or a changed shared picture.
                Intent skinColor = new Intent(getActivity(), EditorActivity.class);
                startActivity(skinColor);
                break;
        }
    }

    /**
     * Paints in the front layer's bitmap coordinates; each event rebuilds the view-to-bitmap
     * mapping because the user may have zoomed or panned and pcanvas may have been replaced.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        ImageViewTouchAndDraw imageViewTouchAndDraw = (ImageViewTouchAndDraw) view;
        RelativeLayout.LayoutParams FPParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Both views get the same events so their zoom and pan stay aligned; if handling throws
        // IllegalArgumentException the event is reported as not consumed.
        if (isZoomRequired) {
            try {
                ((ImageViewTouchAndDraw) skinColorImgBack)
                        .setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                ((ImageViewTouchAndDraw) skinColorImgFront)
                        .setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                skinColorImgBack.onTouchEvent(event);
                return imageViewTouchAndDraw.onTouchEvent(event);

            } catch (IllegalArgumentException e) {
            }
        } else {
            // invB undoes the image matrix: subtract its translation, then multiply by the inverse
            // scale. With scale 2 and translation (40, 60), a touch at (140, 260) becomes (100,
            // 200) and then (50, 100), the bitmap pixel drawn at that spot.
            Matrix invB = new Matrix();
            Matrix imageMatrix = new Matrix(
                    imageViewTouchAndDraw.getImageMatrix());
            invB.reset();
            float[] mat = getMatrixValues(imageMatrix);
            imageMatrix.invert(imageMatrix);
            float[] inv_mat = getMatrixValues(imageMatrix);
            invB.postTranslate(-mat[2], -mat[5]);
            invB.postScale(inv_mat[0], inv_mat[4]);
            // Both canvases get the same mapping so the front layer and the stroke record stay
            // aligned pixel for pixel.
            pcanvas.setMatrix(invB);
            dummyLayerCanvas.setMatrix(invB);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    touch_start(startX, startY);

                    // The indicator is brushSize wide, so its top-left sits half of that up and left
                    // of the touch.
                    FPParams.leftMargin = (int) (startX - brushSize / 2);
                    FPParams.topMargin = (int) (startY - brushSize / 2);
                    fingerPaint.setLayoutParams(FPParams);

                    // The swatch gallery is hidden while a finger is down and shown again on
                    // ACTION_UP.
                    skinColorScrollParent.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    startX = event.getX();
                    startY = event.getY();

                    touch_move(startX, startY);

                    FPParams.leftMargin = (int) (startX - brushSize / 2);
                    FPParams.topMargin = (int) (startY - brushSize / 2);
                    fingerPaint.setLayoutParams(FPParams);

                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    skinColorScrollParent.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Setting the bitmap again makes the view redraw the pixels just changed.
            imageViewTouchAndDraw.setImageBitmap(bitmap);
            return true;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 10 gives a 40 pixel brush; both paints and the ring preview follow at once.
        brushSize = progress + 30;
        dummyLayerPaint.setStrokeWidth(brushSize);
        mPaint.setStrokeWidth(brushSize);
        fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2,
                Paint.Style.STROKE));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    //create bitmap of color for skin image
    private Bitmap createColorBtimap(int color) {
        // 80x80 solid block shown inside a swatch's circular view.
        int w = 80, h = 80;
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(w, h, conf);
        bmp.eraseColor(color);
        return bmp;
    }

    /**
     * Draws a white 2 pixel ring centred in a width by width transparent bitmap. For width 40 and
     * radius 20 the circle has radius 18 around (20, 20), so with the stroke the ring ends at 19
     * and stays inside the bitmap.
     */
    private Bitmap createbrush(int width, int radius, Paint.Style paintStyle) {
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        bitmap = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(paintStyle);
        paint.setStrokeWidth(2);
        canvas.drawCircle(width / 2, width / 2, radius - 2, paint);
        return bitmap;
    }

    /**
     * Hides the tick of every swatch, ids 100 to 114, before a click shows the chosen one.
     */
    private void disableOtherImageView() {
        for (int i = 0; i < skinColor.length; i++) {
            CircularImageView2 v = (CircularImageView2) skinColorView.findViewById(i + 100);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Fills colorBitmap with the color at the source size before building the filter, because the
     * filter takes colorBitmap as its second input. Any exception or OutOfMemoryError leaves the
     * result null.
     */
    public Bitmap toColor(Bitmap source, int color) {
        Bitmap bmp = null;
        int height = source.getHeight();
        try {
            colorBitmap = Bitmap.createBitmap(source.getWidth(), height,
                    Bitmap.Config.ARGB_8888);
            colorBitmap.eraseColor(color);
            GPUImage gpuImage = new GPUImage(getActivity());
            gpuImage.setFilter(ApplySkinColorBlending(getActivity()));
            gpuImage.setImage(source);
            bmp = gpuImage.getBitmapWithFilterApplied(source);
        } catch (Exception | OutOfMemoryError e) {
        }
        return bmp;
    }

    /**
     * Always asks for the one filter type this class defines.
     */
    public GPUImageFilter ApplySkinColorBlending(Context mContext) {
        return createFilterForType(mContext, FilterType.SKIN_BLEND_COLOR);
    }

    /**
     * The switch covers the enum's only constant; the throw is reached only for a type outside it.
     */
    public GPUImageFilter createFilterForType(final Context context,
                                              final FilterType type) {
        switch (type) {
            case SKIN_BLEND_COLOR:
                return createSkinColorBlendFilter(context,
                        GPUImageColorBlendFilter.class);
        }
        throw new IllegalStateException("No filter of that type!");
    }

    /**
     * Reads the static colorBitmap, so toColor has to fill it first; any Throwable while building
     * gives null.
     */
    private static GPUImageFilter createSkinColorBlendFilter(
            final Context context,
            final Class<? extends GPUImageTwoInputFilter> filterClass) {
        GPUImageFilter filter = null;
        try {
            filter = new GPUImageColorBlendFilter();
            ((GPUImageColorBlendFilter) filter).setBitmap(colorBitmap);
        } catch (Throwable e) {
            filter = null;
        }
        return filter;
    }

    /**
     * Finds swatches by the ids 0 to 14 that setSkinColor assigned, so it has to run after that
     * method.
     */
    private void setOnclickOfSkinColor() {
        for (int i = 0; i < skinColor.length; i++) {
            final ImageView skncolor_lyt_temp = (ImageView) skinColorView.findViewById(i);
            skncolor_lyt_temp.setOnClickListener(new View.OnClickListener() {
                // The id is read once when the listener is made, and doubles as the index into
                // skinColor.
                int buttonId = skncolor_lyt_temp.getId();

                @Override
                public void onClick(View arg0) {
                    disableOtherImageView();

                    // Blends the plain picture again rather than the current Colorized, so colors
                    // never stack.
                    Colorized = toColor(topImage, skinColor[buttonId]);

                    skinColorImgBack.setImageBitmap(Colorized);
                    // Keeps the stroke record and rebuilds the front layer from it, so areas
                    // already painted take on the new color at once.
                    settingsForDrawMode();
                    dummyLayerPaint.setXfermode(null);
                    // A swatch always returns to draw mode, so the toolbar shows draw.
                    setColor();
                    skincolor_draw.setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                    tv_draw.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.drawable_active));
                    skinColorImgFront.setImageBitmap(bitmap);
                    skinColorImgFront.setOnTouchListener(SkinColorFragment.this);

                    // Resets both views' zoom together so they stay aligned for later strokes.
                    skinColorImgBack.setImageBitmapReset(Colorized, true);
                    skinColorImgFront.setImageBitmapReset(bitmap, true);
                    final CircularImageView2 imageView2 = (CircularImageView2) skinColorView
                            .findViewById(buttonId + 100);
                    imageView2.setVisibility(View.VISIBLE);
                    System.gc();
                }
            });
        }
    }

    /***
     * Returns the nine values of the given matrix.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        // Values follow Matrix's row-major order: indices 0 and 4 are the x and y scales and 2 and
        // 5 the x and y translations, the ones onTouch reads.
        float[] f = new float[9];
        matrix.getValues(f);
        return f;
    }

    /**
     * Binds the layout's views and registers this fragment for tool clicks and seek bar changes.
     */
    private void initViews() {
        // Image View
        skinColorImgBack = (ImageViewTouch) skinColorView.findViewById(R.id.skincolor_imageview_background);
        skinColorImgFront = (ImageViewTouch) skinColorView.findViewById(R.id.skincolor_imageview_foreground);

        // Image View
        skincolor_draw = (ImageView) skinColorView.findViewById(R.id.iv_draw);
        skincolor_erase = (ImageView) skinColorView.findViewById(R.id.iv_erase);
        skincolor_cancel = (ImageView) skinColorView.findViewById(R.id.iv_close);
        skincolor_done = (ImageView) skinColorView.findViewById(R.id.iv_done);

        //Text View
        tv_draw = (TextView) skinColorView.findViewById(R.id.tv_draw);
        tv_erase = (TextView) skinColorView.findViewById(R.id.tv_erase);

        // Layout
        rl_main = (RelativeLayout) skinColorView.findViewById(R.id.rl_main);
        skinColorEditLayout = (RelativeLayout) skinColorView.findViewById(R.id.skincolor_edit_layout);
        skinColorScrollParent = (RelativeLayout) skinColorView.findViewById(R.id.skin_color_scroll_parent);
        skinColorGallery = (LinearLayout) skinColorView.findViewById(R.id.skin_color_gallery);

        // Seekbar
        mBrushSizeSeekBar = (AppCompatSeekBar)skinColorView.findViewById(R.id.sb_skin);

        skinColorScrollParent = (RelativeLayout) skinColorView.findViewById(R.id.skin_color_scroll_parent);
        fingerPaint = (ImageView) skinColorView.findViewById(R.id.skincolor_fingerpoint);
        skincolor_draw.setOnClickListener(this);
        skincolor_erase.setOnClickListener(this);
        skincolor_cancel.setOnClickListener(this);
        skincolor_done.setOnClickListener(this);
        mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Adds one inflated item per color to the gallery: a 50x50 circular swatch with id i and a
     * 60x60 tick with id i + 100.
     */
    private void setSkinColor() {
        for (int i = 0; i < skinColor.length; i++) {
            skinColorGalView = getLayoutInflater().inflate(R.layout.hsskincolor_gal_lay, null);
            skinColorGalImg = (CircularImageView1) skinColorGalView.findViewById(R.id.skincolor_img);
            skinColorSelected = (CircularImageView2) skinColorGalView.findViewById(R.id.skincolor_tick);

            skinColorGalImg.setId(i);
            skinColorSelected.setId(i + 100);

            skinColorGalImg.setImageBitmap(createColorBtimap(skinColor[i]));

            skinColorGalImg.setLayoutParams(new FrameLayout.LayoutParams(50, 50));

            skinColorGalImg.setBorderWidth(3);
            skinColorSelected.setLayoutParams(new FrameLayout.LayoutParams(60, 60));
            skinColorGallery.addView(skinColorGalView);
        }
    }

    /**
     * Starts a new curve at the touch point; nothing is drawn until the first move.
     */
    private void touch_start(float x, float y) {
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        mPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeWidth(brushwidth);
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under one pixel in both axes are skipped and the last point kept, so tiny jitters
        // add no segments.
        if (dx >= 1 || dy >= 1) {
            // Curves from the previous midpoint through the last point to the new midpoint. From
            // (10, 10) to (14, 12) the segment ends at (12, 11), where the next one begins.
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            dummyLayerPaint.setStrokeWidth(brushSize);
            mPaint.setStrokeWidth(brushSize);
            // mPaint clears the front layer along the stroke, letting the back view show through;
            // dummyLayerPaint records the same stroke, or clears it in erase mode.
            pcanvas.drawPath(tmpPath, mPaint);
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
            // Only the newest segment is kept in the path, so each segment is drawn once and
            // earlier ones are not redrawn.
            tmpPath.reset();
            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Drops the pending path; the drawn pixels stay in the bitmaps.
     */
    private void touch_up() {
        tmpPath.reset();
    }

    // This method combines back layer and front layer into myCombinedBitmap
    // and draws the result on a fresh canvas.
    protected void combinedTopImage(Bitmap bitmapBackLayer,
                                    Bitmap bitmapForeGround) {

        // Builds a layer-size bitmap with the back image under the front one, then points pcanvas
        // at a fresh blank bitmap and copies the result into it.
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
                Bitmap.Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(bitmapBackLayer, 0, 0, null);
        myCombineCanvas.drawBitmap(bitmapForeGround, 0, 0, null);
        // The back layer bitmap is recycled after it has been drawn, and only the local reference
        // moves to the new bitmap.
        if (bitmapBackLayer != null) {
            bitmapBackLayer.recycle();
            bitmapBackLayer = Bitmap.createBitmap(imageViewWidth,
                    imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmapBackLayer);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);
    }

    /**
     * mode 1 is draw and mode 2 is erase; enable other than 0 first merges the two views' bitmaps
     * through combinedTopImage. Other mode values change nothing on screen.
     */
    public void drawMode(int enable, int mode) {
        // Only the first call after initFunction uses the reset variant, which also resets the
        // views' zoom.
        if (isFirstTimeLaunch) {
            /*
             * First click after re-launch
             */
            isFirstTimeLaunch = false;
            switch (mode) {
                case 1:
                    // USER CLICKED DRAW BUTTON
                    skinColorImgBack.setImageBitmapReset(Colorized, true, null);
                    skinColorImgFront
                            .setImageBitmapReset(bitmap, true, null);
                    break;

                case 2:
                    // USER CLICKED ERASE
                    skinColorImgBack.setImageBitmapReset(topImage, true, null);
                    skinColorImgFront
                            .setImageBitmapReset(bitmap, true, null);
                    break;
            }
        } else {
            // front or back layer
            if (enable != 0) {
                Bitmap bitmapBackLayer = ((BitmapDrawable) skinColorImgBack
                        .getDrawable()).getBitmap();
                Bitmap bitmapForeGround = ((BitmapDrawable) skinColorImgFront
                        .getDrawable()).getBitmap();

                combinedTopImage(bitmapBackLayer, bitmapForeGround);
            }
            switch (mode) {
                case 1:
                    // USER CLICKED DRAW BUTTON
                    skinColorImgBack.setImageBitmap(Colorized);
                    skinColorImgFront.setImageBitmap(bitmap);
                    skinColorImgFront.setOnTouchListener(SkinColorFragment.this);
                    break;

                case 2:
                    // USER CLICKED ERASE
                    skinColorImgBack.setImageBitmap(topImage);
                    skinColorImgFront.setImageBitmap(bitmap);
                    skinColorImgFront.setOnTouchListener(SkinColorFragment.this);
                    break;
            }
        }
    }

    /**
     * Builds the two paints, the empty stroke record and the front layer, all at the 330x500 layer
     * size, then shows draw mode with a zoom reset. It needs topImage and the view size set first.
     */
    public void initFunction() {
        /**
         * This paint is for drawing purpose on dummy(empty) backgound image.
         */
        dummyLayerPaint = new Paint();
        // The record is later combined with XOR over the picture, where the alpha of these strokes
        // decides which pixels are punched out.
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Paint.Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
        dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
        // The blur feathers stroke edges, so painted areas blend into the picture.
        dummyLayerPaint
                .setMaskFilter(new BlurMaskFilter(15.f, BlurMaskFilter.Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);

        /**
         * This paint will use for combine dummy layer and front layer image
         * (with erase) to store it in bitmap.
         */
        mPaint = new Paint();
        // With DST_IN and zero alpha, each pixel under the stroke keeps its color scaled by zero
        // alpha, so it becomes transparent; the blurred edge fades that out softly.
        mPaint.setAlpha(0);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15.f, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);

        /** Create initial path */
        tmpPath = new Path();

        /**
         * We create a dummy empty transparent layer so we can apply our brush
         * in it and combine it with front layer.
         */
        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
                Bitmap.Config.ARGB_8888);
        // Starts fully transparent, so before any stroke the XOR with it leaves the picture
        // unchanged.
        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);

        /**
         * Here we create the front image, which starts as a copy of the top image.
         */
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
                Bitmap.Config.ARGB_8888);

        // The front layer starts as a plain copy of the picture, so nothing looks recolored until
        // the user paints.
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);

        // Sets the flag so the drawMode call below resets zoom, which also clears the flag.
        isFirstTimeLaunch = true;
        drawMode(0, 1);
    }

    // Method for seetings of draw mode
    protected void settingsForDrawMode() {
        /*
		 * When user clicks on Draw Mode button on tool bar.
		 */
        Paint paint = new Paint();
        // XOR keeps each side only where the other is transparent, so drawing the record over the
        // picture removes the picture wherever a stroke was recorded.
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.XOR));
        // A new blank bitmap replaces the old one before the rebuild; the views still have to be
        // given it by the caller.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap
                    .createBitmap(imageViewWidth, imageViewHeight,
                            Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        pcanvas.drawBitmap(dummyLayerBmp, 0, 0, paint);
    }

    /**
     * Here is the step by step procedure for erase mode is being followed.
     * <p>
     * Step:1 Combine the top image and the dummy layer and store this
     * combined bitmap in drawModeBitmap.
     * <p>
     * Step:2 Create a new bitmap which is combined bitmap of filtered/back
     * layer and drawModeBitmap. And assign this as front layer and apply
     * eraser.
     */
    protected void settingsForEraseMode() {
        // The earlier intermediate bitmap is recycled before a new one is made.
        if (drawModeBitmap != null) {
            drawModeBitmap.recycle();
            drawModeBitmap = null;
        }

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.XOR));

        drawModeBitmap = Bitmap.createBitmap(imageViewWidth,
                imageViewHeight, Bitmap.Config.ARGB_8888);
        myDrawModeCanavs = new Canvas();
        myDrawModeCanavs.setBitmap(drawModeBitmap);
        // Picture with recorded strokes punched out, as in draw mode.
        myDrawModeCanavs.drawBitmap(topImage, 0, 0, null);
        myDrawModeCanavs.drawBitmap(dummyLayerBmp, 0, 0, paint);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap
                    .createBitmap(imageViewWidth, imageViewHeight,
                            Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        // Colorized goes underneath and the punched-out picture on top, so the front layer alone
        // shows the finished look: recolored where painted, original elsewhere. Erasing it then
        // reveals the plain picture in the back view.
        pcanvas.drawBitmap(Colorized, 0, 0, null);
        pcanvas.drawBitmap(drawModeBitmap, 0, 0, null);

    }

    /**
     * Filter kinds createFilterForType accepts; SKIN_BLEND_COLOR is the only one.
     */
    public enum FilterType {
        SKIN_BLEND_COLOR
    }
}
