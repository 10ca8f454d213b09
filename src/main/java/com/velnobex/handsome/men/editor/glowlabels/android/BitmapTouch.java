package com.velnobex.handsome.men.editor.glowlabels.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Expanding black circles that fade out; each is dropped on the first frame after its duration has
 * passed.
 */
class BitmapTouch
{
    /**
     * The list is synchronized per call, but iterating and removing still need the explicit lock
     * held below.
     */
    List<Listbmpdraw> drawList = Collections.synchronizedList(new ArrayList());
    private View view;

    BitmapTouch(View view)
    {
        this.view = view;
    }

    public void clear()
    {
        view = null;
        drawList.clear();
    }

    /**
     * Adds a circle at (x, y) growing from minSize to maxSize over period milliseconds. Does
     * nothing after clear().
     */
    public void addBitmap(float x, float y, long period, float minSize, float maxSize)
    {
        if (view != null)
        {
            Listbmpdraw bmpdraw = new Listbmpdraw(x, y, period, minSize, maxSize);
            synchronized (drawList)
            {
                drawList.add(bmpdraw);
            }
            view.invalidate();
        }
    }

    protected void addCanvas(Canvas canvas)
    {
        Object flag = null;
        synchronized (drawList)
        {
            if (drawList.size() > 0)
            {
                // Walks backwards so remove(i) never shifts entries that are still to be visited.
                for (int i = drawList.size() - 1; i >= 0; i--)
                {
                    Listbmpdraw bmpdraw = (Listbmpdraw) drawList.get(i);
                    if (bmpdraw.draw)
                    {
                        bmpdraw.DrawBmp(canvas);
                    }
                    else
                    {
                        drawList.remove(i);
                    }
                }
                // Set whenever the list was non-empty, so redrawing continues until every circle
                // has been removed.
                flag = Integer.valueOf(1);
            }
        }
        if (flag != null)
        {
            view.invalidate();
        }
    }

    class Listbmpdraw
    {
        /**
         * Start time is taken at construction, so timing begins when the circle is added.
         */
        private long currentTime = System.currentTimeMillis();
        private long duration;
        private float endRadius;
        private Paint mPaint = new Paint(1);
        private boolean draw = true;
        private float startRadius;
        private float startX;
        private float startY;

        public Listbmpdraw(float x, float y, long period, float minSize, float maxSize)
        {
            startX = x;
            startY = y;
            duration = period;
            startRadius = minSize;
            endRadius = maxSize;
            mPaint.setColor(-16777216);
        }

        protected void DrawBmp(Canvas canvas)
        {
            if (draw)
            {
                long currentTimeMillis = System.currentTimeMillis();
                // Elapsed time is capped at duration, so the eased values never pass their end.
                long min = Math.min(duration, currentTimeMillis - currentTime);
                float circleRadius = startRadius + GetSize.mSizeget((float) min, 0, (endRadius - startRadius), (float) duration);
                // At half the duration, f is -0.5 and the result is 255 * 0.875 = 223, so the
                // circle is drawn with alpha 32.
                int fromAlpha = (int) GetSize.mSizeget((float) min, 0, 255, (float) duration);
                if (currentTimeMillis - currentTime > duration)
                {
                    draw = false;
                }
                else
                {
                    mPaint.setAlpha(255 - fromAlpha);
                    canvas.drawCircle(startX, startY, circleRadius, mPaint);
                }
            }
        }
    }
}
