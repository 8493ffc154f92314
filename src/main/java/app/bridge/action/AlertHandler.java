/*
 * Reads title, message and up to two button objects from the parsed payload and asks the native
 * bridge to show an alert. The first button's "text" becomes the ok label and the second's becomes
 * the cancel label. The JavaScript side gets a failure reply when there is no payload or a button
 * entry is not an object, and no reply here once the alert is requested.
 */
package app.bridge.action;

import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertHandler extends BaseHandler {
    public AlertHandler(NativeBridge bridge) {
        super(bridge);
    }

    /**
     * A null entry yields an empty label instead of an exception.
     */
    private String textOf(JSONObject jsonObject) {
        if (jsonObject != null) {
            return jsonObject.optString("text");
        }
        return "";
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        super.handle(o, callback);
        if (payload != null) {
            String title = payload.optString("title");
            String message = payload.optString("message");
            // Absent or not an array: no buttons, so the alert shows with both labels empty.
            JSONArray buttons = payload.optJSONArray("buttons");
            if (buttons == null) {
                buttons = new JSONArray();
            }
            String ok = "";
            String cancel = "";
            try {
                // Only counts of one or two set labels; an array with three or more buttons leaves
                // both labels empty, and a single button leaves cancel empty.
                if (buttons.length() == 1) {
                    ok = textOf(buttons.getJSONObject(0));
                } else if (buttons.length() == 2) {
                    ok = textOf(buttons.getJSONObject(0));
                    cancel = textOf(buttons.getJSONObject(1));
                }
                bridge.showAlert(title, message, ok, cancel);
                return;
            } catch (JSONException e) {

            }
        }
        // Reached when the payload is null or getJSONObject threw because an entry was not a JSON
        // object.
        fail();
    }
}
