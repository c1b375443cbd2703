/*
 * Decides whether the device meets a rule, which is a list of property conditions that must all
 * hold. For each condition, matches fetches the device value from one of three sources: the value
 * SystemPropUtils.getProperty returns, whether StorageVolumes lists more than one mounted volume,
 * or a static field of Build or Build.VERSION read through reflection. RuleCondition.evaluate then
 * compares the rule's string value with that value by operator. The reflected fields sit in one
 * static cache that is filled on first use and shared by all rules. The first false condition or
 * any thrown exception makes the rule fail.
 */
package com.app.check;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.m.cputemp.util.SystemPropUtils;
import com.selritec.storage.StorageVolumes;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public final class CheckRule {

    /**
     * Holds one condition: the property to read, the operator name and the rule value, which is
     * always a String.
     */
    public final static class RuleCondition {

        /**
         * Maps each Build and Build.VERSION field name, such as "MODEL" or "SDK_INT", to its
         * value. It is guarded by synchronizing on itself while being filled.
         */
        static HashMap<String, Object> propertyCache = new HashMap<String, Object>();

        /**
         * Maps operator names to the switch cases in evaluate, for example "equal" to 0, "contain"
         * to 2, "greater" to 5 and "less" to 7.
         */
        final static HashMap<String, Integer> operatorCodes = new HashMap<String, Integer>();

        static {
            operatorCodes.put("equal", 0);
            operatorCodes.put("", 1);
            operatorCodes.put("contain", 2);
            operatorCodes.put("", 3);
            operatorCodes.put("", 4);
            operatorCodes.put("greater", 5);
            operatorCodes.put("", 6);
            operatorCodes.put("less", 7);
        }

        // 从Build类中读取不同Android系统版本定义的properties，并缓存起来，方便使用
        static void loadBuildProperties() {
            // The cache is filled only once. If an exception stops the filling partway, the fields
            // stored so far remain, and the non-empty cache is not filled again.
            synchronized (propertyCache) {
                if (propertyCache.isEmpty()) {
                    try {
                        int sdkVersion = Build.VERSION.SDK_INT;

                        Field[] fields = Build.class.getDeclaredFields();
                        if (fields != null) {
                            for (int i = 0; i < fields.length; i++) {
                                fields[i].setAccessible(true);
                                propertyCache.put(fields[i].getName(), fields[i].get(null));
                            }
                        }

                        // Build.VERSION fields are stored after Build fields, so a name present in
                        // both classes keeps the VERSION value.
                        fields = Build.VERSION.class.getDeclaredFields();
                        if (fields != null) {
                            for (int i = 0; i < fields.length; i++) {
                                fields[i].setAccessible(true);
                                propertyCache.put(fields[i].getName(), fields[i].get(null));
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        public String property = null;

        public String value = null;

        public String operator = null;

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(property).append("/").append(operator).append("/").append(value);
            return sb.toString();
        }

        /**
         * Throws for an operator name not in operatorCodes, and returns false if either value is
         * null. The type of actualValue chooses the comparison: Strings are compared after
         * lowercasing, Booleans against Boolean.parseBoolean of the rule value, and anything else
         * is cast to Integer and compared with the parsed rule value. For example, SDK_INT 30 with
         * "greater" and "28" gives 30 > 28, so true. A wrong type or a non-numeric rule value
         * throws, and matches catches that.
         */
        @SuppressWarnings({"unused", "UnnecessaryUnboxing"})
        final boolean evaluate(Object ruleValue, Object actualValue) {
            if (operatorCodes.get(this.operator) == null) {
                throw new RuntimeException("unsupported operation " + this.operator);
            }
            boolean result = false;
            if (actualValue != null && ruleValue != null) {
                int code = operatorCodes.get(this.operator).intValue();
                switch (code) {
                    case 0: {
                        boolean ret = false;
                        if (actualValue instanceof String) {
                            String temp1 = ((String) actualValue).toLowerCase();
                            String temp2 = ((String) ruleValue).toLowerCase();
                            ret = temp1.equals(temp2);
                        } else if (actualValue instanceof Boolean) {
                            // parseBoolean is true only for "true" in any case, so a rule value
                            // such as "yes" compares as false.
                            Boolean temp2 = Boolean.parseBoolean((String) ruleValue);
                            ret = actualValue.equals(temp2);
                        } else {
                            int temp1 = java.lang.Integer.parseInt((String) ruleValue);
                            ret = (temp1 == ((Integer) actualValue).intValue());
                        }
                        result = ret;
                        break;
                    }
                    case 1: {
                        boolean ret = false;
                        if (actualValue instanceof String) {
                            String temp1 = ((String) actualValue).toLowerCase();
                            String temp2 =  ((String) ruleValue).toLowerCase();
                            ret = ! temp1.equals(temp2);
                        } else if (actualValue instanceof Boolean) {
                            Log.v("test", "###### " + toString());
                            Boolean temp2 = Boolean.parseBoolean((String) ruleValue);
                            ret = ! actualValue.equals(temp2);
                        } else {
                            int left = java.lang.Integer.parseInt((String) ruleValue);
                            ret = (left != ((Integer) actualValue).intValue());
                        }
                        result = ret;
                        break;
                    }
                    case 2: {
                        // The contain test is case-insensitive, so "Pixel 7" contains "pixel".
                        String temp1 = ((String) actualValue).toLowerCase();
                        String temp2= ((String) ruleValue).toLowerCase();
                        result =  temp1.contains(temp2);
                        break;
                    }
                    case 3: {
                        String temp1 = (String) ((String) actualValue).toLowerCase();
                        String temp2= ((String) ruleValue).toLowerCase();
                        result =  temp1.indexOf(temp2) >= 0;
                        break;
                    }
                    case 4: { // >=
                        int temp2= java.lang.Integer.parseInt((String) ruleValue);
                        result = ((Integer) actualValue).intValue() >= temp2 ;
                        break;
                    }
                    case 5: { // > 
                        int temp2= java.lang.Integer.parseInt((String) ruleValue);
                        result = ((Integer) actualValue).intValue() > (temp2) ;
                        break;
                    }
                    case 6: { // <= 
                        int temp2 = java.lang.Integer.parseInt((String) ruleValue);
                        result = ((Integer) actualValue).intValue() <= (temp2) ;
                        break;
                    }
                    case 7: { // < 
                        int temp2 = java.lang.Integer.parseInt((String) ruleValue);
                        result = ((Integer) actualValue).intValue() < (temp2) ;
                    }
                    default:
                        // do nothing
                }
            } 
            return result;
        }
    }

    public long ruleId = 0;

    public String name = null;

    public List<RuleCondition> conditions = null;

    public int priority = -1;

    /**
     * Conditions are combined with AND and short-circuit at the first failure. A null list gives
     * false, but an empty list gives true because result starts as true.
     */
    public final boolean matches(Context ctx) {
        if (conditions == null) {
            return false;
        }

        boolean result = true;

        /*
         * traverse the rule conditions
         */
        for (RuleCondition condition : conditions) {
            try {
                Object actualValue = null;
                if (!TextUtils.isEmpty(condition.property)) {
                    // A property with this prefix is read through SystemPropUtils with a null
                    // default, and a null result makes evaluate return false.
                    if (condition.property.startsWith("")) {
                        String defaultValue = null;
                        actualValue = SystemPropUtils.getProperty(condition.property, defaultValue);
                        result = condition.evaluate(condition.value, actualValue);
                    } else if (condition.property.equals("SECOND_SD")) {
                        List<StorageVolumes.VolumeInfo> vols = StorageVolumes.queryMountedVolumes(ctx);
                        boolean ret = vols != null && vols.size() > 1;
                        actualValue = ret;
                        result = condition.evaluate(condition.value, actualValue);
                    } else { // field of Build or Build.VERSION
                        RuleCondition.loadBuildProperties();
                         actualValue = RuleCondition.propertyCache.get(condition.property);

                        result = condition.evaluate(condition.value, actualValue);
                    }
                } else {
                    // A condition with no property name always fails the rule.
                    result = false;
                }
                if (!result) {
                    break;
                }
            } catch (Exception e) {
                // Any exception, including an unsupported operator, a cast error or a parse error
                // in evaluate, makes the whole rule fail.
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(ruleId).append(" , ").append(name).append("]");
        return sb.toString();
    }
}
