/*
 * Tests WebChooserClient, which serves the page's file inputs. onShowFileChooser picks a request
 * by the accept type and capture flag and asks for permissions; the test then plays the permission
 * answer through getPermissionsCallback, and WebChooserClient starts an activity for a result. The
 * activity result, given through getMediaCallback, is turned into the Uri array or single Uri that
 * reaches the page's callback. Each delivery, including a cancel or a denial, clears the stored
 * callback.
 */
package app.web.chooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Support;

/** File inputs: permissions, the started intent, and what reaches the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class WebChooserClientTest {
    private Activity activity;
    private WebChooserClient chooser;
    /**
     * Every value the page callback gets, in order; a null entry is a cancel, a denial or a
     * missing result.
     */
    private final List<Uri[]> received = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        chooser = new WebChooserClient(activity);
    }

    private void fileInput(String accept, boolean capture) {
        // The web view is passed as null; only the callback and the input's parameters are used
        // here.
        chooser.onShowFileChooser(null, received::add, Support.fileInput(accept, capture));
    }

    @Test
    public void albumPickAfterPermissionGivesThePageTheChosenUri() {
        fileInput("image/*", false);
        // An image input without capture only asks for read permission.
        assertEquals(WebChooserClient.READ_PERMISSIONS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        chooser.getPermissionsCallback().onRequestPermissionsResult(WebChooserClient.READ_PERMISSIONS_REQUEST_CODE,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // PIC_REQUEST_CODE is read from the instance, unlike the static permission codes.
        assertEquals(chooser.PIC_REQUEST_CODE, started.requestCode);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());

        Uri chosen = Uri.parse("content://media/external/images/media/1");
        chooser.getMediaCallback().onResult(chooser.PIC_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(chosen));
        assertArrayEquals(new Uri[]{chosen}, received.get(0));
        // After delivering, the stored above-L callback is cleared so a later result cannot reach
        // the page again.
        assertNull(chooser.getUploadCallbackAboveL());
    }

    @Test
    public void captureAsksForCameraAndStorageThenStartsTheChooserWithTheCamera() {
        fileInput("image/*", true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With capture set, the camera picture request asks for two permissions, both of which
        // have to be granted below.
        assertEquals(WebChooserClient.CAMERA_PIC_PERMISSIONS_REQUEST_CODE, request.requestCode);
        chooser.getPermissionsCallback().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(chooser.PIC_REQUEST_CODE, started.requestCode);
        // The started intent is a chooser whose extra initial intents put the camera capture
        // first.
        Intent[] initial = (Intent[]) started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, initial[0].getAction());
    }

    @Test
    public void cancelAndDenialGiveThePageNullAndClearTheCallback() {
        fileInput("*/*", false);
        // A cancelled result with no data gives the page null.
        chooser.getMediaCallback().onResult(chooser.PIC_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        fileInput("video/*", false);
        // One of the two permissions is denied, so nothing is started and the page gets null at
        // once.
        chooser.getPermissionsCallback().onRequestPermissionsResult(WebChooserClient.CAMERA_VIDEO_PERMISSIONS_REQUEST_CODE,
                new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(2, received.size());
        assertNull(received.get(0));
        assertNull(received.get(1));
        assertNull(chooser.getUploadCallbackAboveL());
    }

    @Test
    public void videoForAnAboveLInputAndPictureForALegacyInputReachTheirCallbacks() {
        // A video input goes through the camera video permission request and then starts with
        // VIDEO_REQUEST_CODE.
        fileInput("video/*", false);
        chooser.getPermissionsCallback().onRequestPermissionsResult(WebChooserClient.CAMERA_VIDEO_PERMISSIONS_REQUEST_CODE,
                new String[]{"a", "b"}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(chooser.VIDEO_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri video = Uri.parse("content://media/external/video/media/3");
        chooser.getMediaCallback().onResult(chooser.VIDEO_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(video));
        assertArrayEquals(new Uri[]{video}, received.get(0));

        List<Uri> legacy = new ArrayList<>();
        // The legacy path takes a single-Uri callback, needs no permission request here and starts
        // the picture request directly.
        chooser.openFileChooser(legacy::add, "image/*");
        assertEquals(chooser.PIC_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri chosen = Uri.parse("content://media/external/images/media/2");
        chooser.getMediaCallback().onResult(chooser.PIC_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(Arrays.asList(chosen), legacy);
    }

    @Test
    public void acceptTypesStartOneChooserAndAnUnlistedTypeNone() {
        // An accept type outside the handled ones returns false and asks for no permission.
        assertFalse(chooser.onShowFileChooser(null, received::add, Support.fileInput("application/pdf", false)));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        fileInput("", false);
        assertEquals(WebChooserClient.READ_PERMISSIONS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        fileInput("image/*, video/*", false);
        assertEquals(WebChooserClient.READ_PERMISSIONS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void resultWithoutDataGivesThePhotoTakenForItOrNull() throws Exception {
        fileInput("image/*", false);
        // OK with no data and no photo taken gives null.
        chooser.getMediaCallback().onResult(chooser.PIC_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertNull(received.get(0));

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Registers an activity for the capture intent so startCamera finds a camera to start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The public pictures folder has to exist for startCamera to make the photo file there.
        pictures.mkdirs();
        fileInput("image/*", false);
        chooser.startCamera();
        chooser.getMediaCallback().onResult(chooser.PIC_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        // With no data in the result, the page gets the Uri of the photo file made by startCamera.
        assertTrue(received.get(1)[0].getPath().startsWith(pictures.getPath()));

        for (File file : pictures.listFiles()) {
            file.delete();
        }
        pictures.delete();
        // A pictures folder where no file can be made.
        Files.createSymbolicLink(pictures.toPath(), Paths.get("/proc"));
        fileInput("image/*", false);
        chooser.startCamera();
        chooser.getMediaCallback().onResult(chooser.PIC_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        // The photo file could not be made, so an OK result without data again gives null.
        assertNull(received.get(2));
    }
}
