/*
 * Blurs a bitmap's RGB channels with a stack blur. Each output is a weighted average of 2*radius+1
 * neighbours, with weights rising linearly to radius+1 at the centre. Running sums let each step
 * add the entering pixel and drop the leaving one, and a circular stack array holds the window's
 * channel values. Reads past an edge are clamped to the border pixel, and the source alpha is kept
 * unchanged.
 */
package org.galvalor.splash.sdk.g;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public final class StackBlur {
    // Blurs the bitmap in place: a horizontal pass into channel arrays, then a vertical pass that keeps alpha.
    public static Bitmap blur(Bitmap bitmap, int radius) {
        // A radius of 0 or less returns null without touching the bitmap, and radius 1 returns it
        // as is.
        if (radius <= 0) {
            return null;
        }
        if (radius == 1) {
            return bitmap;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Packed ARGB ints in row-major order, width per row; the vertical pass writes its
            // results back here.
            int[] pixels = new int[(width * height)];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int maxX = width - 1;
            int maxY = height - 1;
            int pixelCount = width * height;
            // The window width: radius 5 gives 11.
            int kernelSize = radius + radius + 1;
            int[] reds = new int[pixelCount];
            int[] greens = new int[pixelCount];
            int[] blues = new int[pixelCount];
            int[] edges = new int[Math.max(width, height)];
            // The weights sum to (radius+1)^2. For radius 5 they are 1+2+3+4+5+6+5+4+3+2+1 = 36,
            // and halfKernel = (11+1)>>1 = 6 squares to the same 36.
            int halfKernel = (kernelSize + 1) >> 1;
            int divisor = halfKernel * halfKernel;
            // A weighted channel sum is at most 255*divisor, which fits in divisor*256 slots. So
            // divideTable[sum] gives the average without a division per channel.
            int[] divideTable = new int[(divisor * 256)];
            for (int i = 0; i < divisor * 256; i++) {
                divideTable[i] = i / divisor;
            }
            // kernelSize RGB triples that form the circular window.
            int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{kernelSize, 3});
            int radiusPlusOne = radius + 1;
            int rowStart = 0;
            int index = 0;
            // index runs continuously across rows, while rowStart marks each row's first pixel for
            // reading the entering column.
            for (int y = 0; y < height; y++) {
                int blueInSum = 0;
                int redInSum = 0;
                int blueOutSum = 0;
                int greenOutSum = 0;
                int redOutSum = 0;
                int blueSum = 0;
                int greenSum = 0;
                int redSum = 0;
                int greenInSum = 0;
                // Primes the window around x = 0. Offsets -radius..0 clamp to the first pixel and
                // feed the out sums (left half and centre), and offsets 1..radius feed the in
                // sums.
                for (int i = -radius; i <= radius; i++) {
                    int pixel = pixels[Math.min(maxX, Math.max(i, 0)) + index];
                    int[] entry = stack[i + radius];
                    entry[0] = (0xff0000 & pixel) >> 16;
                    entry[1] = (0xff00 & pixel) >> 8;
                    entry[2] = pixel & 0xff;
                    // For radius 5, i = 0 weighs 6 and i = ±5 weighs 1.
                    int weight = radiusPlusOne - Math.abs(i);
                    redSum += entry[0] * weight;
                    greenSum += entry[1] * weight;
                    blueSum += weight * entry[2];
                    if (i > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }
                }
                // Centre slot of the circular stack, where the x = 0 pixel was stored.
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    reds[index] = divideTable[redSum];
                    greens[index] = divideTable[greenSum];
                    blues[index] = divideTable[blueSum];
                    // Subtracting the whole out sum lowers every left-half weight by one as the
                    // window slides right.
                    redSum -= redOutSum;
                    greenSum -= greenOutSum;
                    blueSum -= blueOutSum;
                    // This slot holds the window's leftmost pixel. Its values leave the out sum,
                    // and the slot is refilled with the pixel entering on the right.
                    int[] entry = stack[(stackPointer - radius + kernelSize) % kernelSize];
                    redOutSum -= entry[0];
                    greenOutSum -= entry[1];
                    blueOutSum -= entry[2];
                    // Filled on the first row only and reused for every row, because the clamped
                    // column does not depend on y. With width 10 and radius 3, x = 7 gives min(11,
                    // 9) = 9.
                    if (y == 0) {
                        edges[x] = Math.min(x + radius + 1, maxX);
                    }
                    int pixel = pixels[edges[x] + rowStart];
                    entry[0] = (0xff0000 & pixel) >> 16;
                    entry[1] = (0xff00 & pixel) >> 8;
                    entry[2] = pixel & 0xff;
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                    // Adding the in sum raises the right-half weights by one, which completes the
                    // shift.
                    redSum += redInSum;
                    greenSum += greenInSum;
                    blueSum += blueInSum;
                    // The new centre pixel moves from the in half to the out half, so its values
                    // are added to the out sums and removed from the in sums.
                    stackPointer = (stackPointer + 1) % kernelSize;
                    int[] next = stack[stackPointer % kernelSize];
                    redOutSum += next[0];
                    greenOutSum += next[1];
                    blueOutSum += next[2];
                    redInSum -= next[0];
                    greenInSum -= next[1];
                    blueInSum -= next[2];
                    index++;
                }
                rowStart += width;
            }
            // Reads the horizontally blurred channel arrays and writes the final pixels back.
            for (int x = 0; x < width; x++) {
                int blueInSum = 0;
                int redInSum = 0;
                int blueOutSum = 0;
                int greenOutSum = 0;
                int redOutSum = 0;
                int blueSum = 0;
                int greenSum = 0;
                int redSum = 0;
                // Starts the window radius rows above row 0; Math.max clamps those reads to row 0.
                int rowOffset = -radius * width;
                int greenInSum = 0;
                for (int i = -radius; i <= radius; i++) {
                    int source = Math.max(0, rowOffset) + x;
                    int[] entry = stack[i + radius];
                    entry[0] = reds[source];
                    entry[1] = greens[source];
                    entry[2] = blues[source];
                    int weight = radiusPlusOne - Math.abs(i);
                    redSum = reds[source] * weight + redSum;
                    greenSum = greens[source] * weight + greenSum;
                    blueSum = blues[source] * weight + blueSum;
                    if (i > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }
                    // Stops advancing at the last row, so short bitmaps repeat it. With height 3
                    // (maxY 2) and radius 5, i = 2 through 5 all read row 2.
                    if (i < maxY) {
                        rowOffset += width;
                    }
                }
                int stackPointer = radius;
                int offset = x;
                for (int y = 0; y < height; y++) {
                    // Keeps the source alpha and packs the three table-divided sums into the RGB
                    // bytes.
                    pixels[offset] = (0xff000000 & pixels[offset]) | (divideTable[redSum] << 16) | (divideTable[greenSum] << 8) | divideTable[blueSum];
                    redSum -= redOutSum;
                    greenSum -= greenOutSum;
                    blueSum -= blueOutSum;
                    int[] entry = stack[(stackPointer - radius + kernelSize) % kernelSize];
                    redOutSum -= entry[0];
                    greenOutSum -= entry[1];
                    blueOutSum -= entry[2];
                    if (x == 0) {
                        // edges is reused here. On column 0 it stores the clamped entering row,
                        // min(y+radius+1, maxY), times width, and later columns reuse those
                        // values.
                        edges[y] = Math.min(y + radiusPlusOne, maxY) * width;
                    }
                    int source = edges[y] + x;
                    entry[0] = reds[source];
                    entry[1] = greens[source];
                    entry[2] = blues[source];
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                    redSum += redInSum;
                    greenSum += greenInSum;
                    blueSum += blueInSum;
                    stackPointer = (stackPointer + 1) % kernelSize;
                    int[] next = stack[stackPointer];
                    redOutSum += next[0];
                    greenOutSum += next[1];
                    blueOutSum += next[2];
                    redInSum -= next[0];
                    greenInSum -= next[1];
                    blueInSum -= next[2];
                    // Moves down one row in this column.
                    offset += width;
                }
            }
            // Writing back requires a mutable bitmap. Because this is the last step, a failure
            // anywhere earlier leaves the bitmap unchanged.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
