package org.galvalor.stark.d;

import java.util.IllegalFormatException;

public final class Preconditions {


    /**
     * Throws NullPointerException with a fixed message when the reference is null.
     */
    public static void checkNotNull(Object reference) {
        check(reference, true, "Object can not be null.", "");
    }

    public static void checkNotNullWithMessage(Object reference,String msg) {
        check(reference, true,  msg, "");
    }

    /**
     * Returns false instead of throwing when throwing is off. The message is formatted only when
     * the reference is null, so the normal path costs no formatting.
     */
    static boolean check(Object reference, boolean throwing, String message,
                            Object... args) {
        if (reference == null) {
            String errorMessage =  formatMessage(message,args);
            if (throwing) {
                throw new NullPointerException(errorMessage);
            }
            return false;
        }
        return true;
    }

    /**
     * If the message has format specifiers that do not match args, the raw message is returned
     * instead of an exception.
     */
    private static String formatMessage(String message, Object... args) {
        String ret = String.valueOf(message);
        try {
            ret = String.format(ret, args);
        } catch (IllegalFormatException ife) {
            return ret;
        }
        return ret;

    }

    /**
     * Null checks that only throw when {@code enabled} is set; otherwise they just report the result.
     */
    public static final class DebugPreconditions {
        /**
         * Defaults to false, so by default these checks only return false and never throw.
         */
        private static volatile boolean enabled = false;

        /**
         * Checks that a reference is not null, throwing only if enabled.
         *
         * @param reference reference to be checked
         * @param message the exception message to use if the check fails
         * @return true if the reference is not null
         * @throws NullPointerException if enabled and the reference is null
         */
        public static boolean checkNotNull(Object reference, String message) {
            return check(reference, enabled, message, "");
        }
    }
}
