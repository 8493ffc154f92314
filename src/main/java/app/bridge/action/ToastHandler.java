/*
 * Shows a native toast with the payload's message and delay, and always replies with success.
 */
package app.bridge.action;

import android.text.TextUtils;

import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;

public class ToastHandler extends BaseHandler {
    public ToastHandler(NativeBridge bridge) {
        super(bridge);
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        super.handle(o, callback);
        if (payload != null) {
            String message = payload.optString("message");
            int delay = 0;
            // Absent delay stays 0; a present but non-numeric value also gives 0 through optInt.
            if (payload.has("delay")) {
                delay = payload.optInt("delay");
            }
            // An empty or missing message shows nothing but is still answered with success.
            if (!TextUtils.isEmpty(message)){
                bridge.showToast(message,delay);
            }
        }
        succeed();
    }
}
