package com.lannero.music.helper.image;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur run three times each way, which comes close to a Gaussian blur.
 */
public class FastBlur {

    /**
     * @param radius         how far each pixel spreads, in pixels
     * @param canReuseBitmap whether the blur may be written into the given bitmap
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseBitmap) {
        // Only a mutable bitmap can be written. Otherwise an ARGB_8888 copy is blurred and the
        // caller's bitmap stays as it is.
        Bitmap bitmap = canReuseBitmap && sentBitmap.isMutable() ? sentBitmap
                : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap, or its copy, unblurred.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Each pass blurs rows into buffer, then columns back into pixels, so the result always
        // ends in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours along rows, or along columns. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Seeds the window for position 0 with the pixels 0..radius that exist. With radius 2
            // and length 10 that is pixels 0, 1 and 2, so count is 3.
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < length) {
                    int c = in[index(line, i, w, horizontal)];
                    // >>> keeps alpha unsigned; the other channels are shifted and masked to
                    // 0..255.
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                // Near the edges only pixels inside the line are averaged. Position i is always in
                // its window, so count is at least 1.
                out[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (r / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                // Slides the window one step: the pixel leaving on the left is dropped and the one
                // entering on the right is added.
                int leave = i - radius;
                int enter = i + radius + 1;
                if (leave >= 0) {
                    int c = in[index(line, leave, w, horizontal)];
                    a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
                    count--;
                }
                if (enter < length) {
                    int c = in[index(line, enter, w, horizontal)];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
