/*
 * Base JavaScript-bridge handler that parses each call's argument into a JSON payload and sends a
 * result object back through the stored callback. Subclasses call super.handle first, then read
 * payload and call bridge, and finish with succeed, fail or another reply method. Each reply goes
 * through send, which builds {"retCode", optional "retMsg", optional "retData"}.
 */
package app.bridge.action;

import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;
import app.web.chooser.WebViewJsBridge.JsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHandler implements JsHandler {

    public final static String CODE_SUCCESS = "1";
    /* 失败：其他 */
    public final static String CODE_FAILURE = "0";
    /**
     * Replaced on every handle call, so a reply reaches the caller of the latest call.
     */
    protected ResponseCallback callback;
    protected NativeBridge bridge;
    /**
     * Stays null when the argument was null or did not parse on the first call.
     */
    protected JSONObject payload;


    public BaseHandler(NativeBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        this.callback = callback;
        if (o != null) {
            try {
                // Parses the argument's string form, so both a JSON string and a JSONObject
                // argument work.
                payload = new JSONObject(o.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void respond(String code, String msg) {
        send(code, msg, null);

    }

    /**
     * Does nothing when no callback was given; for example, send("1", "ok", null) delivers
     * {"retCode":"1","retMsg":"ok"}.
     */
    public void send(String code, String msg, JSONObject data) {
        if (callback == null) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("retCode", code);
            if (msg != null) {
                payload.put("retMsg", msg);
            }
            if (data != null) {
                payload.put("retData", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResponse(payload);
    }

    public void respondWithData(String code, JSONObject data) {
        send(code, null, data);
    }

    /**
     * Sends only {"retCode":"0"} with no message or data.
     */
    public void fail() {
        send(CODE_FAILURE, null, null);
    }

    public void succeed() {
        send(CODE_SUCCESS, null, null);
    }
}
