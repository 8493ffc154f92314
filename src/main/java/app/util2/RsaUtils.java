/*
 * Performs RSA encryption and decryption with PKCS#1 v1.5 padding, and SHA-1 RSA signing and
 * verification, with keys passed as Base64 strings. The two key helpers parse private keys as
 * PKCS#8 and public keys as X.509 SubjectPublicKeyInfo, and turn parsing errors into plain
 * Exceptions. The public methods catch these and report failure as null or false instead of
 * throwing.
 */
package app.util2;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

@SuppressWarnings({"unused"})
public class RsaUtils {

    private static final String RSA_ALGORITHM = "RSA";
    private static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";

    @Nullable
    public static String decryptByPrivateKey(@NonNull String encryptedBase64, @NonNull String privateKey) {
        // The ciphertext is decoded outside the try, so malformed Base64 throws
        // IllegalArgumentException to the caller. Key or cipher failures return null. The
        // plaintext bytes are read as UTF-8.
        byte[] data = Base64.decode(encryptedBase64, Base64.DEFAULT);
        PrivateKey priv;
        String result = null;
        try {
            priv = getPrivateKey(privateKey);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, priv);
            byte[] data2 = cipher.doFinal(data);
            result = new String(data2, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // PKCS#1 v1.5 padding limits data to the key size in bytes minus 11, for example 245 bytes for
    // a 2048-bit key. Longer input, a bad key or any other failure returns null. The result is raw
    // bytes, not Base64.
    public static byte[] encryptByPublicKey(String publicKey, byte[] data) {
        byte[] d = null;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
            d = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    // A null key string makes Base64.decode throw NullPointerException, reported here as empty key
    // data. Malformed Base64 throws IllegalArgumentException, which is not wrapped and reaches the
    // caller's catch unchanged.
    private static PrivateKey getPrivateKey(String privateKey) throws Exception {
        PrivateKey key = null;
        try {
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            key = keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("密钥非法");
        } catch (NullPointerException e) {
            throw new Exception("密钥数据为空");
        }
        return key;
    }

    private static PublicKey getPublicKey(String publicKey) throws Exception {
        PublicKey key = null;
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("密钥非法");
        } catch (NullPointerException e) {
            throw new Exception("密钥数据为空");
        }
        return key;
    }

    //签名
    @Nullable
    public static String sign(String content, String privateKey) {
        // An empty or null key returns null without signing. The content is hashed as UTF-8, and
        // the signature is returned as Base64 without line breaks. A null content or any other
        // failure also returns null.
        String charset = "UTF-8";
        String sign = null;
        try {
            if(!TextUtils.isEmpty(privateKey)){
                PrivateKey priKey = getPrivateKey(privateKey);
                Signature signature = Signature.getInstance(SIGN_ALGORITHM);
                signature.initSign(priKey);
                signature.update(content.getBytes(charset));
                byte[] signed = signature.sign();
                sign = Base64.encodeToString(signed, Base64.NO_WRAP);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        return sign;

    }

    //验签
    public static boolean verify(String content, String sign, String publicKey){
        String charset = "UTF-8";
        boolean result = false;
        try {
            // An empty key or signature gives false without checking. Any exception, including
            // malformed Base64 or a null content, also gives false.
            if(!TextUtils.isEmpty(publicKey) && !TextUtils.isEmpty(sign)){
                PublicKey pubKey = getPublicKey(publicKey);
                Signature signature = Signature.getInstance(SIGN_ALGORITHM);
                signature.initVerify(pubKey);
                signature.update(content.getBytes(charset));
                result = signature.verify(Base64.decode(sign, Base64.DEFAULT));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
