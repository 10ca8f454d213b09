// Stand-in for GPUImage 1.3.0, whose OpenGL renderer cannot run here: keeps the bulge radius and
// centre set on it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter {

    private float radius = 0.25f;
    private PointF center = new PointF(0.5f, 0.5f);

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    /** Centre in view fractions, 0..1 on each axis. */
    public void setCenter(PointF center) {
        this.center = center;
    }

    public PointF getCenter() {
        return center;
    }
}
