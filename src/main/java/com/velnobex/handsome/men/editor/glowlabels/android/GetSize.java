/*
 * Easing helper that the ripples use to grow their radius and fade their alpha over time.
 */
package com.velnobex.handsome.men.editor.glowlabels.android;

public class GetSize
{
    // Cubic ease-out: start + change * ((t/d - 1)^3 + 1)
    public static float cubicEaseOut(float time, float start, float change, float duration)
    {
        float f = (time / duration) - 1;
        return change * (((f * (f * f)) + 1)) + start;
    }
}
