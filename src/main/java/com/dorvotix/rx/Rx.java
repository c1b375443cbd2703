/*
 * Loads a native library and reduces three native results to one pass or fail answer; selfCheck
 * looks up the Method for a(Context) by reflection and hands it to b.
 */
package com.dorvotix.rx;

import android.content.Context;

import com.renrenor.global.utils.NativeLibLoader;

import java.lang.reflect.Method;

public class Rx {

    public static boolean verify(Context context) {
        NativeLibLoader.loadRx(context);
        try {
            // Short-circuit order matters: selfCheck runs only when a returns a positive value,
            // and c only when both earlier tests pass; any throwable is rethrown wrapped.
            return a(context) > 0 && selfCheck() > 0 && c() == 0;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    private static int selfCheck() {
        try {
            Method method = Rx.class.getDeclaredMethod("a", Context.class);
            return b(method);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static native int a(Context ctx);

    public static native int c();

    private static native int b(Method m);


}
