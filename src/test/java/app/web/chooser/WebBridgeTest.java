/*
 * Drives WebViewJsBridge through a PageWebView: the page pushes message queues into the bridge,
 * and the bridge answers by loading "javascript:" commands that PageWebView records in order in
 * loaded. The bridge is an anonymous subclass whose UI methods only append a line to calls, so
 * tests can see which handler ran and with what arguments. Nothing reaches the page before
 * onPageFinished; from then on the bridge first injects its script, then flushes what was sent
 * earlier in order.
 */
package app.web.chooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.bridge.BarItem;
import app.core.AppContext;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.PageWebView;

/** The bridge between page and app: handlers, answers, and messages from the app. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * One text line per UI call, in call order; tests compare it with calls.toString().
     */
    private final List<String> calls = new ArrayList<>();
    private PageWebView page;
    private WebViewJsBridge bridge;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.getInstance().init(activity);
        page = new PageWebView(activity);
        bridge = new WebViewJsBridge(page) {
            @Override
            public void showAlert(String title, String message, String ok, String cancel) {
                calls.add("alert " + title + "/" + message + "/" + ok + "/" + cancel);
            }

            @Override
            public void setTitleBar(int hide, String title) {
                calls.add("title " + hide + " " + title);
            }

            @Override
            public void setRightButton(BarItem item) {
                calls.add("right " + item.getText() + " " + item.getOnClick());
            }
        };
    }

    /** The JSON that the bridge hands to SDPJSBridge.handleMessageFromNative in a loaded command. */
    private static JSONObject messageIn(String command) throws Exception {
        String prefix = "javascript:SDPJSBridge.handleMessageFromNative('";
        assertTrue(command, command.startsWith(prefix));
        // Takes the text between the prefix and the last three characters that close the call, and
        // unescapes quotes, leaving the JSON message.
        return new JSONObject(command.substring(prefix.length(), command.length() - 3).replace("\\\"", "\""));
    }

    @Test
    public void pageActionReachesItsHandlerAndIsAnsweredByCallbackId() throws Exception {
        // The page has to have finished loading, or answers would be queued instead of loaded.
        bridge.onPageFinished(page, "https://page.example/");
        List<String> loaded = page.send(bridge, "[{\"handlerName\":\"SetRightBtn\",\"data\":{\"text\":\"Share\",\"onClick\":\"share()\"},\"callbackId\":\"cb_7\"}]");
        // A page send first makes the bridge fetch the queue; the answer to the handler comes as
        // the next command.
        assertEquals("javascript:SDPJSBridge.fetchQueue()", loaded.get(0));
        assertEquals("[right Share share()]", calls.toString());
        JSONObject answer = messageIn(loaded.get(1));
        assertEquals("cb_7", answer.getString("responseId"));
        // retCode "1" marks a handled request with a successful result.
        assertEquals("1", answer.getJSONObject("responseData").getString("retCode"));
    }

    @Test
    public void appMessagesWaitForThePageAndTheAnswerReachesTheCallback() throws Exception {
        List<Object> answers = new ArrayList<>();
        bridge.callHandlerWithData("ping", "x");
        bridge.callHandlerWithCallback("refresh", new JSONObject().put("n", 1), answers::add);
        // Both messages are held while no page has finished loading.
        assertTrue(page.loaded.isEmpty());

        bridge.onPageFinished(page, "https://page.example/");
        // The script comes first, then the two held messages in the order they were sent.
        assertTrue(page.loaded.get(0).startsWith("javascript:;(function (window)"));
        assertEquals("ping", messageIn(page.loaded.get(1)).getString("handlerName"));
        JSONObject call = messageIn(page.loaded.get(2));
        assertEquals("refresh", call.getString("handlerName"));

        // The answer with an unknown responseId is ignored; only the matching callback runs, once,
        // with the responseData object.
        page.send(bridge, "[{\"responseId\":\"unknown\",\"responseData\":1},"
                + "{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":{\"ok\":true}}]");
        assertEquals(1, answers.size());
        assertEquals("{\"ok\":true}", answers.get(0).toString());
        // Once the page is loaded, a new message is loaded at once rather than queued.
        bridge.send("after load");
        assertEquals("after load", messageIn(page.loaded.get(page.loaded.size() - 1)).getString("data"));
    }

    @Test
    public void handlersAnswerMissingOrPartialPayloadsAsWritten() throws Exception {
        bridge.onPageFinished(page, "https://page.example/");
        List<String> loaded = page.send(bridge, "[{\"handlerName\":\"SetTitle\",\"callbackId\":\"t\"},"
                + "{\"handlerName\":\"Alert\",\"callbackId\":\"a0\"},"
                + "{\"handlerName\":\"Alert\",\"data\":{\"title\":\"T\",\"buttons\":[{\"text\":\"OK\"}]},\"callbackId\":\"a1\"},"
                + "{\"handlerName\":\"Alert\",\"data\":{\"title\":\"T\",\"buttons\":[{\"text\":\"OK\"},{\"text\":\"No\"}]},\"callbackId\":\"a2\"},"
                + "{\"handlerName\":\"Alert\",\"data\":{\"title\":\"T\"},\"callbackId\":\"a3\"},"
                + "{\"handlerName\":\"Nobody\",\"callbackId\":\"n\"}]");
        // A missing message shows as empty, a single button becomes the OK text and a second
        // button the cancel text; the Alert with no data shows nothing.
        assertEquals("[alert T//OK/, alert T//OK/No, alert T///]", calls.toString());
        List<String> answers = new ArrayList<>();
        for (String command : loaded.subList(1, loaded.size())) {
            JSONObject answer = messageIn(command);
            answers.add(answer.getString("responseId") + "=" + answer.getJSONObject("responseData").getString("retCode"));
        }
        // Only SetTitle without data (1) and Alert without data (0) are answered; the Alert calls
        // that showed a dialog and the unknown handler send no answer.
        assertEquals("[t=1, a0=0]", answers.toString());
    }

    @Test
    public void pageQueueFetchedWhileTheAppSendsIsStillHandled() throws Exception {
        bridge.onPageFinished(page, "https://page.example/");
        // The queue signal makes the bridge ask the page for its queue; the app sends a message
        // before the page returns it.
        bridge.shouldOverrideUrlLoading(page, "sdpbridge://__SDP_WVJB_QUEUE_MESSAGE__");
        bridge.send("meanwhile");
        // The returned queue comes URL-encoded after the fetchQueue path and is still handled
        // after the app's own send.
        bridge.shouldOverrideUrlLoading(page, "sdpbridge://return/fetchQueue/"
                + URLEncoder.encode("[{\"handlerName\":\"SetTitle\",\"data\":{\"title\":\"Cart\"}}]", "UTF-8"));
        // setTitleBar gets hide 0 when the data has only a title.
        assertEquals("[title 0 Cart]", calls.toString());
    }

    @Test
    public void everyPageThatLoadsGetsTheScriptAndThenTheMessagesSentWhileItLoaded() throws Exception {
        // Each start resets the bridge, so the message sent during loading waits for that page's
        // finish.
        for (String name : new String[]{"first", "next"}) {
            bridge.onPageStarted(page, "https://page.example/" + name, null);
            bridge.send(name);
            bridge.onPageFinished(page, "https://page.example/" + name);
        }
        // Two commands per page: the injected script, then the held message.
        assertEquals(4, page.loaded.size());
        assertTrue(page.loaded.get(2).startsWith("javascript:;(function (window)"));
        assertEquals("next", messageIn(page.loaded.get(3)).getString("data"));
    }
}
