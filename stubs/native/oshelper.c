/* Stands in for the maker's native directory lister liboshelper.so (com.dorvotix.rx.OS): lists a directory with opendir/readdir. */
#include <jni.h>
#include <dirent.h>
#include <stdlib.h>
#include <string.h>

/* OS.a(path): the names in the directory without "." and "..", or null when it can't be opened. */
JNIEXPORT jobjectArray JNICALL Java_com_dorvotix_rx_OS_a(JNIEnv *env, jclass clazz, jstring path) {
    if (path == NULL) {
        return NULL;
    }
    const char *dirPath = (*env)->GetStringUTFChars(env, path, NULL);
    if (dirPath == NULL) {
        return NULL;
    }
    DIR *dir = opendir(dirPath);
    (*env)->ReleaseStringUTFChars(env, path, dirPath);
    if (dir == NULL) {
        return NULL;
    }

    size_t count = 0, capacity = 64;
    char **names = malloc(capacity * sizeof(char *));
    struct dirent *entry;
    while (names != NULL && (entry = readdir(dir)) != NULL) {
        if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0) {
            continue;
        }
        if (count == capacity) {
            char **grown = realloc(names, capacity * 2 * sizeof(char *));
            if (grown == NULL) {
                break;
            }
            names = grown;
            capacity *= 2;
        }
        names[count] = strdup(entry->d_name);
        if (names[count] != NULL) {
            count++;
        }
    }
    closedir(dir);
    if (names == NULL) {
        return NULL;
    }

    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jobjectArray result = stringClass != NULL ? (*env)->NewObjectArray(env, (jsize) count, stringClass, NULL) : NULL;
    for (size_t i = 0; i < count; i++) {
        if (result != NULL) {
            jstring name = (*env)->NewStringUTF(env, names[i]);
            (*env)->SetObjectArrayElement(env, result, (jsize) i, name);
            (*env)->DeleteLocalRef(env, name);
        }
        free(names[i]);
    }
    free(names);
    return result;
}
