// Stand-in for GPUImage 1.3.0, whose OpenGL renderer cannot run here: keeps the hue angle set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {

    private float hue = 90f;

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
