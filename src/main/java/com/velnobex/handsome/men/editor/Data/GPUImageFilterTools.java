/*
 * Builds the GPUImage filters behind the Adjust and Muscles tools from a FilterType constant. It
 * also sets the one parameter each filter varies from a 0..100 seek bar value. createFilterForType
 * returns a fresh filter, which is then wrapped in FilterAdjuster. The adjuster picks the
 * parameter by the filter's class rather than by the enum, so it works on any filter of the listed
 * classes. It maps the percentage linearly from the start to the end of that class's range.
 */
package com.velnobex.handsome.men.editor.Data;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The adjustment filters of the Adjust and Muscles tools, and the adjuster that maps a seek bar
 * percentage onto each filter's own range.
 */
public class GPUImageFilterTools {

    /**
     * Each constant needs a case below. Any constant without one falls through to the default, the
     * bulge filter.
     */
    public enum FilterType {
        BRIGHTNESS, CONTRAST, SATURATION, SHARPEN, HUE, WHITE_BALANCE, HIGHLIGHT_SHADOW, VIGNETTE,
        BULGE_DISTORTION
    }

    /**
     * Each call returns a new filter that starts at the library's default parameters, except the
     * vignette.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case HUE:
                return new GPUImageHueFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter();
            case VIGNETTE:
                // Centre at the middle in normalised 0..1 coordinates, black vignette colour,
                // start 0.3 and end 0.75.
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
            default:
                // BULGE_DISTORTION is the only constant that reaches this default.
                return new GPUImageBulgeDistortionFilter();
        }
    }

    /**
     * Sets the value a filter varies from a percentage (0..100): brightness -1..1, contrast 0..2,
     * saturation 0..2, sharpness -4..4, hue 0..360, temperature 2000..8000, shadows 0..1,
     * vignette start 0..1 and bulge radius 0..1.
     */
    public static class FilterAdjuster {
        /**
         * The filter whose parameter adjust sets; it is fixed at construction.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * A filter of any class not listed is left unchanged. Values outside 0..100 are not
         * clamped and extrapolate: brightness at 120 gives -1 + 2 × 1.2 = 1.4.
         */
        public void adjust(int percentage) {
            // At 50, brightness is 0 and contrast and saturation are 1. At 25, hue is 90.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1f, 1f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4f, 4f));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, 0f, 360f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000f, 8000f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(range(percentage, 0f, 1f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0f, 1f));
            } else if (filter instanceof GPUImageBulgeDistortionFilter) {
                ((GPUImageBulgeDistortionFilter) filter).setRadius(range(percentage, 0f, 1f));
            }
        }

        private static float range(int percentage, float start, float end) {
            // Dividing by 100f keeps the result fractional. White balance at 25 gives 2000 + 6000
            // × 25 / 100 = 3500.
            return start + (end - start) * percentage / 100f;
        }
    }
}
