/*
 * Runs the tracking SDK from the embedding app's side. It starts with no network, points the
 * gateway URL at a local StubServer, initialises the tracker with settings that carry an AES key,
 * and supplies a config provider built as a dynamic proxy. ShopActivity gives a page with two
 * buttons for the page and click events. After waiting for two stored level-1 rows and one level-2
 * row, it prints TRACK warnings, per-level counts and the decrypted level-2 rows. It then switches
 * to Wi-Fi, sends the connectivity broadcast, waits for levels 1 and 2 to empty and prints each
 * gateway body. The gateway URL is set before initTracker, and the network is down before any
 * event, so events are stored first.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import app.util2.CryptoUtils;

import com.velvilor.analytics.data.EventData;
import com.velvilor.analytics.data.EventTracker;

import java.lang.reflect.Proxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdk.track.api.TrackApi;
import sdk.track.api.TrackKeys;
import sdk.track.api.TrackResult;
import sdk.track.auto.AutoTracker;
import stubs.server.StubServer;

import static testsupport.Support.appWithNetwork;
import static testsupport.Support.offMainThread;
import static testsupport.Support.waitFor;

/**
 * The embedding app's part of the tracking SDK: set-up against the stand-in gateway, a page with
 * two buttons (one matching a rule), page events, then the upload once the network comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingExample {
    /**
     * Shared by the tracker settings and the decryption of stored rows, so both sides use the same
     * key.
     */
    static final String AES_KEY = "0123456789abcdef";

    public static class ShopActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("Shop");
            LinearLayout layout = new LinearLayout(this);
            Button buy = new Button(this);
            // The rule passed to setUserId names pageId ShopActivity and eventId button1, so of
            // the two buttons only Buy matches it.
            buy.setId(android.R.id.button1);
            buy.setText("Buy");
            Button help = new Button(this);
            help.setId(android.R.id.button2);
            help.setText("Help");
            layout.addView(buy);
            layout.addView(help);
            setContentView(layout);
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts with network type -1; later the test replaces it with TYPE_WIFI to bring the
        // network back.
        appWithNetwork(-1);
        StubServer gateway = new StubServer(0);
        TrackKeys.gatewayTestUrl = gateway.url("/rdt-gateway/rest/message");

        TrackResult settings = new TrackResult();
        settings.appId = "demo-app";
        settings.appletId = "demo-applet";
        settings.sdkVersion = "1.0";
        settings.clientId = "client-1";
        settings.aesKey = AES_KEY;
        settings.debug = true;
        TrackApi.initTracker(app, settings);
        // The proxy answers every ConfigProvider call with a String: getImsi gets a fixed digit
        // string, and any other method gets its own name plus "-value", so each value can be
        // spotted in the uploaded commonInfo.
        TrackApi.setConfigProvider((TrackApi.ConfigProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TrackApi.ConfigProvider.class},
                (proxy, method, args) -> method.getName().equals("getImsi") ? "460001234567890" : method.getName() + "-value"));
        // The argument here is a JSON array holding one rule: page, event, widget and upload level
        // 2.
        TrackApi.setUserId("[{\"pageId\":\"ShopActivity\",\"eventId\":\"button1\",\"widgetId\":\"ControlClick\",\"uploadLevel\":2}]");
        TrackApi.sendCustomEvent("");
        TrackApi.setUserProperty("session-1");

        Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        TrackApi.sendActivityEvent(shop, "campaign", "winter");
        AutoTracker.trackActivityResume(shop);
        AutoTracker.trackViewClick(shop.findViewById(android.R.id.button1));
        AutoTracker.trackViewClick(shop.findViewById(android.R.id.button2));
        AutoTracker.trackActivityStop(shop);

        EventTracker store = EventTracker.getInstance();
        // Waits for the stored rows these calls produce: two at level 1 and one at level 2.
        waitFor(() -> store.countEvents(1) == 2 && store.countEvents(2) == 1);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TRACK")) {
            // Only warnings are printed, labelled as messages that were logged but not queued.
            if (item.type == Log.WARN) {
                System.out.println("logged, not queued: " + item.msg);
            }
        }
        System.out.println("offline, rows stored per level: " + counts(store));
        // Reads at most 10 rows of level "2"; like the counts, the store query runs through
        // offMainThread.
        for (EventData row : offMainThread(() -> store.queryEvents(10, "2"))) {
            // Stored rows hold the encrypted message; decrypting with the shared key and
            // AES/ECB/PKCS5Padding prints the plain event text.
            System.out.println("level 2 row " + row.getId() + " decrypted: " + CryptoUtils.decrypt(row.getEventMessage(), AES_KEY, "AES/ECB/PKCS5Padding"));
        }

        System.out.println("Wi-Fi connected, connectivity broadcast sent");
        appWithNetwork(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric's main looper is paused, so idling it delivers the queued broadcast to its
        // receivers before the wait begins.
        shadowOf(Looper.getMainLooper()).idle();
        // Empty levels 1 and 2 mean the stored rows were uploaded and removed.
        waitFor(() -> store.countEvents(1) == 0 && store.countEvents(2) == 0);

        for (JSONObject body : gateway.gatewayBodies) {
            JSONArray content = body.getJSONArray("content");
            System.out.println("gateway received clientId=" + body.getString("clientId") + ", " + content.length() + " message(s):");
            for (int i = 0; i < content.length(); i++) {
                // Each content entry wraps its event in msgContent; bizExtraProps uses
                // optJSONObject, so a missing value prints null, and properties and commonInfo are
                // printed only when present.
                JSONObject message = content.getJSONObject(i).getJSONObject("msgContent");
                System.out.println("  " + message.getString("eventType") + " page=" + message.getString("pageId")
                        + " session=" + message.getString("sessionId") + " bizExtraProps=" + message.optJSONObject("bizExtraProps")
                        + (message.has("properties") ? " properties=" + message.get("properties") : "")
                        + (message.has("commonInfo") ? " commonInfo=" + message.get("commonInfo") : ""));
            }
        }
        System.out.println("rows left per level: " + counts(store));
        gateway.stop();
    }

    /**
     * Counts levels 1 to 4 in one off-main-thread call and returns text such as "1=2 2=1 3=… 4=…".
     */
    static String counts(EventTracker store) throws Exception {
        return offMainThread(() -> "1=" + store.countEvents(1) + " 2=" + store.countEvents(2)
                + " 3=" + store.countEvents(3) + " 4=" + store.countEvents(4));
    }

}
