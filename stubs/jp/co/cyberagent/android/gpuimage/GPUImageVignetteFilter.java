// Stand-in for GPUImage 1.3.0, whose OpenGL renderer cannot run here: keeps the vignette values
// set on it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    private final PointF center;
    private final float[] color;
    private float start;
    private final float end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    /**
     * Only the start can change after construction in this stub; GPUImage's filter also has
     * setters for centre, colour and end.
     */
    public void setVignetteStart(float start) {
        this.start = start;
    }

    public float getVignetteStart() {
        return start;
    }

    public PointF getVignetteCenter() {
        return center;
    }

    public float[] getVignetteColor() {
        return color;
    }

    public float getVignetteEnd() {
        return end;
    }
}
