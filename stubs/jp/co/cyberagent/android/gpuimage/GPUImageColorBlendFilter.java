// Stand-in for GPUImage 1.3.0, whose OpenGL renderer cannot run here: the colour blend filter,
// which blends nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
}
