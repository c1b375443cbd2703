/*
 * Static helpers for bitmaps and byte arrays: sizing a bitmap's pixel buffer, encoding it as PNG
 * bytes, testing a byte prefix, little-endian UTF-16 encoding, and a table-driven 64-bit CRC whose
 * 256-entry table is built once in the static initializer and read by crc64.
 */
package com.android.commonlib.bitmap;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {
    private static long[] CRC_TABLE = new long[256];

	static {
        // Each entry is the byte value shifted right eight times, XORing in the constant whenever
        // the bit shifted out was 1.
        for (int i = 0; i < 256; i++) {
            long k = i;
            for (int j = 0; j < 8; j++) {
                boolean flag = (k & 1L) == 1L;
                k >>= 1;
                if (flag) {
                    k = k ^ -7661587058870466123L;
                }
            }

            CRC_TABLE[i] = k;
        }
    }
	
    public static int getByteCount(Bitmap b) {
        // Row stride times rows, so row padding is counted; e.g. 400 bytes per row by 100 rows
        // gives 40000.
        return b.getRowBytes() * b.getHeight();
    }
	
	
	public static byte[] compressToPng(final Bitmap image) {
		if (null == image) {
			return null;
		}
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, output);
		return output.toByteArray();
	}
	
	public static boolean hasPrefix(final byte[] prefix, final byte[] array) {
        final int size = prefix.length;
        // An empty prefix matches any array.
        if (array.length < size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
        	if (prefix[i] != array[i]) {
        		return false;
        	}
        }
        return true;
	}
	
	public static byte[] toUtf16Bytes(final String s) {
        final byte[] bytes = new byte[s.length() * 2];
        int i = 0;
        for (final char c : s.toCharArray()) {
            // Low byte first with no byte-order mark, so "ab" becomes 61 00 62 00.
            bytes[i++] = (byte)(c & 0xFF);
            bytes[i++] = (byte)(c >> 8);
        }
        return bytes;
    }
	
	public static final long crc64(final byte[] bytes) {

        long crc64 = -1L;
        for (int i = 0, N = bytes.length; i < N; i++) {
            // Starts from all ones and folds one byte per step through the table; the value is
            // returned without a final inversion.
            crc64 = (crc64 >> 8) ^ CRC_TABLE[((int) crc64 ^ bytes[i]) & 0xFF];
        }

        return crc64;
    }
}
