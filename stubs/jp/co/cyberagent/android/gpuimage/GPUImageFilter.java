// Stand-in for GPUImage 1.3.0, whose OpenGL renderer cannot run here: a filter that changes no
// pixel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
