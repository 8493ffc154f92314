/*
 * Two-way message bridge between native code and JavaScript in a WebView, acting as its
 * WebViewClient. Outgoing messages get a generated callback id when a reply is wanted, and are
 * buffered until the page finishes and the bridge script is injected; they are then sent as an
 * escaped JSON string to SDPJSBridge.handleMessageFromNative. Incoming traffic starts when the
 * page loads an sdpbridge URL carrying the queue flag: native code then runs fetchQueue, and the
 * page answers through a return/fetchQueue URL. That URL's payload is decoded and processed, so
 * replies reach stored callbacks and requests reach registered handlers, which get a callback that
 * queues a reply. The shared state is the callback map, the startup buffer (non-null while
 * buffering) and a single pending fetch callback.
 */
package app.web.chooser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.bridge.BarItem;
import app.bridge.NativeBridge;
import app.bridge.action.ActionNames;
import app.bridge.action.AlertHandler;
import app.bridge.action.OpenPageHandler;
import app.util2.FileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class WebViewJsBridge extends WebViewClient implements NativeBridge {
    //region 事件
    /**自定义scheme中的标记：消息队列*/
    final private static String QUEUE_MESSAGE_FLAG="__SDP_WVJB_QUEUE_MESSAGE__";
    /**自定义scheme*/
    final private static String SCHEME="sdpbridge";

    /**js获取到queue消息后回传string消息所用的路径*/
    final private static String FETCH_QUEUE_PATH="return/fetchQueue";

    //region 私有属性

    private WebView webView;
    // Native callbacks waiting for a JavaScript reply, keyed by ids like "objc_cb_3"; each entry
    // is removed when its reply arrives.
    private Map<String, ResponseCallback> responseCallbacks;
    // Handlers that JavaScript can call by name; registering a name again replaces the earlier
    // handler.
    private Map<String, JsHandler> messageHandlers;
    // Receives requests that carry no handlerName; when it is null, such requests are dropped.
    private JsHandler defaultHandler;

    // Pre-incremented, so the first id is objc_cb_1; it is never reset between page loads.
    private long callbackCounter = 0;
    // A single slot: a newer fetch replaces one still waiting for its result.
    private FetchQueueCallback pendingFetchCallback;

    // Non-null means messages are buffered until onPageFinished flushes them; null means they are
    // dispatched at once.
    private ArrayList<BridgeMessage> startupMessages;
    private boolean bridgeInjected=false;

    private AlertHandler alertHandler;
    private OpenPageHandler openPageHandler;
    private app.bridge.action.ShortcutHandler shortcutHandler;
    //endregion

    //region 事件方法
    private void queueMessage(BridgeMessage message) {
        // Keeps send order, because buffered messages are flushed in list order once the page
        // finishes.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    // Backslashes are doubled first so that the escapes added afterwards are not doubled again.
    // Then quotes, apostrophes (the string is wrapped in single quotes) and line breaks get a
    // preceding backslash. For example, {"data":"it's"} becomes {\"data\":\"it\'s\"}.
    private void dispatchMessage(BridgeMessage message) {
        String messageJSON = toJson(message).toString();
        messageJSON = messageJSON.replaceAll("\\\\", "\\\\\\\\");
        messageJSON = messageJSON.replaceAll("\"", "\\\\\"");
        messageJSON = messageJSON.replaceAll("'", "\\\\'");
        messageJSON = messageJSON.replaceAll("\n", "\\\\\n");
        messageJSON = messageJSON.replaceAll("\r", "\\\\\r");
        messageJSON = messageJSON.replaceAll("\f", "\\\\\f");
        String javascriptCommand = "SDPJSBridge.handleMessageFromNative('" + messageJSON + "');";
        evaluateScript(javascriptCommand);
    }

    // Missing keys leave their fields null; a JSONException stops parsing and returns the fields
    // read so far.
    private BridgeMessage parseMessage(JSONObject jsonObject) {
        BridgeMessage message = new BridgeMessage();
        try {
            if (jsonObject.has("callbackId")) {
                message.callbackId = jsonObject.getString("callbackId");
            }
            if (jsonObject.has("data")) {
                message.data = jsonObject.get("data");
            }
            if (jsonObject.has("handlerName")) {
                message.handlerName = jsonObject.getString("handlerName");
            }
            if (jsonObject.has("responseId")) {
                message.responseId = jsonObject.getString("responseId");
            }
            if (jsonObject.has("responseData")) {
                message.responseData = jsonObject.get("responseData");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    // Fields that are null are omitted, so a reply carries only responseId and responseData.
    private JSONObject toJson(BridgeMessage message) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (null != message.callbackId) {
                jsonObject.put("callbackId", message.callbackId);
            }
            if (null != message.data) {
                jsonObject.put("data", message.data);
            }
            if (null != message.handlerName) {
                jsonObject.put("handlerName", message.handlerName);
            }
            if (null != message.responseId) {
                jsonObject.put("responseId", message.responseId);
            }
            if (null != message.responseData) {
                jsonObject.put("responseData", message.responseData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // Does nothing when there is neither data nor a handler name. A callback is stored under a
    // fresh id before queueing, so the reply can find it; the third send with a callback gets
    // objc_cb_3.
    private void sendMessage(Object data, ResponseCallback callback, String handlerName) {
        if (data == null && TextUtils.isEmpty(handlerName)) {
            return;
        }
        BridgeMessage message = new BridgeMessage();
        if (data != null) {
            message.data = data;
        }
        if (callback != null) {
            String callbackStr = String.format(Locale.CHINA,"objc_cb_%d", ++callbackCounter);
            responseCallbacks.put(callbackStr, callback);
            message.callbackId = callbackStr;
        }
        if (handlerName != null) {
            message.handlerName = handlerName;
        }
        queueMessage(message);
    }

    // Each element is either a reply or a request. A reply, marked by responseId, removes and
    // fires its stored callback, so it runs at most once, and unknown ids are ignored. A request
    // goes to the named handler or to the default handler. When the request has a callbackId, the
    // handler gets a callback that queues a reply with responseId set to that id. Malformed JSON
    // stops processing at that element, after earlier elements have already been handled.
    private void processQueue(String queueJSON) {
        try {

            JSONArray messages = new JSONArray(queueJSON);
            for (int i = 0; i < messages.length(); ++i) {
                JSONObject messageJSON = messages.getJSONObject(i);
                BridgeMessage message = parseMessage(messageJSON);
                if (null != message.responseId) {
                    ResponseCallback responseCallback = responseCallbacks.remove(message.responseId);
                    if (responseCallback != null) {
                        responseCallback.onResponse(message.responseData);
                    }
                } else {
                    ResponseCallback responseCallback = null;
                    if (null != message.callbackId) {
                        final String callbackId = message.callbackId;
                        responseCallback = new ResponseCallback() {
                            @Override
                            public void onResponse(Object data) {
                                BridgeMessage responseMessage = new BridgeMessage();
                                responseMessage.responseId = callbackId;
                                responseMessage.responseData = data;
                                queueMessage(responseMessage);
                            }
                        };
                    }

                    JsHandler handler;
                    if (null != message.handlerName) {
                        handler = messageHandlers.get(message.handlerName);
                    } else {
                        handler = defaultHandler;
                    }
                    if (null != handler) {
                        handler.handle(message.data, responseCallback);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Runs when the page signals queued messages; the result comes back URL-encoded inside a URL,
    // so it is decoded as UTF-8 before parsing, and an empty result is ignored.
    private void requestMessageQueue() {
        evaluateScriptWithCallback("SDPJSBridge.fetchQueue()", new FetchQueueCallback() {
            @Override
            public void onResult(String result) {
                if (result == null || result.length() == 0) {
                    return;
                }
                try {
                    String decodeResult = URLDecoder.decode(result, "UTF-8");
                    processQueue(decodeResult);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //region 内部类
    public interface ResponseCallback {
        void onResponse(Object data);
    }

    public interface JsHandler {
        /**
         * The callback is null when the JavaScript request asked for no reply.
         */
        void handle(Object data, ResponseCallback responseCallback);
    }

    // Requests use data, callbackId and handlerName; replies use only responseId and responseData.
    private class BridgeMessage {
        Object data = null;
        String callbackId = null;
        String handlerName = null;

        String responseId = null;
        Object responseData = null;
    }
    //endregion

    //region 用于返回"fetchQueue"的消息返回值
    /**
     * 接收js通过 sdpbridge://return/fetchQueue/ 回传的消息队列字符串。
     * webView.loadUrl( script )本身不返回值。
     */
    public interface FetchQueueCallback {
        void onResult(String result);
    }
    //endregion

    //region init
    public WebViewJsBridge(WebView webView) {
        // Without a default handler, requests that have no handlerName are ignored.
        this(webView,null);
    }

    // Enables JavaScript because the bridge relies on javascript: URLs. startupMessages starts
    // non-null, so anything sent before the first page finishes is buffered.
    public WebViewJsBridge(WebView webView, JsHandler webViewDefaultHandler) {
        this.webView = webView;
        this.webView.getSettings().setJavaScriptEnabled(true);

        responseCallbacks = new HashMap<>();
        messageHandlers = new HashMap<>();

        startupMessages = new ArrayList<>();

        this.defaultHandler=webViewDefaultHandler;

        initHandlers();
    }

    // The alert, open-page and shortcut handlers are kept in fields for the getters below, as well
    // as being registered; each handler receives this bridge.
    private void initHandlers() {
        alertHandler = new app.bridge.action.AlertHandler(this);
        openPageHandler = new OpenPageHandler(this);
        shortcutHandler=new app.bridge.action.ShortcutHandler(this);

        this.registerHandler(ActionNames.SET_TITLE,new app.bridge.action.TitleHandler(this));
        this.registerHandler(ActionNames.SET_LEFT_BTN ,new app.bridge.action.LeftButtonHandler(this));
        this.registerHandler(ActionNames.SET_RIGHT_BTN,new app.bridge.action.RightButtonHandler(this) );
        this.registerHandler( ActionNames.DROP_DOWN_REFRESH, new app.bridge.action.DropDownRefreshHandler(this));
        this.registerHandler( ActionNames.LOADING , new app.bridge.action.LoadingHandler(this));
        this.registerHandler( ActionNames.TOAST, new app.bridge.action.ToastHandler(this));
        this.registerHandler(ActionNames.POP , new app.bridge.action.TabIndexHandler(this));
        this.registerHandler(ActionNames.ALERT , alertHandler);
        this.registerHandler( ActionNames.PUSH , openPageHandler);
        this.registerHandler(ActionNames.SHORTCUT, shortcutHandler);
    }
    //endregion

    public void registerHandler(String handlerName, JsHandler handler) {
        // An empty name or a null handler is ignored without any error.
        if (!TextUtils.isEmpty(handlerName) && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 往js发送数据，不需要返回值。
     * @param data       可以是String，也可以是JavaScript可以处理的对象（JSONObject等）
     *
     * */
    public void send(Object data) {
        // Sends with no handler name, so JavaScript passes it to its default handler.
        sendWithCallback(data, null);
    }

    /**
     * 发送消息时，需要回调。
     * @param data             发送消息时带的数据
     * @param responseCallback 收到回复后的回调函数
     */
    public void sendWithCallback(Object data, ResponseCallback responseCallback) {
        sendMessage(data, responseCallback, null);
    }

    public void callHandler(String handlerName) {
        // Calls the JavaScript handler without data or a reply callback.
        callHandlerWithCallback(handlerName, null, null);
    }

    public void callHandlerWithData(String handlerName, Object data) {
        callHandlerWithCallback(handlerName, data, null);
    }

    /**
     * 调用js中注册的处理器。
     *
     * @param data 可以是String，也可以是JavaScript可以处理的对象（JSONObject等）
     * @param handlerName 处理器名称
     * @param responseCallback 相应回调
     */
    public void callHandlerWithCallback(String handlerName, Object data, ResponseCallback responseCallback) {
        // At least one of data or handlerName must be present, or sendMessage drops the call.
        sendMessage(data, responseCallback, handlerName);
    }

    //endregion

    //region JS交互

    /**
     * Each new page or reload starts without the script, so it is injected again when it finishes,
     * and messages sent meanwhile wait for it.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        bridgeInjected = false;
        // Keeps any messages already buffered if an earlier load never reached onPageFinished.
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
        super.onPageStarted(webView, url, favicon);
    }

    /**
     * 页面加载完成后注入SDPJSBridge.js，并发送缓存的消息
     * @param webView 控件
     * @param url 页面地址
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        // Injects the script at most once per load, then flushes the buffer in order. Setting the
        // buffer to null after the flush switches queueMessage to immediate dispatch.
        if (!bridgeInjected) {
            webView.loadUrl("javascript:" + FileUtils.readFileContent("SDPJSBridge.js"));
            bridgeInjected=true;
        }

        if (startupMessages != null) {
            for (int i = 0; i < startupMessages.size(); i++) {
                dispatchMessage(startupMessages.get(i));
            }
            startupMessages = null;
        }

        super.onPageFinished(webView, url);
    }

    /**
     * 调用javascript
     * @param script 脚本内容
     */
    public void evaluateScript(String script) {
        // Without a callback, any pending fetch callback stays in place.
        evaluateScriptWithCallback(script,null);
    }

    /**
     * 调用javascript
     * @param script 脚本内容
     * @param callback 回调
     */
    public void evaluateScriptWithCallback(String script, FetchQueueCallback callback) {
        // Nothing happens when there is no WebView; scripts run through javascript: URLs and
        // return nothing directly.
        if (webView != null) {
            webView.loadUrl("javascript:" + script);
            // A plain script leaves a fetch that is still waiting for its queue in place.
            if (callback != null) {
                pendingFetchCallback = callback;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Non-bridge URLs get the default handling. indexOf > 0 requires the marker to appear
        // after the scheme. Returning true for every sdpbridge URL stops the WebView from trying
        // to navigate to it.
        if (TextUtils.isEmpty(url) || ! url.startsWith(SCHEME)) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        if (url.indexOf(QUEUE_MESSAGE_FLAG) > 0) {
            requestMessageQueue();
        } else if (url.indexOf(FETCH_QUEUE_PATH) > 0) {
            // 回调只使用一次，使用后置为null
            if (pendingFetchCallback != null) {
                String fetchResult = url.replace("sdpbridge://return/fetchQueue/", "");
                pendingFetchCallback.onResult(fetchResult);
                pendingFetchCallback = null;
            }
        }
        return true;
    }
    //endregion

    @Override
    public void showAlert(String title, String message, String confirmText, String cancelText) {}

    // This method, like showAlert above and the other NativeBridge methods below, has an empty
    // body in this class.
    @Override
    public void setTabIndex(int index) {}

    @Override
    public void setLoading(boolean show) {}

    @Override
    public void setLeftButton(BarItem item) {}

    @Override
    public void openPage(String url, String title, String params, boolean replace) {}

    @Override
    public void addShortcut(String name, String icon, String url, String extra) {}

    @Override
    public void setRightButton(BarItem item) {}

    @Override
    public void showToast(String message, int duration) {}

    @Override
    public void setTitleBar(int hide, String title) {}

    @Override
    public void setDropDownRefresh(int open, String callback, int disableOnReturn) {}

    // Returns the instance created in initHandlers, the same one registered under
    // ActionNames.ALERT.
    public AlertHandler getAlertHandler() {
        return alertHandler;
    }

    // The same instance that is registered under ActionNames.PUSH.
    public OpenPageHandler getOpenPageHandler() {
        return openPageHandler;
    }

    // The same instance that is registered under ActionNames.SHORTCUT.
    public app.bridge.action.ShortcutHandler getShortcutHandler() {
        return shortcutHandler;
    }
}
