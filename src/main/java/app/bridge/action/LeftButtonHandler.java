/*
 * Builds a BarItem from the icon, onClick and type keys and sets it as the left button, then
 * replies with success.
 */
package app.bridge.action;

import app.bridge.BarItem;
import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;

public class LeftButtonHandler extends BaseHandler {
    public LeftButtonHandler(NativeBridge bridge) {
        super(bridge);
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        super.handle(o, callback);
        if (payload != null) {
            // Text is never set here, so it stays null.
            BarItem barItem = new BarItem();
            barItem.setIcon(payload.optString("icon"));
            barItem.setOnClick(payload.optString("onClick"));
            barItem.setType(payload.optString("type"));
            bridge.setLeftButton(barItem);
        }
        succeed();
    }
}
