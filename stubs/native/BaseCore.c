/*
 * Stand-in for the native BaseCore library behind com.velvilor.jni.JNIBaseCore.
 * It holds no keys of its own: it hands back the Base64 key texts that the run names in the
 * system properties basecore.public.<release|debug> and basecore.private.<release|debug>, as the
 * release flag selects. An unset key comes back as null.
 */
#include <jni.h>
#include <stdio.h>

static jstring key(JNIEnv *env, const char *kind, jboolean release) {
    char name[64];
    snprintf(name, sizeof name, "basecore.%s.%s", kind, release ? "release" : "debug");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, name));
}

JNIEXPORT jstring JNICALL Java_com_velvilor_jni_JNIBaseCore_getPublicKey(JNIEnv *env, jclass cls, jboolean release) {
    return key(env, "public", release);
}

JNIEXPORT jstring JNICALL Java_com_velvilor_jni_JNIBaseCore_getPrivateKey(JNIEnv *env, jclass cls, jboolean release) {
    return key(env, "private", release);
}
