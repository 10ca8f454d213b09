package com.velnobex.handsome.men.editor.glowlabels.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView (matrix scale type) that fits its picture centred in the view and lets the user
 * zoom it with two fingers and pan it with one. The image matrix is the fit ("base") matrix
 * followed by the user's zoom and pan ("supp") matrix.
 */
public class ImageViewTouch extends ImageView implements EventInterface
{
    private static final float MAX_ZOOM = 4f;
    /** A pinch may shrink below the fitted size to this; on release it eases back to 1. */
    private static final float MIN_PINCH = 0.5f;
    private static final long ZOOM_BACK_MS = 250;

    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    protected BitmapDisplay mBitmapDisplay;
    private MotionInterface mPinch;
    private BitmapTouch mRipples;
    private float mLastX;
    private float mLastY;

    public ImageViewTouch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    protected void init()
    {
        setScaleType(ScaleType.MATRIX);
        mPinch = new MotionInterface(this);
        mRipples = new BitmapTouch(this);
    }

    public void setImageBitmapReset(Bitmap bitmap, boolean reset)
    {
        setImageBitmapReset(bitmap, reset, null);
    }

    /**
     * Shows bitmap fitted to the view. reset clears the user's zoom and pan; a non-null matrix is
     * then used as the user's zoom and pan.
     */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset, Matrix matrix)
    {
        if (reset)
        {
            mSuppMatrix.reset();
        }
        if (matrix != null)
        {
            mSuppMatrix.set(matrix);
        }
        setBitmapDisplay(new BitmapDisplay(bitmap, 0));
    }

    /**
     * A bitmap of the current picture's size just replaces it; any other goes through
     * setBitmapDisplay and is fitted anew, keeping the user's zoom.
     */
    @Override
    public void setImageBitmap(Bitmap bm)
    {
        Bitmap current = mBitmapDisplay == null ? null : mBitmapDisplay.getBitmap();
        if (bm != null && current != null && bm.getWidth() == current.getWidth()
                && bm.getHeight() == current.getHeight())
        {
            mBitmapDisplay.setBitmap(bm);
            super.setImageBitmap(bm);
        }
        else
        {
            setBitmapDisplay(new BitmapDisplay(bm, 0));
        }
    }

    /** Every new picture passes through here. */
    protected void setBitmapDisplay(BitmapDisplay bm)
    {
        mBitmapDisplay = bm;
        super.setImageBitmap(bm.getBitmap());
        updateMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
    }

    /** Base matrix: the picture's rotation, scaled to fit the view and centred. */
    private void updateMatrix()
    {
        int vw = getWidth();
        int vh = getHeight();
        if (mBitmapDisplay == null || mBitmapDisplay.getBitmap() == null || vw <= 0 || vh <= 0)
        {
            return;
        }
        float w = mBitmapDisplay.getWidth();
        float h = mBitmapDisplay.getHeight();
        float scale = Math.min(vw / w, vh / h);
        mBaseMatrix.set(mBitmapDisplay.getMatrix());
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((vw - w * scale) / 2, (vh - h * scale) / 2);
        applySupp();
    }

    private Matrix getDisplayMatrix()
    {
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mSuppMatrix);
        return m;
    }

    /** Keeps the picture centred on an axis where it is smaller than the view, else edge to edge. */
    private void applySupp()
    {
        if (mBitmapDisplay == null || mBitmapDisplay.getBitmap() == null)
        {
            return;
        }
        Bitmap b = mBitmapDisplay.getBitmap();
        RectF r = new RectF(0, 0, b.getWidth(), b.getHeight());
        getDisplayMatrix().mapRect(r);
        mSuppMatrix.postTranslate(edgeOffset(r.left, r.right, getWidth()),
                edgeOffset(r.top, r.bottom, getHeight()));
        setImageMatrix(getDisplayMatrix());
    }

    private static float edgeOffset(float start, float end, int size)
    {
        if (end - start <= size)
        {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0)
        {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private float getScale()
    {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY)
    {
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applySupp();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        mPinch.onTouchEvent(event);
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning continues from the finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(stay);
                mLastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !mPinch.isInProgress())
                {
                    mSuppMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    applySupp();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(MotionInterface detector)
    {
        mRipples.addRipple(detector.getFocusX(), detector.getFocusY(), 300, 0, 40);
        return true;
    }

    @Override
    public boolean onScale(MotionInterface detector)
    {
        float scale = Math.max(MIN_PINCH, Math.min(MAX_ZOOM, getScale() * detector.getScaleFactor()));
        zoomTo(scale, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    /** Eases the zoom back to the fitted size (cubic ease-out) if the pinch ended below it. */
    @Override
    public void onScaleEnd(MotionInterface detector)
    {
        final float from = getScale();
        if (from >= 1)
        {
            return;
        }
        final long start = SystemClock.uptimeMillis();
        post(new Runnable()
        {
            public void run()
            {
                long t = Math.min(ZOOM_BACK_MS, SystemClock.uptimeMillis() - start);
                zoomTo(GetSize.cubicEaseOut(t, from, 1 - from, ZOOM_BACK_MS), getWidth() / 2f, getHeight() / 2f);
                if (t < ZOOM_BACK_MS)
                {
                    postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        mRipples.drawRipples(canvas);
    }
}
