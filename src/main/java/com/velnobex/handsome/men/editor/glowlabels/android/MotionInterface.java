package com.velnobex.handsome.men.editor.glowlabels.android;

import android.view.MotionEvent;

/**
 * Two-finger pinch detector. onScaleBegin fires when a second finger goes down, onScale on each
 * move while two fingers are down, onScaleEnd when one of them lifts. As with ScaleGestureDetector,
 * the scale factor is measured from the span last accepted by onScale returning true.
 */
public class MotionInterface
{
    private final EventInterface listener;
    private boolean inProgress;
    private float prevSpan;
    private float curSpan;
    private float focusX;
    private float focusY;

    public MotionInterface(EventInterface listener)
    {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() == 2)
                {
                    measure(event);
                    prevSpan = curSpan;
                    inProgress = listener.onScaleBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2)
                {
                    measure(event);
                    if (listener.onScale(this))
                    {
                        prevSpan = curSpan;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress)
                {
                    inProgress = false;
                    listener.onScaleEnd(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void measure(MotionEvent event)
    {
        float x0 = event.getX(0), y0 = event.getY(0);
        float x1 = event.getX(1), y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        curSpan = (float) Math.hypot(x1 - x0, y1 - y0);
    }

    public boolean isInProgress()
    {
        return inProgress;
    }

    /** Current finger distance over the previous one; 1 when the previous span is zero. */
    public float getScaleFactor()
    {
        return prevSpan > 0 ? curSpan / prevSpan : 1;
    }

    public float getFocusX()
    {
        return focusX;
    }

    public float getFocusY()
    {
        return focusY;
    }
}
