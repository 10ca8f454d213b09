// Stand-in for GPUImage 1.3.0, whose OpenGL renderer cannot run here: keeps the shadows level set on it.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {

    private float shadows = 0f;

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public float getShadows() {
        return shadows;
    }
}
