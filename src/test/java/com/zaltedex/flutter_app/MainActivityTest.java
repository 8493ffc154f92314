/*
 * Checks that MainActivity passes activity and permission results on to the default EventBus. The
 * test registers itself as a subscriber for both event types after the activity is created, drives
 * one activity result and one permission result, and reads back the two events in order. It
 * unregisters in a finally block so the default bus holds no stale subscriber after the test.
 */
package com.zaltedex.flutter_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.core.AppContext;

import io.flutter.plugins.webviewflutter.event.MessageEvent;
import io.flutter.plugins.webviewflutter.event.MessageResultEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Events of both types in the order they were posted.
     */
    private final List<Object> received = new ArrayList<>();

    @Subscribe
    public void onResult(MessageResultEvent event) {
        received.add(event);
    }

    @Subscribe
    public void onPermissions(MessageEvent event) {
        received.add(event);
    }

    @Test
    public void resultsReachEventBusWithTheirValues() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // Creating the activity sets AppContext to the activity's own application.
        assertSame(activity.getApplication(), AppContext.getInstance().getApplication());
        EventBus.getDefault().register(this);
        try {
            Intent request = new Intent(Intent.ACTION_GET_CONTENT);
            Intent data = new Intent().setData(Uri.parse("content://picked/1"));
            activity.startActivityForResult(request, 10001);
            // Robolectric hands the result back to the activity, which posts a MessageResultEvent
            // with the same request code, result code and data.
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
            String[] permissions = {"android.permission.CAMERA"};
            int[] grants = {0};
            // Called directly; the activity posts a MessageEvent for it.
            activity.onRequestPermissionsResult(20001, permissions, grants);

            // Exactly one event per result, with the activity result first.
            assertEquals(2, received.size());
            MessageResultEvent result = (MessageResultEvent) received.get(0);
            assertEquals(10001, result.requestCode);
            assertEquals(Activity.RESULT_OK, result.resultCode);
            assertEquals(data.getData(), result.data.getData());
            MessageEvent permission = (MessageEvent) received.get(1);
            assertEquals(20001, permission.requestCode);
            // The same permissions array instance is passed on, not a copy.
            assertSame(permissions, permission.permissions);
            assertArrayEquals(grants, permission.grantResults);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
