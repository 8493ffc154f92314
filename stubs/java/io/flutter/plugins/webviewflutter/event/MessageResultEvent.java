package io.flutter.plugins.webviewflutter.event;

import android.content.Intent;

/**
 * Stand-in for the web view plugin's activity-result event: holds what it is given.
 */
public class MessageResultEvent {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public MessageResultEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
