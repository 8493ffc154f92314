/*
 * Builds TLS objects that trust a supplied set of certificates. createTrustManager loads the
 * certificates into an in-memory key store and derives an X509TrustManager from it.
 * createSocketFactory takes such a trust manager and wraps it in a TLS SSLContext. Both methods
 * print checked exceptions instead of throwing them, assert that a result exists, and return null
 * when creation fails.
 */
package net.selladex;

import androidx.annotation.NonNull;

import app.util.Asserts;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SslHelper
 *
 */
public final class SslHelper {

    /**
     * 根据X509TrustManager生成SSLSocketFactory。
     *
     * @param trustManager X509TrustManager
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory createSocketFactory(@NonNull X509TrustManager trustManager) {
        // Stays null if either exception is thrown; the finally assertion flags this, and then
        // null is returned.
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is offered. The given trust
            // manager is the only source for server verification.
            context.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = context.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            Asserts.assertNotNull(sslSocketFactory);
        }
        return sslSocketFactory;
    }

    /**
     * create trustManager
     * <p>
     * Generate X509TrustManager that trusts the given certificates.
     *
     * @return X509TrustManager
     */
    public static X509TrustManager createTrustManager(@NonNull InputStream... certificates) {
        X509TrustManager trustManager = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initializes an empty key store, which must happen before any
            // entries are added.
            keyStore.load(null, null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases follow stream position, so three streams become cert0, cert1 and cert2,
                // each a distinct entry.
                String certificateAlias = "cert" + index++;
                try {
                    keyStore.setCertificateEntry(certificateAlias, (X509Certificate) certificateFactory.generateCertificate(certificate));
                } catch (CertificateException e) {
                    e.printStackTrace();
                    // A stream that fails to parse is reported and skipped, and the remaining
                    // certificates are still added.
                    Asserts.failWithMessage(e.getLocalizedMessage());
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The factory takes the key store as its only trust source, in place of the platform's
            // default anchors.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509TrustManager is expected. Any other result throws
            // IllegalStateException, which is not caught here and reaches the caller after the
            // finally assertion runs.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            trustManager = (X509TrustManager) trustManagers[0];
        } catch (KeyStoreException e) {
            // Key store, I/O, algorithm and certificate failures are only printed, leaving
            // trustManager null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } finally {
            Asserts.assertNotNull(trustManager);
        }
        return trustManager;
    }
}
