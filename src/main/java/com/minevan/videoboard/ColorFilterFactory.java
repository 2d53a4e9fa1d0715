/*
 * Builds ColorMatrixColorFilter objects by postConcatting 4x5 matrices whose red, green and blue
 * rows each scale and offset one channel, so each matrix acts on the output of the ones before it.
 * createAdjustedFilter chains channel offsets, contrast and brightness, and createLevelsFilter
 * derives one clamped scale and offset per channel from its level inputs.
 */
package com.minevan.videoboard;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

class ColorFilterFactory {

    /**
     * Positive contrast multipliers indexed 0 to 100: 0 at index 0, 1.0 at 50 and 10.0 at 100.
     * With 101 entries, a contrast clamped to 100 always indexes inside the array.
     */
    private static double[] contrastCurve = new double[] { 0, 0.01, 0.02, 0.04, 0.05, 0.06, 0.07, 0.08, 0.10, 0.11, 0.12, 0.14, 0.15, 0.16, 0.17, 0.18, 0.20, 0.21,
            0.22, 0.24, 0.25, 0.27, 0.28, 0.30, 0.32, 0.34, 0.36, 0.38, 0.40, 0.42, 0.44, 0.46, 0.48, 0.5, 0.53, 0.56, 0.59, 0.62, 0.65, 0.68, 0.71, 0.74, 0.77, 0.80, 0.83, 0.86, 0.89,
            0.92, 0.95, 0.98, 1.0, 1.06, 1.12, 1.18, 1.24, 1.30, 1.36, 1.42, 1.48, 1.54, 1.60, 1.66, 1.72, 1.78, 1.84, 1.90, 1.96, 2.0, 2.12, 2.25, 2.37, 2.50, 2.62, 2.75, 2.87, 3.0, 3.2,
            3.4, 3.6, 3.8, 4.0, 4.3, 4.7, 4.9, 5.0, 5.5, 6.0, 6.5, 6.8, 7.0, 7.3, 7.5, 7.8, 8.0, 8.4, 8.7, 9.0, 9.4, 9.6, 9.8, 10.0 };

    public static ColorFilter createAdjustedFilter(float brightness, int contrast, int rChannel, int gChannel, int bChannel) {
        ColorMatrix colorMatrix = new ColorMatrix();
        float[] shiftColor = new float[] { 1, 0, 0, 0, rChannel, 0, 1, 0, 0, gChannel, 0, 0, 1, 0, bChannel, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 };
        ColorMatrix rgbAdjustment = new ColorMatrix(shiftColor);
        colorMatrix.postConcat(rgbAdjustment);
        // Order matters: contrast scales the channels after they are shifted, and brightness is
        // added last without scaling. For example, rChannel 20 with contrast 50 turns red 100 into
        // 120 * 2 - 63.5 = 176.5.
        applyContrast(colorMatrix, contrast);
        applyBrightness(colorMatrix, brightness);
        return new ColorMatrixColorFilter(colorMatrix);

    }

