/*
 * Puts MainActivity on screen with a PageWebView as content and a WebViewJsBridge subclass as its
 * WebViewClient. page sends JSON message queues as the page script would and prints each URL the
 * bridge loads in reply, while ScreenBridge prints the calls it receives. callHandlerWithCallback
 * covers the direction from app to page, and a response queue answers it. Then a WebChooserClient
 * handles a file input: the permission result and the picked image reach this class's EventBus
 * subscribers, which forward them to the chooser's callbacks and from there to the page's
 * ValueCallback. chooser is assigned before registration because the subscribers dereference it.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.web.chooser.WebChooserClient;
import app.web.chooser.WebViewJsBridge;

import com.zaltedex.flutter_app.MainActivity;

import io.flutter.plugins.webviewflutter.event.MessageEvent;
import io.flutter.plugins.webviewflutter.event.MessageResultEvent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.PageWebView;

import static testsupport.Support.fileInput;

/**
 * A screen with a WebView and its bridge: this example plays the page's part (the URLs the page
 * script sends) and the web view plug-in's part (handing MainActivity's results to the chooser).
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeExample {

    /** The embedding screen's bridge: it overrides the NativeBridge methods it has. */
    static class ScreenBridge extends WebViewJsBridge {
        ScreenBridge(WebView webView) {
            super(webView);
        }

        @Override
        public void showToast(String message, int delay) {
            System.out.println("  NativeBridge.showToast(\"" + message + "\", " + delay + ")");
        }

        @Override
        public void showAlert(String title, String message, String ok, String cancel) {
            System.out.println("  NativeBridge.showAlert(\"" + title + "\", \"" + message + "\", \"" + ok + "\", \"" + cancel + "\")");
        }

        @Override
        public void openPage(String url, String title, String params, boolean finish) {
            System.out.println("  NativeBridge.openPage(\"" + url + "\", \"" + title + "\", \"" + params + "\", " + finish + ")");
        }
    }

    /**
     * Assigned in run before EventBus registration; an event delivered while it is still null
     * would throw in the subscribers.
     */
    private WebChooserClient chooser;

    @Subscribe
    public void onResult(MessageResultEvent event) {
        // Forwards the request code, result code and data unchanged to the chooser's media
        // callback.
        chooser.getMediaCallback().onResult(event.requestCode, event.resultCode, event.data);
    }

    @Subscribe
    public void onPermissions(MessageEvent event) {
        // Forwards the permission result unchanged to the chooser's permission callback.
        chooser.getPermissionsCallback().onRequestPermissionsResult(event.requestCode, event.permissions, event.grantResults);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageWebView webView = new PageWebView(activity);
        activity.setContentView(webView);
        ScreenBridge bridge = new ScreenBridge(webView);
        webView.setWebViewClient(bridge);
        // Called directly because no page is actually loaded; the injected script is the last
        // loaded URL, and only its length is printed.
        bridge.onPageFinished(webView, "https://page.example/");
        System.out.println("page finished, bridge script injected: " + shadowOf(webView).getLastLoadedUrl().length() + " chars");

        // Three messages in one queue, each with its own callbackId; Push sends finish as the
        // number 1 while openPage takes a boolean, so the printed call shows how it was read.
        page(bridge, webView, "[{\"handlerName\":\"Toast\",\"data\":{\"message\":\"Saved\",\"delay\":2},\"callbackId\":\"cb_1\"},"
                + "{\"handlerName\":\"Alert\",\"data\":{\"title\":\"Delete?\",\"message\":\"Cannot be undone\","
                + "\"buttons\":[{\"text\":\"OK\"},{\"text\":\"Cancel\"}]},\"callbackId\":\"cb_2\"},"
                + "{\"handlerName\":\"Push\",\"data\":{\"url\":\"https://page.example/next\",\"title\":\"Next\",\"finish\":1},\"callbackId\":\"cb_3\"}]");

        bridge.callHandlerWithCallback("refresh", new JSONObject().put("reason", "resume"),
                data -> System.out.println("  app's callback got the page's answer: " + data));
        // The last loaded URL carries the app's message to the page.
        System.out.println("app to page:  " + shadowOf(webView).getLastLoadedUrl());
        // When responseId matches the id the bridge gave the refresh call, the app's callback
        // above prints this responseData.
        page(bridge, webView, "[{\"responseId\":\"objc_cb_1\",\"responseData\":{\"done\":true}}]");

        chooser = new WebChooserClient(activity);
        EventBus.getDefault().register(this);
        ValueCallback<Uri[]> pageCallback = uris -> System.out.println("page's file input received " + Arrays.toString(uris));
        // The chooser asks for the storage permission before it opens any picker, and the request
        // is read back from the activity's shadow.
        chooser.onShowFileChooser(webView, pageCallback, fileInput("image/*", false));
        System.out.println("file input image/*: permission asked " + shadowOf(activity).getLastRequestedPermission().requestCode
                + " " + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Delivered as the system would deliver it; MainActivity turns it into a MessageEvent for
        // onPermissions.
        activity.onRequestPermissionsResult(20003, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // peekNextStartedActivityForResult does not remove the entry, so this read and the one on
        // the next line see the same start.
        Intent album = shadowOf(activity).peekNextStartedActivityForResult().intent;
        System.out.println("granted; started for result " + shadowOf(activity).peekNextStartedActivityForResult().requestCode + ": " + album);
        // MainActivity posts this result as a MessageResultEvent, which onResult passes to the
        // chooser and on to the page's callback.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        EventBus.getDefault().unregister(this);
    }

    /**
     * Prints the queue, then each URL the bridge loads while handling it, in the order PageWebView
     * returns them.
     */
    static void page(WebViewJsBridge bridge, PageWebView webView, String queue) throws Exception {
        System.out.println("page to app: " + queue);
        for (String url : webView.send(bridge, queue)) {
            System.out.println("  bridge loaded: " + url);
        }
    }
}
