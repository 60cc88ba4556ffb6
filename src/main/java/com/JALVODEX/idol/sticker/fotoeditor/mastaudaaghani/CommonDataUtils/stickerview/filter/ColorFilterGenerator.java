/*
 * Builds ColorMatrixColorFilter objects for the photo adjustments. Each static method turns one
 * slider value into a 4x5 colour matrix. Some write the matrix out row by row: the rows are output
 * red, green, blue and alpha, and the fifth column is an added offset. Others use ColorMatrix
 * helpers. Nothing is shared between calls, so every filter stands alone.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.filter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour adjustments as ColorMatrix filters. The seek-bar values run from -100 to 100 and 0 gives
 * the identity matrix, so it leaves every pixel alone.
 */
public class ColorFilterGenerator {

    private ColorFilterGenerator() {
    }

    /**
     * Adds value (in 0..255 channel units) to red, green and blue: +100 lightens, -100 darkens.
     */
    public static ColorMatrixColorFilter adjustBrightness(int value) {
        // Only the fifth column changes and alpha keeps 0, 0, 0, 1, 0; with value 40 a channel of
        // 100 becomes 140.
        float offset = value;
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Spreads the channels away from mid-grey (127.5) by 1 + value / 100: +100 doubles the
     * distance, -100 turns every pixel mid-grey.
     */
    public static ColorMatrixColorFilter adjustContrast(int value) {
        float scale = 1f + value / 100f;
        // The offset keeps 127.5 fixed: value 50 gives scale 1.5 and offset -63.75, so 200 becomes
        // 236.25 while 127.5 stays put.
        float offset = 127.5f * (1f - scale);
        return new ColorMatrixColorFilter(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    /**
     * Saturation 1 + value / 100: -100 gives grey, +100 doubles the colourfulness.
     */
    public static ColorMatrixColorFilter adjustSaturation(int value) {
        ColorMatrix matrix = new ColorMatrix();
        // value 0 gives saturation 1, the identity; -50 gives 0.5, half way to grey.
        matrix.setSaturation(1f + value / 100f);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Multiplies the channels by 2^(value / 100): +100 is one stop brighter (x2), -100 one stop
     * darker (x0.5).
     */
    public static ColorMatrixColorFilter adjustExposure(float value) {
        // value 50 gives 2^0.5, about 1.41; alpha keeps scale 1.
        float scale = (float) Math.pow(2, value / 100f);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1f);
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * Rotates the hue by value * 1.8 degrees (-100..100 covers -180..180), turning the colour cube
     * about its grey axis, so greys stay grey and +66.7 (120 degrees) turns red into green.
     */
    public static ColorMatrixColorFilter adjustHue(float value) {
        double angle = Math.toRadians(value * 1.8f);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Rodrigues' rotation about the unit axis (1, 1, 1) / sqrt(3)
        float diagonal = cos + (1f - cos) / 3f;
        // Worked at 120 degrees: cos is -0.5 and sin about 0.866, so (1 - cos) / 3 is 0.5,
        // diagonal 0, plus 1 and minus 0, and red (1, 0, 0) maps to (0, 1, 0). At 0 degrees
        // diagonal is 1 and both others are 0, the identity.
        float plus = (1f - cos) / 3f + sin / (float) Math.sqrt(3);
        float minus = (1f - cos) / 3f - sin / (float) Math.sqrt(3);
        return new ColorMatrixColorFilter(new float[]{
                diagonal, minus, plus, 0, 0,
                plus, diagonal, minus, 0, 0,
                minus, plus, diagonal, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Scales red, green and blue by the colour's channels relative to white: white leaves the
     * picture alone, a warm (orange) colour cuts blue and warms it, a cool one cuts red.
     */
    public static ColorMatrixColorFilter adjustTemperature(int red, int green, int blue) {
        ColorMatrix matrix = new ColorMatrix();
        // The scales are not normalised: (255, 200, 150) gives 1, about 0.78 and about 0.59.
        matrix.setScale(red / 255f, green / 255f, blue / 255f, 1f);
        return new ColorMatrixColorFilter(matrix);
    }
}
