/*
 * Keeps a list of expanding, fading circles drawn at touch points over a view. addRipple appends a
 * ripple and invalidates the view. drawRipples draws the live ripples, drops finished ones and
 * invalidates again whenever the list was non-empty, so redraws keep coming until a frame finds
 * the list empty. addRipple and drawRipples both hold the list's own lock while they touch it.
 */
package com.velnobex.handsome.men.editor.glowlabels.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class BitmapTouch
{
    List<Ripple> drawList = Collections.synchronizedList(new ArrayList<>());
    private View view;

    BitmapTouch(View view)
    {
        this.view = view;
    }

    public void clear()
    {
        // After clear, addRipple does nothing because the view is null.
        view = null;
        drawList.clear();
    }

    public void addRipple(float x, float y, long period, float minSize, float maxSize)
    {
        if (view != null)
        {
            Ripple ripple = new Ripple(x, y, period, minSize, maxSize);
            synchronized (drawList)
            {
                drawList.add(ripple);
            }
            view.invalidate();
        }
    }

    protected void drawRipples(Canvas canvas)
    {
        boolean redraw = false;
        synchronized (drawList)
        {
            if (drawList.size() > 0)
            {
                // Walking backwards lets remove(i) drop a dead ripple without shifting ripples
                // that have not been visited yet.
                for (int i = drawList.size() - 1; i >= 0; i--)
                {
                    Ripple ripple = drawList.get(i);
                    if (ripple.alive)
                    {
                        ripple.draw(canvas);
                    }
                    else
                    {
                        drawList.remove(i);
                    }
                }
                // This is set whenever the list was non-empty at the start. A ripple that dies in
                // one frame is removed in the next, and the chain of invalidations stops at the
                // first frame that finds the list empty.
                redraw = true;
            }
        }
        if (redraw)
        {
            view.invalidate();
        }
    }

    class Ripple
    {
        private long startTime = System.currentTimeMillis();
        private long duration;
        private float endRadius;
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean alive = true;
        private float startRadius;
        private float startX;
        private float startY;

        public Ripple(float x, float y, long period, float minSize, float maxSize)
        {
            startX = x;
            startY = y;
            duration = period;
            startRadius = minSize;
            endRadius = maxSize;
            mPaint.setColor(Color.BLACK);
        }

        protected void draw(Canvas canvas)
        {
            if (alive)
            {
                long currentTimeMillis = System.currentTimeMillis();
                // Clamping elapsed to the duration keeps the easing inside its range.
                long elapsed = Math.min(duration, currentTimeMillis - startTime);
                float circleRadius = startRadius + GetSize.cubicEaseOut(elapsed, 0, (endRadius - startRadius), duration);
                int fromAlpha = (int) GetSize.cubicEaseOut(elapsed, 0, 255, duration);
                // A ripple is marked dead on its first frame past its duration and is not drawn in
                // that frame; drawRipples removes it on the next pass.
                if (currentTimeMillis - startTime > duration)
                {
                    alive = false;
                }
                else
                {
                    // Alpha falls as the ease rises. E.g. duration 400 and elapsed 200 give an
                    // ease of 0.875, so alpha is 255 - 223 = 32, and sizes 10 to 50 give a radius
                    // of 10 + 40 * 0.875 = 45.
                    mPaint.setAlpha(255 - fromAlpha);
                    canvas.drawCircle(startX, startY, circleRadius, mPaint);
                }
            }
        }
    }
}
