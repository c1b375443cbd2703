/*
 * Computes MD5 digests as lowercase hex strings, either of a byte array or of a file's contents.
 * Both methods return null on any failure instead of throwing.
 */
package com.renrenor.tools.booster.common;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public final class Md5Utils
{
    public static String md5Hex(byte[] data)
    {
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] bytes = digest.digest();
            hash = toHex(bytes);
        }
        catch (Exception localException)
        {
        }
        return hash;
    }

    public static String md5File(File file)
    {
        String hash = null;
        // A null, missing or non-regular file gives null, and so does any read error caught below.
        if ((file == null) || (!file.exists()) || (!file.isFile())) {
            return hash;
        }
        FileInputStream fis = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            int length;
            // The file is read in 1024-byte chunks, so it is never loaded whole. A read of 0 or -1
            // ends the loop.
            while ((length = fis.read(buffer)) > 0)
                digest.update(buffer, 0, length);
            fis.close();

            byte[] bytes = digest.digest();
            hash = toHex(bytes);
        }
        catch (Exception localException) {
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception localException1) {
                }
            }
        }
        return hash;
    }

    private static String toHex(byte[] data)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Java bytes are signed, so negative values are shifted into 0..255. For example, -1
            // becomes 255 and prints as "ff".
            int halfByte = data[i];
            if (halfByte < 0) {
                halfByte += 256;
            }
            // Values below 16 get a leading zero so each byte is exactly two characters. For
            // example, 10 becomes "0a", and a 16-byte digest becomes 32 characters.
            if (halfByte < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(halfByte));
        }
        return buf.toString();
    }
}
