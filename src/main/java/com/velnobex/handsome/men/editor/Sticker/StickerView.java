/*
 * Draws a bitmap sticker through one matrix and lets touches drag, scale, rotate or delete it.
 * setImageResource draws a drawable into mBitmap, and place() sets the starting matrix once the
 * view has a size, either straight away or later from onSizeChanged. onDraw and onTouchEvent both
 * work from corners(), the bitmap's corners mapped through mMatrix, so hit tests follow the
 * sticker as it turns. A down event picks a mode, later moves change mMatrix by their offset from
 * the last touch point, and up or cancel clears the mode.
 */
package com.velnobex.handsome.men.editor.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A full-size overlay that draws one sticker through a matrix. One finger on the sticker drags it;
 * in edit mode a border, a delete handle (top-left corner) and a scale/rotate handle
 * (bottom-right corner) are drawn as well. Touches that miss the sticker return false so they
 * reach the stickers beneath.
 */
public class StickerView extends View {

    /**
     * Callbacks to the owner: onDeleteClick when the delete handle is pressed in edit mode, and
     * onEdit then onTop when a sticker not in edit mode is touched on its body.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Modes kept in mMode from a down event until up or cancel decide what each move does.
     */
    private static final int NONE = 0, DRAG = 1, SCALE = 2;

