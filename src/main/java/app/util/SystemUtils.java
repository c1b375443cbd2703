/*
 * Helpers for an Android app: ABI-name suffix rewriting, file and stream copying, recursive
 * deletion, hashing to lowercase hex, and reads of system settings, process name, version code and
 * network type. The hash helpers chain the same way: fileHash goes through hashFile and
 * digestStream, the string and byte hashes go through hashBytes, and each result then goes through
 * toHexString. Most helpers swallow their exceptions and return null, false, -1 or
 * NetworkType.NONE, so callers must check the return value. The one shared state is the cached
 * process name, filled on the first successful read of /proc/self/cmdline.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import okio.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class SystemUtils {

    /**
     * Strips a known suffix and then applies the one chosen by mode: OTHER appends NATIVE_SUFFIX,
     * PLAIN appends NORMAL_ARCH_SUFFIX, and NATIVE or any other value leaves the stripped name.
     * For example, "x86_64_native" is cut at its last '_' to "x86_64", so mode OTHER gives back
     * "x86_64_native". A null input returns null.
     */
    public static String adjustNativeSuffix(String nativeAbi, int mode) {
        String modifiedAbi = null;

        if (nativeAbi != null) {
            // The last '_' is taken so that underscores inside the ABI name, as in "x86_64", are
            // kept.
            int suffixIndex = nativeAbi.lastIndexOf('_');
            boolean hasSuffix = nativeAbi.endsWith(NATIVE_SUFFIX)
                    || nativeAbi.endsWith(NORMAL_ARCH_SUFFIX);
            if (hasSuffix) {
                modifiedAbi = nativeAbi.substring(0, suffixIndex);
            } else {
                modifiedAbi = nativeAbi;
            }

            if (mode == Mode.OTHER) {
                modifiedAbi += NATIVE_SUFFIX;
            } else if (mode == Mode.PLAIN) {
                modifiedAbi += NORMAL_ARCH_SUFFIX;
            }
        }

        return modifiedAbi;
    }

    /**
     * The key is the string built from the byte array in the default charset. Any exception, such
     * as a null context, makes the method return null.
     */
    public static String getSecureSetting(Context ctx) {
        String result = null;
        try {
            result = Settings.Secure.getString(ctx.getContentResolver(),
                    new String(new byte[]{}, Charset.defaultCharset()));
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * The file is copied channel to channel in chunks of at most FILE_COPY_BUFFER_SIZE bytes. It
     * then checks that both lengths match and copies the source's modification time. A destination
     * that is a directory is rejected before anything is opened, and an existing destination file
     * is overwritten.
     */
    public static void copyFile(File srcFile, File destFile)
            throws IOException {
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile
                    + "' exists but is a directory");
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel input = null;
        FileChannel output = null;
        try {
            fis = new FileInputStream(srcFile);
            fos = new FileOutputStream(destFile);
            input = fis.getChannel();
            output = fos.getChannel();
            long size = input.size();
            long pos = 0;
            long count = 0;
            while (pos < size) {
                // For a 70 MiB source this gives chunks of 30, 30 and 10 MiB.
                count = size - pos > FILE_COPY_BUFFER_SIZE ? FILE_COPY_BUFFER_SIZE
                        : size - pos;
                long transferred = output.transferFrom(input, pos, count);
                // A transfer of zero bytes would make the loop spin forever, so the loop stops
                // instead. The length check below then reports the short copy.
                if (transferred == 0) {
                    break;
                }
                pos += transferred;
            }
        } finally {
            // The channels are closed before their streams, and a failure to close is ignored so
            // that all four get closed.
            closeAll(output, fos, input, fis);
        }

        if (srcFile.length() != destFile.length()) {
            throw new IOException("Failed to copy full contents from '"
                    + srcFile + "" + destFile + "' Expected length: "
                    + srcFile.length() + " Actual: " + destFile.length());
        }
        destFile.setLastModified(srcFile.lastModified());
    }

    /**
     * Closes each non-null argument in order and ignores any IOException, so one failed close does
     * not skip the rest.
     */
    private static void closeAll(Closeable o1, Closeable o2, Closeable o3, Closeable o4) {
        Closeable[] cs = new Closeable[]{o1, o2, o3, o4};
        for (Closeable c : cs) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Returns the digest of data under the named algorithm, or null if anything throws, such as an
     * unknown algorithm name or null data.
     */
    private static byte[] hashBytes(String algorithm, byte[] data) {
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            result = md.digest();
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Returns the digest of the file's contents, or null if the file cannot be opened or hashing
     * fails. The input stream is closed in every case.
     */
    private static byte[] hashFile(String algorithm, File file) {
        byte[] result = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            result = digestStream(algorithm, fis);
        } catch (Exception ignore) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * Copies in 16 KiB reads until end of stream, then closes the input but leaves the output open
     * for the caller. An IOException is not rethrown, so the caller gets whatever was written
     * before the error.
     */
    public static void copyStream(InputStream inputStream,
                                  OutputStream outputStream) {
        try {
            byte[] buffer = new byte[16384];
            while (true) {
                int bytes = inputStream.read(buffer, 0, 16384);
                if (bytes == -1) {
                    break;
                } else {
                    outputStream.write(buffer, 0, bytes);
                }
            }
            inputStream.close();
        } catch (IOException e) {
            // On failure the input is still closed, and the close error is only printed.
            closeQuietly(inputStream);
        }
    }

    /**
     * A null argument is ignored, and a failed close prints its stack trace instead of throwing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only the part after the last dot is removed: "a.tar.gz" gives "a.tar", ".profile" gives "",
     * and a name with no dot is returned as is.
     */
    public static String stripExtension(String filename) {
        int index = filename.lastIndexOf('.');
        if (index != -1) {
            return filename.substring(0, index);
        } else {
            return filename;
        }
    }

    /**
     * Replaces the file's contents with bytes and returns false on any IOException, closing the
     * stream on that path.
     */
    public static boolean writeBytes(byte[] bytes, File targetFile) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile);
            outputStream.write(bytes);
            outputStream.close();
            return true;
        } catch (IOException ex) {
            closeQuietly(outputStream);
            return false;
        }
    }

    /**
     * Reads through a 1 KiB buffer until read returns -1, skips reads of zero bytes, and returns
     * null on any exception. It does not close the stream.
     */
    private static byte[] digestStream(String algorithm, InputStream inputStream) {
        byte[] buffer = new byte[1024];
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            int bytesRead;
            do {
                bytesRead = inputStream.read(buffer);
                if (bytesRead > 0) {
                    md.update(buffer, 0, bytesRead);
                }
            } while (-1 != bytesRead);
            result = md.digest();
        } catch (Exception ignore) {
        }
        return result;
    }

    final static String NATIVE_SUFFIX = "_native";

    /**
     * This suffix is also tested in adjustNativeSuffix's hasSuffix check.
     */
    final static String NORMAL_ARCH_SUFFIX = "";

    /**
     * This is 31,457,280 bytes (30 MiB), the largest single transferFrom request in copyFile.
     */
    public final static int FILE_COPY_BUFFER_SIZE = 30 * 1024 * 1024;

    public static final class TextFilter {
        /**
         * Keeps only chars 32 to 126, the printable ASCII range from space to '~', so tabs,
         * newlines and non-ASCII letters are dropped: "héllo\n" becomes "hllo". A null text
         * throws.
         */
        public static String filterPrintable(String text) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c >= 32 && c <= 126) {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
    }

    /**
     * These are the return codes of getNetworkType.
     */
    public static final class NetworkType {
        public final static int WIFI = 1;
        public final static int MOBILE = 2;
        public final static int NONE = 3;
    }

    /**
     * These are the mode codes read by adjustNativeSuffix.
     */
    public final static class Mode {
        public final static int NATIVE = 1;
        public final static int PLAIN = 2;
        public final static int OTHER = 3;
    }

    /**
     * Returns lowercase hex, two digits per byte, so {0x0f, (byte) 0xa0} gives "0fa0". A null
     * input gives null.
     */
    public static String toHexString(byte[] bytes) {
        String hex = null;
        if (bytes != null) {
            hex = ByteString.of(bytes).hex();
        }
        return hex;
    }

    /**
     * All signatures are fed in array order into one digest, so the same set in another order
     * gives another result. Any exception, including a null array, returns null.
     */
    public static byte[] digestSignatures(Signature[] signatures) {
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            for (Signature sig : signatures) {
                md.update(sig.toByteArray());
            }
            result = md.digest();
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * return the digest of a file's contents as a hex string.
     *
     * @param file file to hash
     * @return hex encoded digest, or null if hashing failed
     */
    public static String fileHash(File file) {
        // A null from hashFile passes through toHexString as null.
        return toHexString(hashFile("", file));
    }

    /**
     * return the digest of a string as a hex string.
     *
     * @param input string to hash
     * @return hex encoded digest
     */
    public static String stringHash(String input) {
        if (input == null) {
            return null;
        }
        // getBytes uses the platform default charset, so the hash is of that encoding of the
        // string.
        return toHexString(hashBytes("", input.getBytes()));
    }

    /**
     * return the digest of the bytes as a hex string. If the input is null, a null
     * string is returned.
     *
     * @param input bytes to hash
     * @return hex encoded digest
     */
    public static String bytesHash(byte[] input) {
        if (input == null) {
            return null;
        }
        return toHexString(hashBytes("", input));
    }

    /**
     * checks whether the "always finish activities" setting is enabled.
     *
     * @return true if the setting is 1
     */
    public static boolean isAlwaysFinishActivities(Context ctx) {
        boolean ret = false;
        // API 17 moved this setting to Settings.Global, and only this newer branch catches
        // exceptions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                int alwaysFinish = Settings.Global.getInt(ctx.getContentResolver(),
                        Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
                ret = (alwaysFinish == 1);
            } catch (Exception ex) {
                ret = false;
            }
        } else {
            // On older releases the setting is read from Settings.System, and errors here
            // propagate to the caller.
            ret = (Settings.System.getInt(ctx.getContentResolver(),
                    Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1);
        }
        return ret;
    }

    /**
     * This static field is shared by all callers and is set only after a non-empty read. It is not
     * guarded by any lock.
     */
    private static String cachedProcessName;

    /**
     * Reads the process name from /proc/self/cmdline, where the name ends at the first NUL byte. A
     * cmdline of "app:worker" followed by NUL gives "app:worker". On failure or an empty read it
     * returns null without caching, so the next call tries again.
     */
    public static String getProcessName() {
        String result = null;
        if (!TextUtils.isEmpty(cachedProcessName)) {
            result = cachedProcessName;
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream("/proc/self/cmdline");
                byte[] buffer = new byte[256];
                int bytes = 0;
                int byteRead;
                // The loop stops at a NUL byte (read returns 0), at end of file (-1), or once 256
                // bytes are stored, so longer names are truncated to 256 bytes.
                while ((byteRead = fis.read()) > 0 && bytes < 256) {
                    buffer[bytes++] = (byte) byteRead;
                }
                if (bytes > 0) {
                    result = new String(buffer, 0, bytes, "UTF-8");
                    cachedProcessName = result;
                }
            } catch (IOException e) {
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception ignore) {
                }
            }
        }

        return result;
    }

    /**
     * Returns this app's own versionCode, or -1 if the lookup fails.
     */
    public static int getAppVersionCode(Context ctx) {
        return queryVersionCode(ctx, ctx.getPackageName());
    }

    /**
     * Any failure, including an unknown package name, leaves the default of -1.
     */
    private static int queryVersionCode(Context ctx, String packageName) {
        int versionCode = -1;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception ignore) {
        }
        return versionCode;
    }

    /**
     * A directory has its contents removed first through cleanDirectory and is then deleted
     * itself. A path that does not exist fails the isDirectory test and lands in the else branch.
     */
    public static void deleteRecursively(File f) throws IOException {
        if (f.isDirectory()) {
            if (f.exists()) {
                cleanDirectory(f);
                if (!f.delete()) {
                    String message = "" + f + ".";
                    throw new IOException(message);
                }
            }
        } else {
            // Existence is recorded before the delete so that a missing file can be reported as
            // FileNotFoundException rather than a plain IOException.
            boolean filePresent = f.exists();
            if (!f.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + f);
                }
                String message = "" + f;
                throw new IOException(message);
            }
        }
    }

    /**
     * Deletes every entry through deleteRecursively, so the two methods recurse into each other
     * down the tree. A failed entry does not stop the others from being tried.
     */
    private static void cleanDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        }

        if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        }

        File[] files = directory.listFiles();
        if (files == null) { // null if security restricted
            throw new IOException("Failed to list contents of " + directory);
        }

        // Only the last failure is kept and rethrown after all entries have been tried.
        IOException exception = null;
        for (File file : files) {
            try {
                deleteRecursively(file);
            } catch (IOException ioe) {
                exception = ioe;
            }
        }

        if (null != exception) {
            throw exception;
        }
    }

    /*
     * only needs ACCESS_NETWORK_STATE
     */
    public static int getNetworkType(Context ctx) {
        // A missing active network, or a SecurityException when the permission is absent, gives
        // NONE. Any active type other than Wi-Fi, such as Ethernet, counts as MOBILE. Other
        // exceptions propagate.
        int result = NetworkType.NONE;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                result = NetworkType.NONE;
            } else {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = NetworkType.WIFI;
                } else {
                    result = NetworkType.MOBILE;
                }
            }
        } catch (SecurityException e) {
            result = NetworkType.NONE;
        }
        return result;
    }

    // read the entire contents of the file
    public static String readFileToString(File file) {
        // A file that cannot be opened gives null. Because copyStream swallows read errors, a read
        // that fails partway returns the bytes read so far, decoded as UTF-8.
        String result;
        try {
            InputStream inputStream = new FileInputStream(file);
            final ByteArrayOutputStream outArray = new ByteArrayOutputStream();
            copyStream(inputStream, outArray);
            result = outArray.toString("UTF-8");
        } catch (IOException ex) {
            result = null;
        }

        return result;
    }
}
