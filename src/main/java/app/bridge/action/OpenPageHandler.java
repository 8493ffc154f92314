/*
 * Opens a native page with the url, title, params and finish flag from the payload, or replies
 * with failure when there is none.
 */
package app.bridge.action;

import app.bridge.NativeBridge;
import app.web.chooser.WebViewJsBridge.ResponseCallback;

public class OpenPageHandler extends BaseHandler {
    public OpenPageHandler(NativeBridge bridge) {
        super(bridge);
    }

    @Override
    public void handle(Object o, ResponseCallback callback) {
        super.handle(o, callback);
        if (payload != null) {
            String url = payload.optString("url");
            String title = payload.optString("title");
            String params = payload.optString("params");
            // finish is true only for 1; absent or any other number is false.
            boolean finish = payload.optInt("finish")==1;
            bridge.openPage(url,title,params,finish);
            // Returns without a reply on this path.
            return;
        }
        fail();
    }
}
