package com.velnobex.handsome.men.editor.glowlabels.android;

/**
 * Three callbacks, each given a MotionInterface; only the first two return a result.
 */
public interface EventInterface
{
    boolean event1(MotionInterface motionEventOne);

    boolean event2(MotionInterface motionEventTwo);

    void event3(MotionInterface motionEventJava);
}
