// Stand-in for the RenderScript support library, which is not served here: a CPU blur that
// approximates the gaussian of the given radius by three box blurs in each direction.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private Allocation input;
    private float radius = 5f;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** Radius in pixels, 0 < radius <= 25. */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Blurs the input into out, which must have the input's size. */
    public void forEach(Allocation out) {
        // Sigma as RenderScript derives it; three box passes of radius b have variance b(b+1).
        float sigma = 0.4f * radius + 0.6f;
        int b = Math.max(1, Math.round(sigma - 0.5f));
        int[] a = input.pixels.clone();
        int[] tmp = new int[a.length];
        for (int pass = 0; pass < 3; pass++) {
            box(a, tmp, out.width, out.height, b, true);
            box(tmp, a, out.width, out.height, b, false);
        }
        System.arraycopy(a, 0, out.pixels, 0, a.length);
    }

    /** One rounded box pass along rows or columns; edge pixels repeat beyond the border. */
    private static void box(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int len = rows ? w : h;
        int step = rows ? 1 : w;
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = rows ? l * w : l;
            int[] sum = {r, r, r, r};
            for (int i = -r; i <= r; i++) {
                add(sum, in[base + clamp(i, len) * step], 1);
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (sum[0] / div) << 24 | (sum[1] / div) << 16
                        | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, in[base + clamp(i - r, len) * step], -1);
                add(sum, in[base + clamp(i + r + 1, len) * step], 1);
            }
        }
    }

    private static void add(int[] sum, int p, int sign) {
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * ((p >> 16) & 0xff);
        sum[2] += sign * ((p >> 8) & 0xff);
        sum[3] += sign * (p & 0xff);
    }

    private static int clamp(int i, int len) {
        return Math.max(0, Math.min(len - 1, i));
    }
}
