package testsupport;

import android.content.Context;
import android.webkit.WebView;

import app.web.chooser.WebViewJsBridge;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** A WebView that keeps every URL the bridge loads, and plays the page script's part. */
public class PageWebView extends WebView {
    public final List<String> loaded = new ArrayList<>();

    public PageWebView(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(String url) {
        // Every URL is recorded, including those loaded by the bridge itself.
        loaded.add(url);
        super.loadUrl(url);
    }

    /** Signals a queued message, then hands the queue over when the bridge asks; returns what the bridge loaded. */
    public List<String> send(WebViewJsBridge bridge, String queueJson) throws UnsupportedEncodingException {
        int before = loaded.size();
        // The first URL only signals that a message is queued; the second carries the queue as a
        // path segment.
        bridge.shouldOverrideUrlLoading(this, "sdpbridge://__SDP_WVJB_QUEUE_MESSAGE__");
        // URLEncoder uses form encoding, so spaces become "+".
        bridge.shouldOverrideUrlLoading(this, "sdpbridge://return/fetchQueue/" + URLEncoder.encode(queueJson, "UTF-8"));
        // A copy of only the URLs loaded during this send, unaffected by later loads.
        return new ArrayList<>(loaded.subList(before, loaded.size()));
    }
}
