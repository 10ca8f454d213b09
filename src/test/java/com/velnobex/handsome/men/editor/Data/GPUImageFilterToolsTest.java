/*
 * Checks that FilterAdjuster maps a percent from 0 to 100 linearly onto each FilterType's range,
 * so that at percent p the filter holds min + (max - min) * p / 100. For every type, the test
 * builds the filter through createFilterForType and wraps it in an adjuster. It then reads back
 * the one parameter that value() knows for that filter class.
 */
package com.velnobex.handsome.men.editor.Data;

import static org.junit.Assert.assertEquals;

import com.velnobex.handsome.men.editor.Data.GPUImageFilterTools.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    /**
     * Filter classes are tested in turn. Anything not matched above is cast to the bulge filter,
     * so an unknown class fails with ClassCastException.
     */
    private static float value(GPUImageFilter f) {
        if (f instanceof GPUImageBrightnessFilter) return ((GPUImageBrightnessFilter) f).getBrightness();
        if (f instanceof GPUImageContrastFilter) return ((GPUImageContrastFilter) f).getContrast();
        if (f instanceof GPUImageSaturationFilter) return ((GPUImageSaturationFilter) f).getSaturation();
        if (f instanceof GPUImageSharpenFilter) return ((GPUImageSharpenFilter) f).getSharpness();
        if (f instanceof GPUImageHueFilter) return ((GPUImageHueFilter) f).getHue();
        if (f instanceof GPUImageWhiteBalanceFilter) return ((GPUImageWhiteBalanceFilter) f).getTemperature();
        if (f instanceof GPUImageHighlightShadowFilter) return ((GPUImageHighlightShadowFilter) f).getShadows();
        if (f instanceof GPUImageVignetteFilter) return ((GPUImageVignetteFilter) f).getVignetteStart();
        return ((GPUImageBulgeDistortionFilter) f).getRadius();
    }

    @Test
    public void adjusterMapsPercentOntoEachFiltersRange() {
        // The ranges follow FilterType declaration order, and the length check fails if a type is
        // added or removed. Example: white balance at 25 percent gives 2000 + 6000 * 0.25 = 3500.
        float[][] ranges = {{-1, 1}, {0, 2}, {0, 2}, {-4, 4}, {0, 360}, {2000, 8000}, {0, 1}, {0, 1}, {0, 1}};
        FilterType[] types = FilterType.values();
        assertEquals(ranges.length, types.length);
        for (int i = 0; i < types.length; i++) {
            GPUImageFilter filter = GPUImageFilterTools.createFilterForType(RuntimeEnvironment.getApplication(), types[i]);
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
            float[] range = ranges[i];
            for (int percent : new int[]{0, 25, 100}) {
                adjuster.adjust(percent);
                // Percents 0, 25 and 100 cover both ends of the range and one point inside it,
                // within a tolerance of 1e-3.
                assertEquals(types[i] + " " + percent, range[0] + (range[1] - range[0]) * percent / 100f, value(filter), 1e-3f);
            }
        }
    }
}
