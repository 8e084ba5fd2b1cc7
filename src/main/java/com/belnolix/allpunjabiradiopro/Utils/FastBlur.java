/*
 * Applies a stack blur to a bitmap using two separable passes over an int copy of its pixels. The
 * horizontal pass averages each row into the r, g and b arrays. The vertical pass then averages
 * those arrays down each column and writes RGB back into pix, keeping each pixel's alpha. Each
 * pass slides a window of 2*radius+1 pixels with triangle weights, updating running sums per step
 * instead of re-adding the window. The shared lookup table dv turns a weighted sum into an
 * average.
 */
package com.belnolix.allpunjabiradiopro.Utils;

import android.graphics.Bitmap;

public class FastBlur {

    /**
     * Works in place on sentBitmap when canReuseInBitmap is true; it must then be mutable, since
     * setPixels is called on it. Otherwise it works on a mutable copy. Returns the blurred bitmap,
     * or null when radius is below 1.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
        }

        if (radius < 1) {
            return null;
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // All channel work happens on this ARGB int array; the bitmap is written back once at
            // the end.
            int[] pix = new int[w * h];
            bitmap.getPixels(pix, 0, w, 0, 0, w, h);
            int wm = w - 1;
            int hm = h - 1;
            int wh = w * h;
            int div = radius + radius + 1;
            int[] r = new int[wh];
            int[] g = new int[wh];
            int[] b = new int[wh];
            // Caches the clamped index of the pixel entering the window. It is filled with x
            // positions on row 0 and reused for every row, then refilled with row offsets on
            // column 0 for the vertical pass.
            int[] vmin = new int[Math.max(w, h)];
            // Gives (radius+1) squared, the total of the triangle weights. For example, radius 2
            // gives div 5, weights 1,2,3,2,1, total 9 = 3*3.
            int divsum = div + 1 >> 1;
            divsum *= divsum;
            // dv[s] = s / divsum replaces a division per pixel; the size 256*divsum covers the
            // largest possible sum, 255*divsum.
            int[] dv = new int[256 * divsum];

            int stackstart;
            for (stackstart = 0; stackstart < 256 * divsum; ++stackstart) {
                dv[stackstart] = stackstart / divsum;
            }

            // Circular buffer holding one RGB triple for each of the div window slots; stackstart
            // tracks the centre slot.
            int[][] stackTable = new int[div][3];
            int r1 = radius + 1;
            int yi = 0;
            int p1 = 0;

            int y;
            int i;
            int weight;
            int[] stack;
            int pixel;
            // Horizontal pass
            for (y = 0; y < h; ++y) {
                int rsum = 0;
                int gsum = 0;
                int bsum = 0;
                int routsum = 0;
                int goutsum = 0;
                int boutsum = 0;
                int rinsum = 0;
                int ginsum = 0;
                int binsum = 0;

                // Primes the window for x = 0. Offsets left of the edge repeat pixel 0, and each
                // entry is weighted r1-|i|. The centre and left half go into the out sums, the
                // right half into the in sums.
                for (i = -radius; i <= radius; ++i) {
                    pixel = pix[yi + Math.min(wm, Math.max(i, 0))];
                    stack = stackTable[i + radius];
                    stack[0] = (pixel & 0xff0000) >> 16;
                    stack[1] = (pixel & 0xff00) >> 8;
                    stack[2] = pixel & 0xff;
                    weight = r1 - Math.abs(i);
                    rsum += stack[0] * weight;
                    gsum += stack[1] * weight;
                    bsum += stack[2] * weight;
                    if (i > 0) {
                        rinsum += stack[0];
                        ginsum += stack[1];
                        binsum += stack[2];
                    } else {
                        routsum += stack[0];
                        goutsum += stack[1];
                        boutsum += stack[2];
                    }
                }

                stackstart = radius;

                for (i = 0; i < w; ++i) {
                    // Emits the current average, then slides the window. Subtracting the out sum
                    // lowers the left side by one weight step. The oldest entry is dropped, the
                    // new right-edge pixel is added, and the new centre moves from the in sums to
                    // the out sums.
                    r[yi] = dv[rsum];
                    g[yi] = dv[gsum];
                    b[yi] = dv[bsum];
                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;
                    // This index is the oldest slot, the one leaving the window; with stackstart =
                    // radius at the start it is slot 0, and that slot is reused for the entering
                    // pixel.
                    stack = stackTable[(stackstart - radius + div) % div];
                    routsum -= stack[0];
                    goutsum -= stack[1];
                    boutsum -= stack[2];
                    if (y == 0) {
                        // Index of the pixel entering on the right, clamped to the last column.
                        vmin[i] = Math.min(i + radius + 1, wm);
                    }

                    pixel = pix[p1 + vmin[i]];
                    stack[0] = (pixel & 0xff0000) >> 16;
                    stack[1] = (pixel & 0xff00) >> 8;
                    stack[2] = pixel & 0xff;
                    rinsum += stack[0];
                    ginsum += stack[1];
                    binsum += stack[2];
                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;
                    stackstart = (stackstart + 1) % div;
                    stack = stackTable[stackstart % div];
                    routsum += stack[0];
                    goutsum += stack[1];
                    boutsum += stack[2];
                    rinsum -= stack[0];
                    ginsum -= stack[1];
                    binsum -= stack[2];
                    ++yi;
                }

                p1 += w;
            }

            // Vertical pass
            for (i = 0; i < w; ++i) {
                // Starts radius rows above the top; Math.max(0, p1) below clamps those rows to row
                // 0.
                p1 = -radius * w;
                int rsum = 0;
                int gsum = 0;
                int bsum = 0;
                int routsum = 0;
                int goutsum = 0;
                int boutsum = 0;
                int rinsum = 0;
                int ginsum = 0;
                int binsum = 0;

                for (y = -radius; y <= radius; ++y) {
                    yi = Math.max(0, p1) + i;
                    stack = stackTable[y + radius];
                    stack[0] = r[yi];
                    stack[1] = g[yi];
                    stack[2] = b[yi];
                    weight = r1 - Math.abs(y);
                    rsum += r[yi] * weight;
                    gsum += g[yi] * weight;
                    bsum += b[yi] * weight;
                    if (y > 0) {
                        rinsum += stack[0];
                        ginsum += stack[1];
                        binsum += stack[2];
                    } else {
                        routsum += stack[0];
                        goutsum += stack[1];
                        boutsum += stack[2];
                    }

                    // Stops p1 at the last row, so when radius reaches past the bottom, the lower
                    // half of the window repeats that row.
                    if (y < hm) {
                        p1 += w;
                    }
                }

                yi = i;
                stackstart = radius;

                for (y = 0; y < h; ++y) {
                    // Keeps the original alpha from pix and replaces RGB with the averages; the
                    // vertical pass reads only from r, g and b, so overwriting pix here does not
                    // disturb it.
                    pix[yi] = 0xff000000 & pix[yi] | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
                    rsum -= routsum;
                    gsum -= goutsum;
                    bsum -= boutsum;
                    stack = stackTable[(stackstart - radius + div) % div];
                    routsum -= stack[0];
                    goutsum -= stack[1];
                    boutsum -= stack[2];
                    if (i == 0) {
                        // Row offset of the pixel entering below, clamped to the last row; it is
                        // computed on column 0 and reused by every later column.
                        vmin[y] = Math.min(y + r1, hm) * w;
                    }

                    pixel = i + vmin[y];
                    stack[0] = r[pixel];
                    stack[1] = g[pixel];
                    stack[2] = b[pixel];
                    rinsum += stack[0];
                    ginsum += stack[1];
                    binsum += stack[2];
                    rsum += rinsum;
                    gsum += ginsum;
                    bsum += binsum;
                    stackstart = (stackstart + 1) % div;
                    stack = stackTable[stackstart];
                    routsum += stack[0];
                    goutsum += stack[1];
                    boutsum += stack[2];
                    rinsum -= stack[0];
                    ginsum -= stack[1];
                    binsum -= stack[2];
                    yi += w;
                }
            }

            bitmap.setPixels(pix, 0, w, 0, 0, w, h);
            return bitmap;
        }
    }
}
