/*
 * Fixed build metadata held as compile-time constants; javac inlines such final primitives and
 * strings into callers, so changed values reach them only when they are recompiled.
 */
package sdk.info;

/**
 * Build信息
 */
public final class BuildInfo {

    public static final boolean debug = false;
    public static final String packageName = "com.example.sdk";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 1;
    public static final String versionName = "1.0.2.5";
    public static final String buildTime = "202112151431";
    public static final String buildRevision = "jdoe_\u4f18\u5316\u4ee3\u7801_c8ef61958_'2021-12-15_14:25'_release_autoSSLCert";
    public static final String sdkVersion = "1.0.2.5";


}
