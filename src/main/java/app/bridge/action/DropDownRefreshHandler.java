/*
 * Forwards pull-to-refresh settings to the native bridge and always replies with success, even
 * when the argument did not parse.
 */
package app.bridge.action;

import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;

public class DropDownRefreshHandler extends BaseHandler {
    public DropDownRefreshHandler(NativeBridge bridge) {
        super(bridge);
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        super.handle(o, callback);
        if (payload != null) {
            // Absent keys give -1 for open and for the value read from "show", and an empty string
            // for the callback name.
            int open = payload.optInt("open", -1);
            String cb = payload.optString("onDropDownRefresh");
            int disableOnReturn = payload.optInt("show", -1);
            bridge.setDropDownRefresh(open, cb, disableOnReturn);
        }
        succeed();
    }
}
