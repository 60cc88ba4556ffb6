// Stand-in for GPUImage's colour lookup filter: maps each pixel through the lookup table on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Colour lookup through a 512x512 table: an 8x8 grid of 64x64 tiles. A pixel's blue picks the tile
 * (blue * 63, blended between the two neighbouring tiles); inside a tile red is x and green is y,
 * sampled between the four nearest table pixels. The source alpha is kept. A table decoded at
 * another size is read at the same relative positions.
 */
public class GPUImageLookupFilter extends GPUImageFilter {

    private int[] table;
    private int tableWidth;
    private int tableHeight;

    public void setBitmap(Bitmap lookupTable) {
        tableWidth = lookupTable.getWidth();
        tableHeight = lookupTable.getHeight();
        table = new int[tableWidth * tableHeight];
        lookupTable.getPixels(table, 0, tableWidth, 0, 0, tableWidth, tableHeight);
    }

    @Override
    Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        double[] first = new double[3];
        double[] second = new double[3];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            double red = ((pixel >> 16) & 0xff) / 255.0;
            double green = ((pixel >> 8) & 0xff) / 255.0;
            double blue = (pixel & 0xff) * 63.0 / 255.0;
            int lowTile = (int) Math.floor(blue);
            int highTile = (int) Math.ceil(blue);
            double mix = blue - lowTile;
            sampleTile(lowTile, red, green, first);
            sampleTile(highTile, red, green, second);
            int r = (int) Math.round(first[0] + (second[0] - first[0]) * mix);
            int g = (int) Math.round(first[1] + (second[1] - first[1]) * mix);
            int b = (int) Math.round(first[2] + (second[2] - first[2]) * mix);
            // The table colour fully replaces the pixel. The library instead mixes it with the
            // original by an intensity (setIntensity, 1 by default), which this stub lacks.
            pixels[i] = (pixel & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Reads the table colour for (red, green) inside the given tile into out (0..255 per channel).
     * Red 0 and 1 land on the centres of the tile's first and last texel column (green likewise
     * on rows); a 512-wide table gives x = column * 64 + red * 63.
     */
    private void sampleTile(int tile, double red, double green, double[] out) {
        int column = tile % 8;
        int row = tile / 8;
        double x = column * tableWidth / 8.0 + red * (tableWidth / 8.0 - tableWidth / 512.0) + tableWidth / 1024.0 - 0.5;
        double y = row * tableHeight / 8.0 + green * (tableHeight / 8.0 - tableHeight / 512.0) + tableHeight / 1024.0 - 0.5;
        int x0 = clamp((int) Math.floor(x), tableWidth);
        int y0 = clamp((int) Math.floor(y), tableHeight);
        int x1 = clamp(x0 + 1, tableWidth);
        int y1 = clamp(y0 + 1, tableHeight);
        double fx = Math.max(0, Math.min(1, x - x0));
        double fy = Math.max(0, Math.min(1, y - y0));
        int topLeft = table[y0 * tableWidth + x0];
        int topRight = table[y0 * tableWidth + x1];
        int bottomLeft = table[y1 * tableWidth + x0];
        int bottomRight = table[y1 * tableWidth + x1];
        for (int c = 0; c < 3; c++) {
            int shift = 16 - 8 * c;
            double top = channel(topLeft, shift) + (channel(topRight, shift) - channel(topLeft, shift)) * fx;
            double bottom = channel(bottomLeft, shift) + (channel(bottomRight, shift) - channel(bottomLeft, shift)) * fx;
            out[c] = top + (bottom - top) * fy;
        }
    }

    private static int channel(int color, int shift) {
        return (color >> shift) & 0xff;
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(size - 1, value));
    }
}
