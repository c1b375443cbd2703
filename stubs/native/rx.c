/* Stands in for the maker's native anti-tamper library librx.so (com.dorvotix.rx.Rx): plain checks that let the app run. */
#include <jni.h>

/* Rx.a(Context): positive when a context is given. */
JNIEXPORT jint JNICALL Java_com_dorvotix_rx_Rx_a(JNIEnv *env, jclass clazz, jobject context) {
    return context != NULL ? 1 : 0;
}

/* Rx.b(Method): positive when the given method is still declared native. */
JNIEXPORT jint JNICALL Java_com_dorvotix_rx_Rx_b(JNIEnv *env, jclass clazz, jobject method) {
    if (method == NULL) {
        return 0;
    }
    jclass methodClass = (*env)->GetObjectClass(env, method);
    jmethodID getModifiers = (*env)->GetMethodID(env, methodClass, "getModifiers", "()I");
    if (getModifiers == NULL) {
        return 0;
    }
    jint modifiers = (*env)->CallIntMethod(env, method, getModifiers);
    if ((*env)->ExceptionCheck(env)) {
        return 0;
    }
    return (modifiers & 0x100) != 0 ? 1 : 0; /* java.lang.reflect.Modifier.NATIVE */
}

/* Rx.c(): 0 means nothing was found wrong. */
JNIEXPORT jint JNICALL Java_com_dorvotix_rx_Rx_c(JNIEnv *env, jclass clazz) {
    return 0;
}
