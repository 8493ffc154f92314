/*
 * Copies text, icon, onClick and type into a BarItem, sets it as the right button, and replies
 * with success.
 */
package app.bridge.action;

import app.bridge.BarItem;
import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;

public class RightButtonHandler extends BaseHandler {

    public RightButtonHandler(NativeBridge bridge) {
        super(bridge);
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        super.handle(o, callback);
        if (payload != null) {
            BarItem barItem = new BarItem();
            // optString turns each missing key into an empty string, not null.
            barItem.setText(payload.optString("text"));
            barItem.setIcon(payload.optString("icon"));
            barItem.setOnClick(payload.optString("onClick"));
            barItem.setType(payload.optString("type"));
            bridge.setRightButton(barItem);
        }
        succeed();
    }
}
