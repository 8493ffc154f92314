/*
 * Drives the certificate config updater from start to finish. It first seeds the local config
 * service with one certificate entry and registers a local-broadcast receiver for the
 * new-certificate announcement. It then asks for an update for one host's URL and waits until the
 * receiver records a host. Next it prints the requests the service saw, the JSON file written
 * under the cache directory and the announced host. A second check against another URL on the same
 * domain counts any further requests, and the last step lists what loadAllCerts returns.
 * AppContext is initialised first, and the receiver is registered before the first check so an
 * announcement sent during the wait is caught.
 */
package examples;

import static testsupport.Support.configService;
import static testsupport.Support.settleUntil;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppContext;
import app.util2.FileUtils;

import cert.config.CertConfigManager;

import com.velvilor.core.net.okhttp.response.SPConfigGetResp;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The certificate config updater against the config service stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CertConfigExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app);
        StubServer service = configService();
        service.putConfig("ssl_cert_shop_example_root", "7", "-----BEGIN CERTIFICATE-----\nMIIB...\n-----END CERTIFICATE-----");
        // A one-element array lets the anonymous receiver hand back a value, since a captured
        // local must be effectively final.
        String[] announced = new String[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = intent.getStringExtra("CERT_HOST");
            }
        }, new IntentFilter("ACTION_NEW_CERT_GOT"));

        CertConfigManager.setUseTestEnv(true);
        CertConfigManager.getInstance().checkCertUpdate("https://api.shop.example/orders");
        // Waits on the receiver's write rather than a fixed delay, so the prints below see the
        // state after the announcement.
        settleUntil(() -> announced[0] != null);
        System.out.println("the service received:");
        for (String request : service.requests) {
            System.out.println("  " + request);
        }
        File saved = new File(app.getCacheDir(), "sslcert/shop.example.json");
        System.out.println("saved " + saved.getName() + ": " + FileUtils.readFile(saved.getPath()));
        System.out.println("broadcast ACTION_NEW_CERT_GOT, CERT_HOST=" + announced[0]);

        // Same domain, different host part and path, so the output shows whether a second fetch
        // happens for a domain already handled.
        CertConfigManager.getInstance().checkCertUpdate("https://www.shop.example/");
        // A fixed sleep instead of a condition: a check that sends nothing produces no event to
        // wait for.
        Thread.sleep(500);
        // Subtracting 2 treats the first check as having made two requests; with 3 entries in the
        // list this prints 1 new request.
        System.out.println("second check of shop.example: " + (service.requests.size() - 2) + " new request(s)");

        // The result is cast to a map from a key string to the parsed config response, whose ver
        // and key fields are printed per entry.
        for (Map.Entry<String, SPConfigGetResp> entry : ((Map<String, SPConfigGetResp>) CertConfigManager.loadAllCerts()).entrySet()) {
            System.out.println("loadAllCerts: " + entry.getKey() + " -> ver " + entry.getValue().ver + ", key " + entry.getValue().key);
        }
        service.stop();
    }
}