    public static ColorFilter createLevelsFilter(float blackLevelRender, float blackLevelOrig, float gammaRender, float gammaOrig, float whiteLevelRender, float whiteLevelOrig,
                                                 float blackLevelAnalyze, float gammaAnalyze, float whiteLevelAnalyze, float blackLevelOutput, float gammaOutput, float whiteLevelOutput) {
        // per channel: a clamped scale and an offset; a large offset falls back to scale 1

        ColorMatrix colorMatrix = new ColorMatrix();
        // Each scale is an output value over an analyze value, so 200 / 100 gives 2.0 for red. A
        // zero divisor under a positive value gives infinity, which the cap below clamps.
        float gammaGap = blackLevelOutput / blackLevelAnalyze;
        float blackGap = gammaOutput / gammaAnalyze;
        float whiteGap = whiteLevelOutput / whiteLevelAnalyze;
        float maxMultRed = 1.8f;
        float maxMultGreen = 1.8f;
        float maxMultBlue = 1.8f;
        float multLimit = 1.2f;
        // Each cap is min(230, value * 1.2) over that value plus twice an analyze value, then
        // raised to at least 1.8. Inputs of 50 and 100 give 60 / 250 = 0.24, so the cap becomes
        // 1.8.
        float redWhiteLimit = Math.min(230, blackLevelRender * multLimit) / (blackLevelAnalyze * 2 + blackLevelRender);
        float greenWhiteLimit = Math.min(230, blackLevelOrig * multLimit) / (blackLevelOrig + gammaAnalyze * 2);
        float blueWhiteLimit = Math.min(230, multLimit * gammaRender) / (gammaRender + whiteLevelAnalyze * 2);
        redWhiteLimit = Math.max(maxMultRed, redWhiteLimit);
        greenWhiteLimit = Math.max(maxMultGreen, greenWhiteLimit);
        blueWhiteLimit = Math.max(maxMultBlue, blueWhiteLimit);
        float lowEndRange = 0.95f;
        float highEndRange = 1f;
        // Scales are kept between 0.95 and the cap, so the red 2.0 from the example becomes 1.8.
        if (gammaGap > redWhiteLimit) {
            gammaGap = redWhiteLimit;
        } else if (gammaGap < lowEndRange) {
            gammaGap = lowEndRange;
        }
        if (blackGap > greenWhiteLimit) {
            blackGap = greenWhiteLimit;
        } else if (blackGap < lowEndRange) {
            blackGap = lowEndRange;
        }
        if (whiteGap > blueWhiteLimit) {
            whiteGap = blueWhiteLimit;
        } else if (whiteGap < lowEndRange) {
            whiteGap = lowEndRange;
        }
        // Each offset is a reference minus the scale times an input level, so that level comes out
        // exactly as the reference. Red with blackLevelRender 50, gammaOrig 20 and scale 1.8 gets
        // an offset of 20 - 90 = -70.
        float rTranslateFactor = gammaOrig - (gammaGap * blackLevelRender);
        float gTranslateFactor = whiteLevelRender - (blackGap * blackLevelOrig);
        float bTranslateFactor = whiteLevelOrig - (whiteGap * gammaRender);

        float rTranslateLimit = 40;
        float gTranslateLimit = 40;
        float bTranslateLimit = 40;
        double rGapDiff = 0.06;
        double gGapDiff = 0.06;
        double bGapDiff = 0.06;
        // In the example, -70 is beyond 40 and 1.8 is more than 0.06 from 1, so red falls back to
        // scale 1 with offset 20 - 50 = -30.
        if (Math.abs(rTranslateFactor) > rTranslateLimit && Math.abs(gammaGap - highEndRange) > rGapDiff) {
            rTranslateFactor = gammaOrig - (highEndRange * blackLevelRender);
            gammaGap = highEndRange;
        }
        if (Math.abs(gTranslateFactor) > gTranslateLimit && Math.abs(blackGap - highEndRange) > gGapDiff) {
            gTranslateFactor = whiteLevelRender - (highEndRange * blackLevelOrig);
            blackGap = highEndRange;
        }
        if (Math.abs(bTranslateFactor) > bTranslateLimit && Math.abs(whiteGap - highEndRange) > bGapDiff) {
            bTranslateFactor = whiteLevelOrig - (highEndRange * gammaRender);
            whiteGap = highEndRange;
        }
        // Alpha keeps its identity row, so only the color channels change.
        float[] levels =
                new float[] { gammaGap, 0, 0, 0, rTranslateFactor, 0, blackGap, 0, 0, gTranslateFactor, 0, 0, whiteGap, 0, bTranslateFactor, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 };
        ColorMatrix levelsAdjustment = new ColorMatrix(levels);
        colorMatrix.postConcat(levelsAdjustment);

        return new ColorMatrixColorFilter(colorMatrix);

    }

    public static void applyBrightness(ColorMatrix destination, float brightness) {
        // Brightness is limited to -100..100 and added to all three channels alike. A value of
        // zero leaves the destination untouched.
        brightness = clamp(brightness, 100);
        if (brightness == 0)
            return;
        float[] mat = new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 };
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(mat);
        destination.postConcat(matrix);
    }

    public static void applyContrast(ColorMatrix destination, int contrast) {
        contrast = (int) clamp(contrast, 100);
        if (contrast == 0)
            return;
        float newContrast;
        // Negative contrast maps linearly onto -0.01..-1.0. Positive contrast reads the curve at
        // that index.
        if (contrast < 0) {
            newContrast = contrast / 100f;
        } else {
            if (contrast % 1 == 0) {
                newContrast = (float) contrastCurve[contrast];
            } else {
                newContrast = (float) contrastCurve[contrast] * (1 - (contrast % 1));
                newContrast += (float) contrastCurve[contrast + 1] * (contrast % 1);
            }
        }
        // This makes c the multiplier plus 1 and translate 63.5 * (1 - c), so the value 63.5 stays
        // fixed. Contrast 50 gives c = 2 and translate -63.5, contrast -50 gives 0.5 and 31.75,
        // and -100 gives c = 0, which sets every channel to 63.5.
        newContrast = newContrast * 127 + 127;
        float c = newContrast / 127;
        float translate = (127 - newContrast) * 0.5f;
        float[] mat = new float[] { c, 0, 0, 0, translate, 0, c, 0, 0, translate, 0, 0, c, 0, translate, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 };
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(mat);
        destination.postConcat(matrix);
    }

    /**
     * Limits v to a symmetric range: clamp(150, 100) is 100 and clamp(-130, 100) is -100.
     */
    protected static float clamp(float v, float max) {
        return Math.min(max, Math.max(-max, v));
    }

}
