/*
 * Selects a native tab from the payload's index and always replies with success.
 */
package app.bridge.action;

import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;

public class TabIndexHandler extends BaseHandler {
    public TabIndexHandler(NativeBridge bridge) {
        super(bridge);
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        super.handle(o, callback);
        // Used only when there is no payload; a payload without "index" gives 0 from optInt, not
        // 1.
        int index = 1;
        if (payload != null) {
            index = payload.optInt("index");
        }
        bridge.setTabIndex(index);
        succeed();
    }
}
