/*
 * Shows or hides the native loading indicator and always replies with success.
 */
package app.bridge.action;

import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;

public class LoadingHandler extends BaseHandler {
    public LoadingHandler(NativeBridge bridge) {
        super(bridge);
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        super.handle(o, callback);
        if (payload != null) {
            // Only the integer 1 shows it; a missing key gives 0 and hides it.
            boolean show = payload.optInt("show") == 1;
            bridge.setLoading(show);
        }
        succeed();
    }
}
