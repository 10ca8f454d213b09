package com.velnobex.handsome.men.editor.Data;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A square convolution kernel with a divisor (Factor) and a value added afterwards (Offset).
 */
public class ConvolutionMatrix {
    public double[][] Matrix;
    public double Factor = 1;
    public double Offset = 0;

    public ConvolutionMatrix(int size) {
        Matrix = new double[size][size];
    }

    public void applyConfig(double[][] config) {
        for (int y = 0; y < Matrix.length; y++) {
            System.arraycopy(config[y], 0, Matrix[y], 0, Matrix[y].length);
        }
    }

    /**
     * Convolves each colour channel with the 3x3 kernel: sum(kernel * pixel) / Factor + Offset,
     * clamped to 0..255. Alpha is kept from the source. Pixels outside the picture repeat the
     * nearest edge pixel, so the border is filtered like the rest.
     */
    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        src.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int j = 0; j < 3; j++) {
                    int yy = Math.min(height - 1, Math.max(0, y + j - 1));
                    for (int i = 0; i < 3; i++) {
                        int xx = Math.min(width - 1, Math.max(0, x + i - 1));
                        int p = in[yy * width + xx];
                        double k = matrix.Matrix[j][i];
                        r += k * Color.red(p);
                        g += k * Color.green(p);
                        b += k * Color.blue(p);
                    }
                }
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
                        channel(r, matrix), channel(g, matrix), channel(b, matrix));
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    private static int channel(double sum, ConvolutionMatrix matrix) {
        int v = (int) (sum / matrix.Factor + matrix.Offset);
        return Math.min(255, Math.max(0, v));
    }
}
