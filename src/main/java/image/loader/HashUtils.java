/*
 * Makes cache keys from urls: md5Hex returns the hex of the MD5 digest of the url's bytes in the
 * platform charset, or the decimal String.hashCode if MD5 is unavailable.
 */
package image.loader;

import app.util2.CryptoUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    public static final String LOG_TAG = "IMAGE_LOADER";

    public static String md5Hex(String src) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(src.getBytes());
            return CryptoUtil.toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(src.hashCode());
        }
    }
}
