/*
 * Drives the tracking SDK through TrackApi and AutoTracker as a host app would. Events are stored
 * encrypted per upload level in a database and read back with rows, which waits for the expected
 * count, then decrypts each message with KEY. setUp starts with no active network, initialises the
 * tracker, installs the config provider, a rule list and a session id, and clears all tables off
 * the main thread. It then builds a ShopActivity whose button is the tracked element. The last
 * test turns Wi-Fi on and flushes the queues to a local gateway, which empties the stored rows.
 */
package sdk.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Support.appWithNetwork;
import static testsupport.Support.offMainThread;
import static testsupport.Support.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import app.util2.CryptoUtils;

import com.velvilor.analytics.data.EventData;
import com.velvilor.analytics.data.EventTracker;
import com.velvilor.analytics.data.SdpDataBase;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.track.api.TrackApi;
import sdk.track.api.TrackKeys;
import sdk.track.api.TrackResult;
import sdk.track.auto.AutoTracker;
import stubs.server.StubServer;

/** The tracking jobs, through the SDK's own entry points, as an embedding app calls them. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * The AES key given to the tracker, and the key rows decrypts stored messages with.
     */
    private static final String KEY = "0123456789abcdef";

    /**
     * Holds a Button with id button1, the element that the rule lists name as eventId.
     */
    public static class ShopActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout layout = new FrameLayout(this);
            layout.setId(android.R.id.content + 1);
            Button buy = new Button(this);
            buy.setId(android.R.id.button1);
            buy.setText("Buy");
            layout.addView(buy);
            setContentView(layout);
        }
    }

    /**
     * A platform Fragment with no view. Its events carry the pageId "ShopActivity|PageFragment".
     */
    public static class PageFragment extends Fragment {
    }

    private ShopActivity shop;

    @Before
    public void setUp() throws Exception {
        // -1 means no active network, so events stay stored and commonInfo reports netType NONE.
        appWithNetwork(-1);
        TrackResult settings = new TrackResult();
        settings.appId = "app";
        settings.aesKey = KEY;
        settings.clientId = "client";
        settings.debug = true;
        TrackApi.initTracker(RuntimeEnvironment.getApplication(), settings);
        // A dynamic proxy answers every ConfigProvider method with this one string. The operator
        // asserted later equals its first five characters.
        TrackApi.setConfigProvider((TrackApi.ConfigProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{TrackApi.ConfigProvider.class}, (proxy, method, args) -> "460011234567890"));
        // setUserId takes a JSON list of rules. This one queues ControlClick on ShopActivity's
        // button1 at upload level 3.
        TrackApi.setUserId("[{\"pageId\":\"ShopActivity\",\"eventId\":\"button1\",\"widgetId\":\"ControlClick\",\"uploadLevel\":3}]");
        TrackApi.sendCustomEvent("");
        // Comes back as each event's sessionId.
        TrackApi.setUserProperty("session");
        offMainThread(() -> {
            // Emptied so that the level counts waited on in rows start from zero.
            SdpDataBase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
            return null;
        });
        shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
    }

    private static List<JSONObject> rows(int level, int expected) throws Exception {
        // Polls until exactly the expected count is stored. It then reads up to 10 rows of that
        // level and decrypts each into a JSON object.
        assertTrue("level " + level + " never held " + expected, waitFor(() -> EventTracker.getInstance().countEvents(level) == expected));
        List<JSONObject> messages = new ArrayList<>();
        for (EventData row : offMainThread(() -> EventTracker.getInstance().queryEvents(10, String.valueOf(level)))) {
            messages.add(new JSONObject(CryptoUtils.decrypt(row.getEventMessage(), KEY, "AES/ECB/PKCS5Padding")));
        }
        return messages;
    }

    @Test
    public void clickMatchingARuleIsQueuedAtItsLevelOnceWithinHalfASecond() throws Exception {
        View buy = shop.findViewById(android.R.id.button1);
        // After the open call the click is stored only once, and its elementContent is "Open", not
        // the button's text.
        AutoTracker.trackViewOpen(buy);
        AutoTracker.trackViewClick(buy);

        JSONObject event = rows(3, 1).get(0);
        assertEquals("ControlClick", event.getString("eventType"));
        assertEquals("ShopActivity", event.getString("pageId"));
        assertEquals("session", event.getString("sessionId"));
        // pageSession is the hashCode of the activity instance.
        assertEquals(shop.hashCode(), event.getInt("pageSession"));
        JSONObject properties = event.getJSONObject("properties");
        assertEquals("button1", properties.getString("elementId"));
        assertEquals("Button", properties.getString("elementType"));
        assertEquals("Open", properties.getString("elementContent"));
    }

    @Test
    public void clickWithoutARuleIsOnlyLogged() throws Exception {
        // The only rule now names another page, so after a second's wait nothing is stored at
        // level 3.
        TrackApi.setUserId("[{\"pageId\":\"OtherActivity\",\"eventId\":\"*\",\"widgetId\":\"*\",\"uploadLevel\":3}]");
        AutoTracker.trackViewClick(shop.findViewById(android.R.id.button1));
        Thread.sleep(1000);
        assertEquals(0, (int) offMainThread(() -> EventTracker.getInstance().countEvents(3)));
    }

    @Test
    public void pagesAndFragmentsReportContextAndAppearanceWithTheirProperties() throws Exception {
        TrackApi.sendActivityEvent(shop, "campaign", "winter");
        AutoTracker.trackActivityResume(shop);
        List<JSONObject> events = rows(1, 2);
        AutoTracker.trackActivityStop(shop);
        // The row order is not fixed, so sorting by eventType puts PageAppear before PageContext.
        events.sort(Comparator.comparing(event -> event.optString("eventType")));
        assertEquals("PageAppear", events.get(0).getString("eventType"));
        JSONObject context = events.get(1);
        assertEquals("contextLog", context.getString("messageType"));
        assertEquals("PageContext", context.getString("eventType"));
        assertEquals("winter", context.getJSONObject("bizExtraProps").getString("campaign"));
        JSONObject common = context.getJSONObject("commonInfo");
        assertEquals("1.0.7", common.getString("appVersionName"));
        assertEquals(7, common.getInt("appVersionCode"));
        assertEquals("46001", common.getString("operator"));
        assertEquals("NONE", common.getString("netType"));

        PageFragment fragment = new PageFragment();
        // commitNow attaches the fragment at once, so it has an activity when its events are
        // built.
        shop.getFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        TrackApi.sendFragmentEvent(fragment, "tab", "deals");
        AutoTracker.trackViewCreated(fragment, new FrameLayout(shop), null);
        AutoTracker.trackFragmentVisible(fragment);
        fragment.setUserVisibleHint(false);
        AutoTracker.trackFragmentVisible(fragment);
        List<String> fragmentEvents = new ArrayList<>();
        // 4 level-1 rows are the two activity rows plus the fragment's PageContext and PageAppear.
        // Neither the stop nor the visibility call made after hiding adds one.
        for (JSONObject event : rows(1, 4)) {
            if (event.getString("pageId").equals("ShopActivity|PageFragment")) {
                assertEquals("deals", event.getJSONObject("bizExtraProps").getString("tab"));
                fragmentEvents.add(event.getString("eventType"));
            }
        }
        Collections.sort(fragmentEvents);
        assertEquals(Arrays.asList("PageAppear", "PageContext"), fragmentEvents);
    }

    @Test
    public void dialogButtonClickIsQueuedAsAClick() throws Exception {
        // Wildcard rule on the canonical class name at level 2, so any click on that page is
        // stored there.
        TrackApi.setUserId("[{\"pageId\":\"" + ShopActivity.class.getCanonicalName() + "\",\"eventId\":\"*\",\"widgetId\":\"*\",\"uploadLevel\":2}]");
        AlertDialog dialog = new AlertDialog.Builder(shop).setPositiveButton("Pay", null).show();
        // The positive button's click is stored with elementType Dialog and the button's text as
        // elementContent.
        AutoTracker.trackDialogClick(dialog, DialogInterface.BUTTON_POSITIVE);
        JSONObject event = rows(2, 1).get(0);
        assertEquals("ControlClick", event.getString("eventType"));
        assertEquals("Dialog", event.getJSONObject("properties").getString("elementType"));
        assertEquals("Pay", event.getJSONObject("properties").getString("elementContent"));
    }

    @Test
    public void storedEventsAreUploadedToTheGatewayAndDeleted() throws Exception {
        StubServer gateway = new StubServer(0);
        try {
            TrackKeys.gatewayTestUrl = gateway.url("/rdt-gateway/rest/message");
            AutoTracker.trackViewClick(shop.findViewById(android.R.id.button1));
            rows(3, 1);
            // With Wi-Fi active the flush uploads, and the stored row is deleted once it is sent.
            appWithNetwork(ConnectivityManager.TYPE_WIFI);
            TrackApi.flushQueues();
            assertTrue(waitFor(() -> EventTracker.getInstance().countEvents(3) == 0));
            JSONObject body = gateway.gatewayBodies.get(0);
            assertEquals("client", body.getString("clientId"));
            // The gateway receives the event as the msgContent object of the first entry in
            // content, with clientId taken from the settings.
            JSONObject message = body.getJSONArray("content").getJSONObject(0).getJSONObject("msgContent");
            assertEquals("ControlClick", message.getString("eventType"));
        } finally {
            // Stopping in finally frees the server even when an assertion fails.
            gateway.stop();
        }
    }
}
