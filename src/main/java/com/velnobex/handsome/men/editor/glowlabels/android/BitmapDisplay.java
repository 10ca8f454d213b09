/*
 * Wraps a bitmap with a rotation angle and works out the size of its rotated bounding box, plus a
 * matrix that draws it rotated inside that box. Setting the bitmap or the rotation reruns init,
 * which refreshes the cached width and height read by getWidth, getHeight and getMatrix. With a
 * null bitmap init is skipped, so those sizes keep their last values, zero at first.
 */
package com.velnobex.handsome.men.editor.glowlabels.android;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class BitmapDisplay
{
    private Bitmap bmap;
    private int imgHeight;
    private int imgWidth;
    private int srcHeight;
    private int srcWidth;
    private int rotation;

    public BitmapDisplay(Bitmap bitmap, int angle)
    {
        rotation = angle % 360;
        setBitmap(bitmap);
    }

    private void init()
    {
        Matrix matrix = new Matrix();
        matrix.preTranslate(-srcWidth / 2, -srcHeight / 2);
        
        matrix.postRotate(rotation);
        matrix.postTranslate(srcWidth / 2, srcWidth / 2);

        // The bounds of the rotated rectangle give the displayed size, e.g. a 100x50 bitmap at 90
        // degrees gives 50x100.
        RectF rectF = new RectF(0, 0, srcWidth, srcHeight);
        matrix.mapRect(rectF);
        imgWidth = (int) rectF.width();
        imgHeight = (int) rectF.height();
    }

    public int getRotation()
    {
        return rotation % 360;
    }

    public void setRotation(int angle)
    {
        rotation = angle;
        init();
    }

    public void setBitmap(Bitmap bitmap)
    {
        bmap = bitmap;
        if (bmap != null)
        {
            srcWidth = bitmap.getWidth();
            srcHeight = bitmap.getHeight();
            init();
        }
    }

    public Bitmap getBitmap()
    {
        return bmap;
    }

    public Matrix getMatrix()
    {
        Matrix matrix = new Matrix();
        if (rotation != 0)
        {
            // Centres the source on the origin, rotates it, then moves it to the centre of the
            // rotated box so it fills 0..imgWidth by 0..imgHeight.
            matrix.preTranslate(-srcWidth / 2, -srcHeight / 2);
            matrix.postRotate(rotation);
            matrix.postTranslate(imgWidth / 2, imgHeight / 2);
        }
        return matrix;
    }

    public int getHeight()
    {
        return imgHeight;
    }

    public int getWidth()
    {
        return imgWidth;
    }
}
