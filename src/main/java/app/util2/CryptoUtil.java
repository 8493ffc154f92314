package app.util2;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base64 decoding, message digests and hex text.
 */
public class CryptoUtil {

    public static byte[] decode(String text) {
        // Accepts line breaks in the input. Malformed Base64 throws IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * Returns the digest as lower-case hex, or null when the algorithm is unknown.
     */
    public static String digest(byte[] data, String algorithm) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Callers must handle the null return.
            e.printStackTrace();
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        // Two hex characters per byte.
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Bytes are sign-extended, so the shifted value is masked. For example, 0xAB >> 4 is
            // 0xFA, which masks to 0xA, so the byte gives "ab".
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
