package com.velnobex.handsome.men.editor.glowlabels.android;

public class GetSize
{
    // Cubic ease-out: start + change * ((t/d - 1)^3 + 1)
    public static float mSizeget(float timeprogress, float start, float alterinsgValue, float duration)
    {
        // duration must be non-zero. t = 0 gives start, t = d gives start + change, and t = d/2
        // gives 87.5% of the change.
        float f = (timeprogress / duration) - 1;
        return alterinsgValue * (((f * (f * f)) + 1)) + start;
    }
}
