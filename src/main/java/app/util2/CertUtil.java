/*
 * Turns a certificate string into an X509Certificate by decoding it with CryptoUtil.decode and
 * parsing it as X.509. From that certificate it can read the RSA public-key modulus.
 */
package app.util2;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

/**
 * 证书工具
 *
 */
@SuppressWarnings("WeakerAccess")
public class CertUtil
{

    public static X509Certificate parseCertificate(String cert) {
        CertificateFactory factory = null;
        X509Certificate certificate = null;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(CryptoUtil.decode(cert));
            factory = CertificateFactory.getInstance("X.509");
            certificate = (X509Certificate) factory.generateCertificate(inputStream);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return certificate;
    }

    public static String getPublicKeyModulus(String cert)
    {
        X509Certificate certificate = parseCertificate(cert);
        // Returns the modulus as a base-10 string, or null if parsing failed; a non-RSA key fails
        // the cast with ClassCastException.
        return null != certificate ? ((RSAPublicKey) certificate.getPublicKey()).getModulus().toString(10) : null;
    }
}
