/*
 * Stand-in for the native BaseCore library behind com.velvilor.jni.JNIBaseCore.
 * It holds no keys of its own: it hands back the Base64 key texts that the run names in the
 * environment (BASECORE_PUBLIC_KEY, BASECORE_PRIVATE_KEY; the *_RELEASE variants for release=true).
 * An unset key comes back as null.
 */
#include <jni.h>
#include <stdlib.h>

static jstring key(JNIEnv *env, const char *debugName, const char *releaseName, jboolean release) {
    const char *value = getenv(release ? releaseName : debugName);
    return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring JNICALL Java_com_velvilor_jni_JNIBaseCore_getPublicKey(JNIEnv *env, jclass cls, jboolean release) {
    return key(env, "BASECORE_PUBLIC_KEY", "BASECORE_PUBLIC_KEY_RELEASE", release);
}

JNIEXPORT jstring JNICALL Java_com_velvilor_jni_JNIBaseCore_getPrivateKey(JNIEnv *env, jclass cls, jboolean release) {
    return key(env, "BASECORE_PRIVATE_KEY", "BASECORE_PRIVATE_KEY_RELEASE", release);
}
