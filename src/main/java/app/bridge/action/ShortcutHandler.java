/*
 * Reads action, iconUrl, title and params and asks the bridge to add a shortcut; a null payload
 * gets a failure reply instead.
 */
package app.bridge.action;

import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;

public class ShortcutHandler extends BaseHandler {
    public ShortcutHandler(NativeBridge bridge) {
        super(bridge);
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        super.handle(o, callback);
        if (payload != null) {
            String action = payload.optString("action");
            String iconUrl = payload.optString("iconUrl");
            String title = payload.optString("title");
            String params = payload.optString("params");
            // Arguments follow the bridge signature, so title comes before iconUrl.
            bridge.addShortcut(action,title,iconUrl,params);
            return;
        }
        fail();
    }
}
