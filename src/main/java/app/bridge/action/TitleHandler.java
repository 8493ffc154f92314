/*
 * Passes the hide flag and title to the native title bar and always replies with success.
 */
package app.bridge.action;

import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;

public class TitleHandler extends BaseHandler {

    public TitleHandler(NativeBridge bridge) {
        super(bridge);
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        super.handle(o, callback);
        if (payload != null) {
            // A missing hide key gives 0.
            int hidei = payload.optInt("hide");
            String title = payload.optString("title");
            bridge.setTitleBar(hidei, title);
        }
        succeed();
    }

}
