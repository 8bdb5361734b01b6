package by.soldalio.evrodor.util;

import android.graphics.Bitmap;

/**
 * Box blur: every pixel becomes the average of the pixels up to radius away, first along the
 * rows, then along the columns. Pixels past an edge repeat the edge pixel.
 */
public class FastBlur {

    /**
     * Blurs the bitmap itself when reuse is set (it must then be mutable), else a copy of it.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean reuse) {
        Bitmap bitmap = reuse ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] rowsBlurred = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, rowsBlurred, width, height, 1, width, radius);
        blurLines(rowsBlurred, pixels, height, width, width, 1, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs lineCount lines of the given length; pixels of a line are step apart, lines are
     * lineStep apart. A running sum per channel keeps each pixel's cost constant.
     */
    private static void blurLines(int[] in, int[] out, int length, int lineCount, int step, int lineStep, int radius) {
        int divisor = radius * 2 + 1;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[start + clamp(i, length) * step];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / divisor) << 24 | (r / divisor) << 16 | (g / divisor) << 8 | (b / divisor);
                int added = in[start + clamp(i + radius + 1, length) * step];
                int dropped = in[start + clamp(i - radius, length) * step];
                a += (added >>> 24) - (dropped >>> 24);
                r += ((added >> 16) & 0xff) - ((dropped >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((dropped >> 8) & 0xff);
                b += (added & 0xff) - (dropped & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return Math.max(0, Math.min(index, length - 1));
    }
}