    /**
     * Maps bitmap pixels to view coordinates and holds the whole placement, scale and rotation; it
     * is drawn with and inverted for hit tests.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mLinePaint strokes the border and the handle marks; mFillPaint's colour is set again before
     * each handle disc.
     */
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Drawn radius of each handle. */
    private final float mHandleRadius;
    private Bitmap mBitmap;
    private boolean mInEdit;
    /**
     * True once place() has set the starting matrix for the current bitmap, so a later resize does
     * not re-centre a sticker the user has moved.
     */
    private boolean mPlaced;
    private OperationListener mListener;
    private int mMode = NONE;
    /**
     * Last touch point in view coordinates; each move is applied as its difference from this
     * point.
     */
    private float mLastX, mLastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 12dp in pixels, e.g. 36 px at density 3; touch targets reach out to twice this.
        mHandleRadius = 12 * density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * density);
    }

    public void setImageResource(int resId) {
        Drawable d = ContextCompat.getDrawable(getContext(), resId);
        // A drawable with no intrinsic size reports -1, so clamping to 1 pixel per axis keeps
        // createBitmap from getting a size below 1.
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(mBitmap));
        // Clearing the flag lets the new image be centred; if the view has no size yet, place()
        // returns and onSizeChanged places it later.
        mPlaced = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    /** Centres the sticker at its own size, shrunk to at most half the view on each axis. */
    private void place() {
        int w = getWidth(), h = getHeight();
        // Placement needs both a bitmap and a laid-out view, otherwise the divisions below would
        // work with zero sizes.
        if (mPlaced || mBitmap == null || w <= 0 || h <= 0) {
            return;
        }
        int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        // Takes the smaller of fit-to-half-width and fit-to-half-height, capped at 1 so small
        // stickers never grow. A 1000x400 view and 800x100 bitmap give min(1, min(0.625, 2)) =
        // 0.625, so a 500x62.5 sticker at (250, 168.75).
        float s = Math.min(1f, Math.min(w / 2f / bw, h / 2f / bh));
        mMatrix.setScale(s, s);
        mMatrix.postTranslate((w - bw * s) / 2, (h - bh * s) / 2);
        mPlaced = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** The sticker's corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        // Bitmap-space corners in order; index 0 is where the delete handle sits and index 4 the
        // scale handle.
        float[] pts = {0, 0, bw, 0, bw, bh, 0, bh};
        mMatrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (!mInEdit) {
            return;
        }
        // The border is a path through the mapped corners rather than a rectangle, so it follows
        // rotation.
        float[] p = corners();
        Path border = new Path();
        border.moveTo(p[0], p[1]);
        border.lineTo(p[2], p[3]);
        border.lineTo(p[4], p[5]);
        border.lineTo(p[6], p[7]);
        border.close();
        mLinePaint.setColor(Color.WHITE);
        canvas.drawPath(border, mLinePaint);

        // a is the half-length of the marks inside each handle, 40% of the radius.
        float r = mHandleRadius, a = r * 0.4f;
        // Delete handle: red disc with a white cross.
        mFillPaint.setColor(0xFFE53935);
        canvas.drawCircle(p[0], p[1], r, mFillPaint);
        canvas.drawLine(p[0] - a, p[1] - a, p[0] + a, p[1] + a, mLinePaint);
        canvas.drawLine(p[0] - a, p[1] + a, p[0] + a, p[1] - a, mLinePaint);
        // Scale/rotate handle: blue disc with a white diagonal stroke and ring.
        mFillPaint.setColor(0xFF1E88E5);
        canvas.drawCircle(p[4], p[5], r, mFillPaint);
        canvas.drawLine(p[4] - a, p[5] - a, p[4] + a, p[5] + a, mLinePaint);
        canvas.drawCircle(p[4], p[5], a, mLinePaint);
    }

    /** Within twice the handle radius, and nearer the handle than the sticker's centre. */
    private boolean nearHandle(float[] p, int i, float x, float y) {
        // The midpoint of the top-left to bottom-right diagonal is the sticker's centre under any
        // rotation or scale.
        float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
        double d = Math.hypot(x - p[i], y - p[i + 1]);
        // The second test stops a handle from taking a touch that is nearer the centre, as happens
        // on a small sticker, so such touches drag instead.
        return d <= 2 * mHandleRadius && d < Math.hypot(x - cx, y - cy);
    }

    private boolean onSticker(float x, float y) {
        // Mapping the touch back into bitmap space tests it against the rotated outline, not a
        // bounding box; a matrix that cannot be inverted counts as a miss.
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // Delete is tested before the scale handle and the body, and consumes the down
                // without starting any mode.
                if (mInEdit && nearHandle(p, 0, x, y)) {
                    mMode = NONE;
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                    return true;
                }
                if (mInEdit && nearHandle(p, 4, x, y)) {
                    mMode = SCALE;
                } else if (onSticker(x, y)) {
                    mMode = DRAG;
                    // Only a touch on a sticker not in edit mode reports onEdit and onTop; in edit
                    // mode the touch just drags.
                    if (!mInEdit && mListener != null) {
                        mListener.onEdit(this);
                        mListener.onTop(this);
                    }
                } else {
                    // Returning false on a miss means the rest of this gesture is not delivered
                    // here.
                    return false;
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == SCALE) {
                    // Scale and rotation both pivot on the sticker's current centre in view
                    // coordinates.
                    float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    mMatrix.mapPoints(c);
                    double before = Math.hypot(mLastX - c[0], mLastY - c[1]);
                    double after = Math.hypot(x - c[0], y - c[1]);
                    // Ignores moves through the centre, where the ratio and angle are undefined.
                    if (before < 1 || after < mHandleRadius) {
                        return true;
                    }
                    // The ratio of distances from the centre is the scale step: a finger going
                    // from 100 px to 120 px away scales by 1.2.
                    float s = (float) (after / before);
                    mMatrix.postScale(s, s, c[0], c[1]);
                    // The angle change round the centre is the rotation step; a jump of about 2π
                    // where atan2 wraps turns by about 360 degrees, leaving the orientation
                    // unchanged.
                    double turn = Math.atan2(y - c[1], x - c[0]) - Math.atan2(mLastY - c[1], mLastX - c[0]);
                    mMatrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
                } else {
                    // With no mode, as after a delete press, moves are consumed but change
                    // nothing.
                    return true;
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                return true;
            default:
                // Other actions, such as a second finger, are consumed only while a gesture is
                // under way.
                return mMode != NONE;
        }
    }
}
