/*
 * Flutter host activity that hands itself to the shared AppContext on creation and relays result
 * callbacks to EventBus subscribers.
 */
package com.zaltedex.flutter_app;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;

import app.core.AppContext;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugins.webviewflutter.event.MessageEvent;
import io.flutter.plugins.webviewflutter.event.MessageResultEvent;

/**
 * Forwards activity results and permission results to plugins as events through
 * EventBus.getDefault().post, after the superclass has handled them.
 */
public class MainActivity extends FlutterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so AppContext gets the activity only once the Flutter
        // activity's own creation has completed.
        AppContext.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Posted for every result, successful or not; subscribers get requestCode, resultCode and
        // a possibly null data Intent and must pick out their own request codes.
        EventBus.getDefault().post(new MessageResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EventBus.getDefault().post(new MessageEvent(requestCode, permissions, grantResults));
    }
}
