package app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Support.appWithNetwork;
import static testsupport.Support.offMainThread;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.track.report.PageTrackUtils;
import app.track.report.TrackConfig;
import app.util2.CryptoUtils;

import com.velvilor.analytics.data.EventTracker;
import com.velvilor.analytics.data.SdpDataBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the tracking jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TrackRulesTest {

    @Test
    public void rulesMatchWithWildcardsAndCaseButLookUpPagesExactly() {
        TrackConfig.loadRules("[{\"pageId\":\"Home\",\"eventId\":\"*\",\"widgetId\":\"ControlClick\",\"uploadLevel\":2},"
                + "{\"eventId\":\"x\",\"widgetId\":\"*\"}]");
        assertEquals(2, TrackConfig.findRule("Home", "anything", "controlclick").uploadLevel);
        assertNull(TrackConfig.findRule("Home", "anything", "Other"));
        assertNull(TrackConfig.findRule("home", "anything", "ControlClick"));

        TrackConfig.loadRules("not json");
        assertNotNull(TrackConfig.findRule("Home", "b", "ControlClick"));
    }

    @Test
    public void levelLimitsFollowTheNetworkAndLevelTwoWaitsForFiftyOnMobile() {
        TrackConfig.loadConfig("");
        appWithNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(100, TrackConfig.getLevelLimit(2, 3, 0));
        assertEquals(60000, TrackConfig.getLevelLimit(3, 0, 1));

        appWithNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(10, TrackConfig.getLevelLimit(1, 3, 0));
        assertEquals(5000, TrackConfig.getLevelLimit(1, 0, 1));
        assertEquals(0, TrackConfig.getLevelLimit(2, 49, 0));
        assertEquals(50, TrackConfig.getLevelLimit(2, 50, 0));
        assertEquals(0, TrackConfig.getLevelLimit(3, 100, 0));
    }

    @Test
    public void elementInfoPlacesAnAdapterItemAndNeedsNoActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PageTrackUtils.elementInfo(list.getChildAt(2)).getInt("track_element_position"));

        JSONObject outside = PageTrackUtils.elementInfo(new Button(RuntimeEnvironment.getApplication()));
        assertEquals("Button", outside.getString("track_element_type"));
        assertFalse(outside.has("track_page_instance_hashcode"));
        assertEquals(0, PageTrackUtils.activityPageInfo(null).length());
    }

    @Test
    public void aesRoundTripNeedsTheConfiguredKey() {
        String encrypted = CryptoUtils.encrypt("{\"a\":1}", "0123456789abcdef", "AES/ECB/PKCS5Padding");
        assertEquals("{\"a\":1}", CryptoUtils.decrypt(encrypted, "0123456789abcdef", "AES/ECB/PKCS5Padding"));
        assertNull(CryptoUtils.decrypt(encrypted, "fedcba9876543210", "AES/ECB/PKCS5Padding"));
    }

    @Test
    public void storeRoutesTablesOneToFourAndCountsWhatADeleteLeaves() throws Exception {
        offMainThread(() -> {
            SdpDataBase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
            EventTracker store = EventTracker.getOrCreateInstance(RuntimeEnvironment.getApplication());
            for (int table = 1; table <= 4; table++) {
                for (int i = 0; i < table; i++) {
                    store.insertEvent(table, new JSONObject().put("eventMessage", "m" + table));
                }
            }
            store.insertEvent(5, new JSONObject().put("eventMessage", "lost"));
            for (int table = 1; table <= 4; table++) {
                assertEquals(table, store.countEvents(table));
                assertEquals("m" + table, store.queryEvents(1, String.valueOf(table)).get(0).getEventMessage());
            }
            int firstOfThree = store.queryEvents(1, "3").get(0).getId();
            assertEquals(2, store.deleteEvents(firstOfThree, 3));
            assertEquals(-1, store.countEvents(5));
            assertTrue(store.queryEvents(10, "5").isEmpty());
            return null;
        });
    }
}
