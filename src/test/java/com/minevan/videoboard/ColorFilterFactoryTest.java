/*
 * Checks that createAdjustedFilter folds a channel shift, contrast and brightness into one colour
 * matrix, applied in that order.
 */
package com.minevan.videoboard;

import static org.junit.Assert.assertEquals;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorFilterFactoryTest {

    @Test
    public void channelShiftThenContrastThenBrightness() {
        // Red: shift 10, contrast -50 halves it around 63.5, brightness adds 20:
        // 0.5 * (x + 10) + 31.75 + 20 = 0.5x + 56.75.
        ColorMatrix m = new ColorMatrix();
        ((ColorMatrixColorFilter) ColorFilterFactory.createAdjustedFilter(20, -50, 10, 0, 0)).getColorMatrix(m);
        // The array is a 4x5 row-major matrix: a[0] scales red, a[4] offsets red and a[9] offsets
        // green. Green has no shift, so its offset is 31.75 + 20 = 51.75.
        float[] a = m.getArray();
        assertEquals(0.5f, a[0], 1e-4);
        assertEquals(56.75f, a[4], 1e-4);
        assertEquals(51.75f, a[9], 1e-4);
    }
}
