package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import app.core.AppContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

import javax.net.ssl.X509TrustManager;

import net.selladex.SslHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RsaUtils, CertUtil, CryptoUtil, AppInfo and SslHelper. */
@RunWith(RobolectricTestRunner.class)
public class CryptoAndCertificatesTest {

    private static String pem() throws Exception {
        try (InputStream in = CryptoAndCertificatesTest.class.getResourceAsStream("/certs/test.pem")) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }

    private static String derBase64() throws Exception {
        return pem().replaceAll("-----[A-Z ]+-----|\\s", "");
    }

    @Test
    public void rsaSignsVerifiesAndEncryptsWithBase64Keys() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        String sign = RsaUtils.sign("a=1&b=2", privateKey);
        assertTrue(RsaUtils.verify("a=1&b=2", sign, publicKey));
        assertFalse(RsaUtils.verify("a=1&b=3", sign, publicKey));
        assertFalse(RsaUtils.verify("a=1&b=2", sign, null));
        assertNull(RsaUtils.sign("a", ""));
        byte[] encrypted = RsaUtils.encryptByPublicKey(publicKey, "secret".getBytes());
        assertEquals("secret", RsaUtils.decryptByPrivateKey(Base64.getEncoder().encodeToString(encrypted), privateKey));
    }

    @Test
    public void certificatesParseFromBase64AndABadOneGivesNull() throws Exception {
        X509Certificate certificate = CertUtil.parseCertificate(derBase64());
        assertEquals("CN=utils test", certificate.getSubjectX500Principal().getName());
        assertEquals(((RSAPublicKey) certificate.getPublicKey()).getModulus().toString(10), CertUtil.getPublicKeyModulus(derBase64()));
        assertNull(CertUtil.parseCertificate("bm90IGEgY2VydGlmaWNhdGU="));
        assertNull(CertUtil.getPublicKeyModulus("bm90IGEgY2VydGlmaWNhdGU="));
    }

    @Test
    public void digestsAreLowerCaseHexAndBase64Decodes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.digest("abc".getBytes(), "MD5"));
        assertEquals("00ff10", CryptoUtil.toHex(new byte[]{0, -1, 16}));
        assertEquals("abc", new String(CryptoUtil.decode("YWJj")));
        assertNull(CryptoUtil.digest(new byte[0], "NOPE"));
    }

    @Test
    public void appInfoComesFromTheManifestAndTheSigningCertificate() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("shengyiwang", AppInfo.getAppName());
        assertEquals(7, AppInfo.getVersionCode());
        assertEquals("1.0.7", AppInfo.getVersionName());
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3}), new Signature(new byte[]{4})};
        assertEquals(CryptoUtil.digest(new byte[]{1, 2, 3}, "MD5"), AppInfo.getSignatureMd5());
    }

    @Test
    public void sslTrustsExactlyTheGivenCertificates() throws Exception {
        X509TrustManager trustManager = SslHelper.createTrustManager(
                new ByteArrayInputStream(pem().getBytes()), new ByteArrayInputStream("not a cert".getBytes()));
        X509Certificate certificate = CertUtil.parseCertificate(derBase64());
        assertEquals(1, trustManager.getAcceptedIssuers().length);
        assertEquals(certificate, trustManager.getAcceptedIssuers()[0]);
        assertNotNull(SslHelper.createSocketFactory(trustManager));

        X509TrustManager none = SslHelper.createTrustManager();
        assertEquals(0, none.getAcceptedIssuers().length);
        try {
            none.checkServerTrusted(new X509Certificate[]{certificate}, "RSA");
            throw new AssertionError("trusted with no certificate");
        } catch (CertificateException expected) {
        }
    }
}
