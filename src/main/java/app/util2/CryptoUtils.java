package app.util2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over text with the configured key: encrypt gives Base64, decrypt takes it. Any failure gives
 * null.
 */
public class CryptoUtils {

    public static String encrypt(String text, String key, String transformation) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, transformation)
                    .doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String base64, String key, String transformation) {
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key, transformation)
                    .doFinal(Base64.decode(base64, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
