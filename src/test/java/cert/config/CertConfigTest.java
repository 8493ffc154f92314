/*
 * Runs CertConfigManager.checkCertUpdate against a StubServer from Support.configService and
 * checks the requests it records, the files under the cache's sslcert folder, the last-query time
 * in PrefUtils and the ACTION_NEW_CERT_GOT broadcast. A check first queries the stored version;
 * only when the server has a newer one does it fetch the config, check its signature, save it and
 * broadcast the suffix. The work runs off the main thread, so check waits for the expected request
 * count before looking at results.
 */
package cert.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Support.configService;
import static testsupport.Support.settleUntil;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppContext;
import app.util2.PrefUtils;

import com.velvilor.core.net.okhttp.response.SPConfigGetResp;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The config updater against the config service stand-in; each test checks its own suffix. */
@RunWith(RobolectricTestRunner.class)
public class CertConfigTest {
    /**
     * Hosts taken from the CERT_HOST extra of each ACTION_NEW_CERT_GOT broadcast received.
     */
    private final List<String> announced = new ArrayList<>();
    private Application app;
    private StubServer service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        service = configService();
        // Makes requests carry TEST_APP_ID as appId, as the first test checks.
        CertConfigManager.setUseTestEnv(true);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("CERT_HOST"));
            }
        }, new IntentFilter("ACTION_NEW_CERT_GOT"));
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private JSONObject request(int index) throws Exception {
        String line = service.requests.get(index);
        // Each recorded request is a text line whose JSON body starts at the first "{".
        return new JSONObject(line.substring(line.indexOf('{')));
    }

    private void check(String url, int requestsExpected) throws Exception {
        CertConfigManager.getInstance().checkCertUpdate(url);
        // Waits until the server has seen the expected number of requests, then gives the save and
        // broadcast time to finish.
        settleUntil(() -> service.requests.size() >= requestsExpected);
        Thread.sleep(300);
        // The local broadcast is delivered on the main looper, so it has to be run before
        // announced is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewerSignedConfigIsFetchedVerifiedSavedAndAnnouncedOncePerSuffix() throws Exception {
        // The server key is built from the suffix with dots replaced by underscores, between
        // "ssl_cert_" and "_root".
        service.putConfig("ssl_cert_shop_example_root", "7", "root");
        check("https://api.shop.example/path", 2);

        JSONObject query = request(0);
        // Nothing is stored for this suffix yet, so the query sends version "0".
        assertEquals("0", query.getString("ver"));
        assertEquals(CertConfigManager.TEST_APP_ID, query.getString("appId"));
        JSONObject get = request(1);
        assertEquals("1.0.7", get.getString("appVer"));
        // Each get request carries a 22-character nonce.
        assertEquals(22, get.getString("nonceStr").length());
        assertEquals("[shop.example]", announced.toString());
        // The saved config file is named after the suffix with ".json" added.
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(app.getCacheDir(), "sslcert/shop.example.json").toPath())));
        assertEquals("7", saved.getString("ver"));
        assertTrue(PrefUtils.contains(CertConfigManager.getLastQueryKey("shop.example")));

        // Another host with the same suffix makes no new request, because the last query time for
        // that suffix was just stored.
        check("https://www.shop.example/", 2);
        assertEquals(2, service.requests.size());
        Map<String, SPConfigGetResp> all = CertConfigManager.loadAllCerts();
        assertEquals("7", all.get("shop.example").ver);
        // An example.org entry at version "3" is also returned although this test downloaded
        // nothing for it.
        assertEquals("3", all.get("example.org").ver);
    }

    @Test
    public void noChangeOnlyKeepsTheTimeAndTheStoredVersionIsWhatTheQuerySends() throws Exception {
        service.putConfig("ssl_cert_example_org_root", "3", "same");
        // The stored version "3" for example.org equals the server's, so only the query is sent.
        check("https://cdn.example.org/", 1);
        assertEquals("3", request(0).getString("ver"));
        assertEquals(1, service.requests.size());
        assertTrue(PrefUtils.contains(CertConfigManager.getLastQueryKey("example.org")));
        // No change means nothing is written; only the query time is kept.
        assertFalse(new File(app.getCacheDir(), "sslcert/example.org.json").exists());
    }

    @Test
    public void aWronglySignedOrErrorAnswerSavesNothing() throws Exception {
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        service.putConfig("ssl_cert_forged_example_root", "2", "forged");
        // The public key the signature is checked with is replaced by an unrelated one, so the
        // fetched config fails verification.
        System.setProperty("basecore.public.release", Base64.getEncoder().encodeToString(other.getPublic().getEncoded()));
        check("https://forged.example/", 2);
        // The get request was still made; the failure is in checking its answer.
        assertTrue(service.requests.get(1).contains("/config/get"));

        service.putConfig("ssl_cert_refused_example_root", "2", "refused");
        System.setProperty("basecore.private.release", Base64.getEncoder().encodeToString(other.getPrivate().getEncoded()));
        check("https://refused.example/", 4);
        assertTrue(service.requests.get(3).contains("/config/get"));
        assertTrue(announced.isEmpty());
        // listFiles returns null because the sslcert folder was never created.
        assertNull(new File(app.getCacheDir(), "sslcert").listFiles());
        // A failed fetch stores no last-query time either, so the suffix is queried again next
        // time.
        assertFalse(PrefUtils.contains(CertConfigManager.getLastQueryKey("forged.example")));
    }

    @Test
    public void onlyHttpsUrlsAreCheckedByTheirTwoLabelSuffix() throws Exception {
        // A plain http URL makes no request at all.
        check("http://plain.example/", 0);
        assertTrue(service.requests.isEmpty());
        check("https://a.b.example.com/", 1);
        // Only the last two labels of the host are used: a.b.example.com is checked as
        // example.com.
        assertEquals("ssl_cert_example_com_root", request(0).getString("key"));
    }

    @Test
    public void aDownloadedFileWithoutTheJsonSuffixIsSkipped() throws Exception {
        File dir = new File(app.getCacheDir(), "sslcert");
        dir.mkdirs();
        // A file without the ".json" suffix is skipped by loadAllCerts even though its content is
        // valid.
        Files.write(new File(dir, "stray.example").toPath(), "{\"ver\":\"9\"}".getBytes());
        Files.write(new File(dir, "kept.example.json").toPath(), "{\"ver\":\"4\"}".getBytes());
        Map<String, SPConfigGetResp> all = CertConfigManager.loadAllCerts();
        assertEquals("4", all.get("kept.example").ver);
        // Two entries: kept.example from the folder and one entry not loaded from it.
        assertEquals(2, all.size());
    }
}
