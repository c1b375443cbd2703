/*
 * Holds the key and value rules that BundleSanitizer applies to each event parameter.
 */
package app.bundle;

import app.exception.InvalidParamException;

import android.annotation.SuppressLint;
import android.text.TextUtils;

@SuppressLint({"LongLogTag"})
public final class ParamValidator {
    // Returns false for a null or empty key, for a key whose first character is not an ASCII
    // letter or '$' (such as "1abc" or "_x"), and for a key containing whitespace. A key over 60
    // characters throws, with eventIdStr in the message.
    static boolean isValidKey(String eventIdStr, String stringValue) {
        if (!TextUtils.isEmpty(stringValue)) {
            int length = stringValue.length();
            if (length > 60) {
                throw new InvalidParamException(eventIdStr + " parameter key \"" + stringValue + "\" length can not greater than 60,  current is " + length);
            } else if (stringValue.matches("[^a-zA-Z$]+.*")) {
                return false;
            } else {
                if (stringValue.matches(".*\\s.*")) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    static boolean isSupportedValue(Object obj) {
        // Any Number subclass, String or Boolean counts as supported.
        return obj instanceof Number || obj instanceof String || obj instanceof Boolean;
    }
}
