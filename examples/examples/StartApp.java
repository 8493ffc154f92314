package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import app.util2.AppInfo;

import com.zaltedex.flutter_app.MainActivity;

import io.flutter.plugins.webviewflutter.event.MessageEvent;
import io.flutter.plugins.webviewflutter.event.MessageResultEvent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host here: MainActivity through create, start and resume, with the app's
 * name and version read through AppContext, which MainActivity's creation set up; then one
 * activity result and one permission result as the system delivers them. The subscriber does the
 * web view plugin's part and prints what MainActivity posted.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Subscribe
    public void onResult(MessageResultEvent event) {
        // The result intent may be null, so data is printed only when one is present.
        System.out.println("MessageResultEvent requestCode=" + event.requestCode + " resultCode=" + event.resultCode
                + " data=" + (event.data == null ? null : event.data.getData()));
    }

    @Subscribe
    public void onPermissions(MessageEvent event) {
        System.out.println("MessageEvent requestCode=" + event.requestCode + " permissions="
                + Arrays.toString(event.permissions) + " grantResults=" + Arrays.toString(event.grantResults));
    }

    @Test
    public void start() {
        // Registered before the activity is built so that nothing MainActivity posts is missed.
        EventBus.getDefault().register(this);
        // AppContext is set up during creation, so the AppInfo reads below come after it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity activity = controller.get();
        System.out.println("started " + activity.getClass().getName() + " of " + activity.getPackageName()
                + " \"" + activity.getApplicationInfo().loadLabel(activity.getPackageManager()) + "\", resumed");
        System.out.println("AppInfo through AppContext: name=" + AppInfo.getAppName() + " version=" + AppInfo.getVersionName());

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(pick, 10002);
        // The result is matched to the pick intent started above and reaches MainActivity, which
        // posts a MessageResultEvent.
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));

        String[] permissions = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Grant result 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so camera is granted
        // and storage is denied.
        activity.onRequestPermissionsResult(20001, permissions, new int[]{0, -1});
        // The default EventBus is process-wide, so this test object is unregistered.
        EventBus.getDefault().unregister(this);
    }
}
