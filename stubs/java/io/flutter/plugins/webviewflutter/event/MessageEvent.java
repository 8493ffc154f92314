package io.flutter.plugins.webviewflutter.event;

/**
 * Stand-in for the web view plugin's permission-result event: holds what it is given.
 */
public class MessageEvent {
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public MessageEvent(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
