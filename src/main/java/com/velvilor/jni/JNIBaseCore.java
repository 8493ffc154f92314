/*
 * Loads native BaseCore on class initialization, reporting link failure via
 * Asserts.failWithMessage, and declares two native release-flagged string getters.
 */
package com.velvilor.jni;

import app.util.Asserts;

public class JNIBaseCore {

    static {
        try {
            System.loadLibrary("BaseCore");
        } catch (UnsatisfiedLinkError e) {
            Asserts.failWithMessage(e.getLocalizedMessage());
        }
    }

    public static native String getPublicKey(boolean release);

    public static native String getPrivateKey(boolean release);
}
