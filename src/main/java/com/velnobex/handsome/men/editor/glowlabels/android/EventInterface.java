package com.velnobex.handsome.men.editor.glowlabels.android;

/**
 * The pinch callbacks of a MotionInterface: begin, each scale step and end; only the first two
 * return a result.
 */
public interface EventInterface
{
    boolean onScaleBegin(MotionInterface detector);

    boolean onScale(MotionInterface detector);

    void onScaleEnd(MotionInterface detector);
}
