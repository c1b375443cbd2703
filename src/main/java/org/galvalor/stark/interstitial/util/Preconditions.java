/*
 * Null checks that throw NullPointerException with a formatted message.
 */
package org.galvalor.stark.interstitial.util;

import java.util.IllegalFormatException;

public final class Preconditions {


    /**
     * Passes one empty-string argument, which String.format ignores, so a template without format
     * specifiers comes out unchanged.
     */
    public static void checkNotNull(Object reference, String errorMessageTemplate) {
        checkNotNullWithArgs(reference, errorMessageTemplate, "");
    }

    public static boolean checkNotNullWithArgs(Object reference,
                                                String errorMessageTemplate, Object... args) {
        if (reference == null) {
            String errorMessage = format(errorMessageTemplate, args);
            throw new NullPointerException(errorMessage);
        }

        return true;
    }

    private static String format(String template, Object... args) {
        template = String.valueOf(template);

        // A malformed template is returned as is rather than failing the check, and a null
        // template becomes "null" via String.valueOf.
        try {
            return String.format(template, args);
        } catch (IllegalFormatException e) {
            return template;
        }
    }
}
