/*
 * Validates and normalizes analytics event parameters held in an Android Bundle before they are
 * sent. sanitizeBundle rejects a bundle for a bad event id, too many keys, an invalid key or an
 * unsupported value. It rewrites the bundle in place, stripping a type suffix such as "_s" or "_l"
 * from a key whose value matches that suffix. Over-long strings are replaced by an error marker
 * and reported through EventSender, and checkParamValue applies the same string limits to a single
 * parameter. validateClientId checks the app key and client id pair held by a DelegatingAppInfo.
 */
package app.bundle;

import app.tracking.DelegatingAppInfo;
import app.tracking.EventSender;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class BundleSanitizer {

    /**
     * Pause in milliseconds used by validateClientId when both client ids are empty; the static
     * initializer sets it to 1000.
     */
    private static long time1;
    private static SparseArray<String> keyNames;

    static {
        keyNames = new SparseArray<>();
        time1 = 1000;
    }

    /**
     * Returns true when the bundle is null or every key passes. Any failure returns false at once,
     * and keys handled earlier in the loop stay rewritten.
     */
    public static boolean sanitizeBundle(int eventId, Bundle bundle) {
        // Only positive odd event ids are accepted: 3 passes, while 4, 0 and -1 return false.
        if (eventId <= 0 || eventId % 2 == 0) {
            return false;
        }
        if (bundle != null) {
            // Keys are copied into a new set first because the loop removes and adds keys in the
            // bundle while it iterates.
            Set<String> keys = new HashSet<>(bundle.keySet());
            // More than 60 keys rejects the bundle; exactly 60 is allowed.
            if (keys.size() > 60) {
                return false;
            }
            // 这两个事件允许更长的字符串值
            boolean longString;
            longString = (eventId == 67298165) || (eventId == 67304821);
            for(String key : keys){
                Object value = bundle.get(key);
                // For a key longer than 60 characters, isValidKey throws InvalidParamException,
                // which leaves this method instead of returning false.
                if(ParamValidator.isValidKey(String.valueOf(eventId), key)
                        && (value == null || ParamValidator.isSupportedValue(value))){
                    boolean convert = true;
                    // A key starting with "AA_" keeps its name. For any other key with a type
                    // suffix and a matching value, the suffix is stripped, so "price_d" holding a
                    // Double becomes "price" and overwrites any value already stored there. A
                    // suffix that does not match its value sets convert to false, which rejects
                    // the bundle. A key with no known suffix is kept as is.
                    if (!key.startsWith("AA_")) {
                        if (key.endsWith("_s")) {
                            if (value instanceof String) {
                                convert = true;
                                bundle.remove(key);
                                bundle.putString(key.substring(0, key.length() - 2), (String)value);
                            } else if (value == null) {
                                convert = true;
                                bundle.remove(key);
                                bundle.putString(key.substring(0, key.length() - 2), null);
                            } else {
                                convert = false;
                            }
                        } else if (key.endsWith("_l")) {
                            // Integer and Long each use their own put method, so the stored type
                            // does not change. A Short or Byte value fails here even though
                            // isSupportedValue accepts any Number.
                            if (value instanceof Integer || value instanceof Long) {
                                convert = true;
                                bundle.remove(key);
                                if (value instanceof Integer) {
                                    bundle.putInt(key.substring(0, key.length() - 2), (Integer)value);
                                } else if (value instanceof Long) {
                                    bundle.putLong(key.substring(0, key.length() - 2), (Long)value);
                                }
                            } else {
                                convert = false;
                            }
                        } else if (key.endsWith("_d")) {
                            if (value instanceof Double || value instanceof Float) {
                                convert = true;
                                bundle.remove(key);
                                if (value instanceof Double) {
                                    bundle.putDouble(key.substring(0, key.length() - 2), (Double)value);
                                } else if (value instanceof Float) {
                                    bundle.putFloat(key.substring(0, key.length() - 2), (Float)value);
                                }
                            } else {
                                convert = false;
                            }
                        } else if (key.endsWith("_b")) {
                            if (value instanceof Boolean) {
                                convert = true;
                                bundle.remove(key);
                                bundle.putBoolean(key.substring(0, key.length() - 2), (Boolean)value);
                            } else {
                                convert = false;
                            }
                        }
                    }
                    // A string longer than 10240 characters for the two long-string events, or
                    // 1024 for other events, is replaced with "AA_error_code_2_" plus its length,
                    // so a 2000-character value becomes "AA_error_code_2_2000". For other events,
                    // a length over 512 that is within 1024 only reports error code 1 and keeps
                    // the value.
                    if(convert){
                        if (value instanceof String) {
                            int val = ((String) value).length();
                            if(longString && val > 10240
                                    || !longString && val > 1024){
                                EventSender.sendErrorCode(2);
                                // The marker is written under the key now holding the value, which
                                // for a stripped "_s" key is its base key.
                                String target = (!key.startsWith("AA_") && key.endsWith("_s"))
                                        ? key.substring(0, key.length() - 2) : key;
                                bundle.putString(target, "AA_error_code_2_" + val);
                                continue;
                            }
                            if(!longString && val > 512){
                                EventSender.sendErrorCode(1);
                            }
                        }
                        continue;
                    }
                }
                // Reached when the key or value is invalid, or when a suffix does not match its
                // value's type.
                return false;
            }
        }
        return true;
    }

    /**
     * 对事件参数校验
     * 1. 事件类型支持 String, Boolean, Number类型
     * 2. 参数key不能为空
     * 3. 参数key长度应当在1到60个字符之间
     * 4. 参数key不能包含空格
     * 5. 参数key不能包含非字母字符作为开头
     * 6. 参数value长度不能超过1024
     *
     * @param category 参数key
     * @param value 参数值
     * @param bundle 参数所在的bundle
     * @return 参数是否合法
     */
    public static boolean checkParamValue(String category, Object value, Bundle bundle) {
        // "-1" only fills the exception message. Unlike sanitizeBundle, there is no suffix
        // handling and the limit is always 1024 characters.
        if(ParamValidator.isValidKey("-1", category) && (value == null || ParamValidator.isSupportedValue(value))){
            if(value instanceof String){
                int val = ((String) value).length();
                if(val > 1024){
                    EventSender.sendErrorCode(2);
                    // The over-long value is replaced in place under category, and true is still
                    // returned.
                    bundle.putString(category, "AA_error_code_2_" + val);
                    return true;
                }
                if(val > 512){
                    EventSender.sendErrorCode(1);
                }
            }
            return true;
        }
        return false;
    }

    public static void initialize() {
    }

    /**
     * appKey 为空时返回 true
     */
    public static boolean validateClientId(DelegatingAppInfo appInfo) {
        boolean missingAppKey;
        boolean isOldEmpty = false;
        if (!TextUtils.isEmpty(appInfo.getAppKey())) {
            String clientId = appInfo.getClientId();
            String oldClientId = appInfo.getOldClientId();
            // A client id of "null" in any letter case counts as empty, the same as a null or
            // zero-length string.
            boolean isEmpty = TextUtils.isEmpty(clientId) || clientId.equalsIgnoreCase("null");
            if (TextUtils.isEmpty(oldClientId) || oldClientId.equalsIgnoreCase("null")) {
                isOldEmpty = true;
            }
            // Passes when either id is empty or the two ids differ. Two equal non-empty ids throw
            // IllegalArgumentException, so false is returned only when the app key is present and
            // the ids pass.
            if (isEmpty || isOldEmpty || !clientId.equals(oldClientId)) {
                // When both ids are empty, the calling thread blocks for time1 (1000 ms). An
                // interrupt is swallowed, and the method still returns false.
                if (isEmpty && isOldEmpty) {
                    try {
                        Thread.sleep(time1);
                    } catch (InterruptedException e) {
                    }
                }
                missingAppKey = false;
            } else {
                throw new IllegalArgumentException("ClientId cannot be equal to old ClientId");
            }
        } else {
            missingAppKey = true;
        }
        return missingAppKey;
    }
}
