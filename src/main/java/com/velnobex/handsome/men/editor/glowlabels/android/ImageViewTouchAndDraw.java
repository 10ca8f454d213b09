/*
 * Extends ImageViewTouch with freehand drawing onto a transparent overlay bitmap sized to the
 * displayed image. In DRAW mode, single-finger touches build smoothed quadratic segments, and each
 * segment is painted onto the overlay through a canvas matrix that maps view points to overlay
 * pixels. onDraw then paints the overlay with the image matrix, so strokes stay fixed to the
 * image. In IMAGE mode, touches go to the superclass. setBitmapDisplay has to run before drawing,
 * because it creates the overlay and its canvas and sets up that mapping.
 */
package com.velnobex.handsome.men.editor.glowlabels.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewTouchAndDraw extends ImageViewTouch
{
    /**
     * Static, so every instance shares one overlay, and setting a bitmap on any instance recycles
     * the previous one.
     */
    protected static Bitmap overlayBitmap;
    protected Canvas mCanvas;
    private OnDrawStartListener drawStartListener;
    protected Paint mPaint;
    protected Matrix mIdentityMatrix;
    protected Matrix mInvertedMatrix;
    /**
     * The last accepted touch point in view coordinates, used as the control point of the next
     * curve segment.
     */
    protected float mX;
    protected float mY;
    protected Path tmpPath;
    protected TouchMode touchMode;

    public enum TouchMode
    {
        IMAGE, DRAW
    }

    public interface OnDrawStartListener
    {
        void onDrawStart();
    }

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        tmpPath = new Path();
        touchMode = TouchMode.DRAW;
        mIdentityMatrix = new Matrix();
        mInvertedMatrix = new Matrix();
    }

    public static float[] getMatrixValues(Matrix matrix)
    {
        // Matrix.getValues fills nine entries row by row: indices 0 and 4 hold the x and y scale,
        // and indices 2 and 5 hold the x and y translation.
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private void touch_up()
    {
        tmpPath.reset();
    }

    private void touch_start(float x, float y)
    {
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        /*
         * Fire listener that drawing has started
         */
        if (drawStartListener != null)
        {
            drawStartListener.onDrawStart();
        }
    }

    private void touch_move(float x, float y)
    {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under 4 pixels on both axes are ignored and mX, mY stay put, so the next segment
        // spans the distance built up since the last accepted point.
        if (dx >= 4 || dy >= 4)
        {
            // The previous point is the control point and the midpoint is the end, which smooths
            // the stroke. Each segment is drawn onto the overlay before the path restarts.
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mCanvas.drawPath(tmpPath, mPaint);

            tmpPath.reset();
            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }


    public static Bitmap getOverlayBitmap()
    {
        return overlayBitmap;
    }

    @Override
    protected void init()
    {
        super.init();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setFilterBitmap(false);
        mPaint.setColor(0xFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(10);
        tmpPath = new Path();
    }

    @Override
    protected void setBitmapDisplay(BitmapDisplay bm)
    {
        super.setBitmapDisplay(bm);

        // The previous overlay is recycled before a new one is made. If the new display has no
        // bitmap, the overlay stays null and onDraw skips it.
        if (overlayBitmap != null)
        {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }

        if (bm != null && bm.getBitmap() != null)
        {
            /*
             * Create overlay bitmap
             */
            overlayBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                    Bitmap.Config.ARGB_8888);

            mCanvas = new Canvas(overlayBitmap);
            mCanvas.drawColor(Color.TRANSPARENT);
            onDrawModeChanged();
        }
    }

    protected void onDrawModeChanged()
    {
        if (touchMode == TouchMode.DRAW)
        {

            // Adjust drawing scaling according to image displacement
            Matrix m = new Matrix(getImageMatrix());
            mInvertedMatrix.reset();

            // The values are read before m is inverted in place, so matrixOneValues keeps the
            // image translation and matrixInvertedValues holds the reciprocal scale.
            float matrixOneValues[] = getMatrixValues(m);
            m.invert(m);
            float matrixInvertedValues[] = getMatrixValues(m);

            // The canvas subtracts the image translation and then divides by its scale. E.g. scale
            // 2 and translation (100, 50) turn a touch at (300, 250) into overlay pixel (100,
            // 100). Only the translation and the diagonal scale entries are used.
            mInvertedMatrix.postTranslate(-matrixOneValues[2], -matrixOneValues[5]);
            mInvertedMatrix.postScale(matrixInvertedValues[0], matrixInvertedValues[4]);
            mCanvas.setMatrix(mInvertedMatrix);

        }
    }


    public TouchMode getDrawMode()
    {
        return touchMode;
    }


    public Paint getPaint()
    {
        return mPaint;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (overlayBitmap != null && !overlayBitmap.isRecycled())
        {
            int restoreToCount = canvas.getSaveCount();
            canvas.save();
            // Drawing with the image matrix lays the overlay back over the image, reversing the
            // mapping that was used while drawing.
            canvas.drawBitmap(overlayBitmap, getImageMatrix(), null);
            canvas.restoreToCount(restoreToCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean retval = false;
        try
        {
            // A multi-pointer event in DRAW mode falls through and returns false. A single-pointer
            // event with any other action is still consumed.
            if ((touchMode == TouchMode.DRAW) && (event.getPointerCount() == 1))
            {

                float x = event.getX();
                float y = event.getY();
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        touch_start(x, y);
                        invalidate();
                        retval = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touch_move(x, y);
                        invalidate();
                        retval = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        touch_up();
                        invalidate();
                        retval = true;
                        break;
                    default:
                        retval = true;
                        break;
                }
            }
            else if (touchMode == TouchMode.IMAGE)
            {
                retval = super.onTouchEvent(event);
            }
        }
        catch (Exception e)
        {
        }

        return retval;
    }

    public void setDrawMode(TouchMode newMode)
    {
        if (newMode != touchMode)
        {
            touchMode = newMode;
            // Switching back to DRAW recomputes the overlay mapping from the current image matrix.
            onDrawModeChanged();
        }
    }


    public void setOnDrawStartListener(OnDrawStartListener listener)
    {
        drawStartListener = listener;
    }


    public void setPaint(Paint p)
    {
        // Copies p's settings into the existing paint, so a Paint obtained from getPaint is still
        // the one used for strokes.
        mPaint.set(p);
    }

}
