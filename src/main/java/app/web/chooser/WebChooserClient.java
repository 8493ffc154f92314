/*
 * Connects a WebView's file inputs to Android image pickers, the album and the camera apps, and
 * hands the chosen or captured URI back to the page. On API 21 and up, WebView calls
 * onShowFileChooser. Older versions call one of the openFileChooser overloads. Each entry stores
 * the page's callback in a field, then dispatches on the accept types and the capture flag, asking
 * for runtime permissions first where needed. The host activity must forward permission results to
 * getPermissionsCallback() and activity results to getMediaCallback(); these resume the capture or
 * deliver the result through onReceive. mCurrentPhotoPath links the start of a capture to its
 * result, because camera apps that write to a given output may return no data.
 */
package app.web.chooser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.TrackLogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * At most one page callback per API style is held at a time, and each new file-input request
 * overwrites the stored one.
 */
public class WebChooserClient extends WebChromeClient {

    /**
     * Log tag passed to TrackLogger when a capture file cannot be created.
     */
    final private String TAG = "SdpChromeClient.class";

    private final Context context;
    /**
     * takePhoto sets this to a plain path, while startCamera and startVideo set it to a "file:"
     * URI string. onReceive parses it when the result carries no data string, and a failed file
     * creation sets it back to null.
     */
    public String mCurrentPhotoPath = null;//用于记录拍照或录像后的路径地址

    /**
     * Permission request codes; the permissions callback switches on them to resume photo capture,
     * video capture or album opening.
     */
    public final static int CAMERA_PIC_PERMISSIONS_REQUEST_CODE = 20001;
    public final static int CAMERA_VIDEO_PERMISSIONS_REQUEST_CODE = 20002;
    public final static int READ_PERMISSIONS_REQUEST_CODE = 20003;

    /**
     * Activity request codes. onReceive answers only these two, and the album, the image chooser
     * and the camera photo all share PIC_REQUEST_CODE.
     */
    public final int PIC_REQUEST_CODE = 10001;
    public final int VIDEO_REQUEST_CODE = 10002;

    private PermissionsCallback mPermissionsCallback;
    private MediaCallback mMediaCallback;
    /**
     * 上传文件的callback（5.0以下使用）
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * 文件上传的callback(5.0以上使用)
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * The context is cast to Activity to start activities and request permissions, so it must be
     * an Activity. Building the callbacks here means their getters never return null.
     */
    public WebChooserClient(Context context) {
        this.context = context;
        initCallback();
    }

    /** 相机权限并发申请 */
    private boolean camera_permission(int request_code) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                //申请授权
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        request_code);

                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Wraps an ACTION_GET_CONTENT for any image type in a system chooser; the pick comes back
     * under PIC_REQUEST_CODE.
     */
    private void choosePic() {
        //选择照片的意图
        Intent intentPic = new Intent(Intent.ACTION_GET_CONTENT);
        intentPic.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(intentPic, "Image Browser");
        ((Activity) context).startActivityForResult(wrapperIntent, PIC_REQUEST_CODE);
    }


    /**
     * 创建后缀为".jpg"的图片文件
     **/
    private File create_image() throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);//文件名，后缀，文件存储位置
    }

    /** 创建 "视频-file" 的文件*/
    private File create_video() throws IOException {

        String timeStamp = new SimpleDateFormat("yyyy_mm_ss").format(new Date());
        String imageFileName = "file_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".3gp", storageDir);

    }


    /**
     * 监听 Web 对 file 的请求
     *  5.0 之前 只会回调这个方法, 获取文件的 intent 类型
     * @param acceptType  web页面 accept 中的文件格式
     * @param capture     web页面 capture 属性
     */
    private void dispatchTakePictureIntent(String acceptType, String capture) {

        //处理 capture 可能返回的内容
        if (!TextUtils.isEmpty(acceptType) && acceptType.equals("image/*") && !TextUtils.isEmpty(capture)) {
            takePhoto();
        }

        if (!TextUtils.isEmpty(acceptType) && acceptType.equals("image/*") && TextUtils.isEmpty(capture)) {
            choosePic();

        } else if (!TextUtils.isEmpty(acceptType) && acceptType.equals("video/*")) {
            recordVideo();
        }
    }

    //ware for show file chooser
    private boolean dispatchTakePictureIntent(WebChromeClient.FileChooserParams fileChooserParams) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (fileChooserParams.getAcceptTypes().length == 0) {

                takePhotoAboveL(fileChooserParams);
                return true;
            }

            for (String str_accept_type : fileChooserParams.getAcceptTypes()) {

                //webPage accept_types set maybe have two value like this: "accept": ["video/*", "image/*"].
                String[] ssSet = str_accept_type.split(", ?+");  //按逗号拆分，逗号后可带一个空格

                //specific contract to match
                for (String acceptType : ssSet) {

                    switch (acceptType) {

                        // An input without an accept attribute comes with one empty type.
                        case "":
                        case "*/*":

                            takePhotoAboveL(fileChooserParams);
                            return true;

                        case "image/*":

                            takePhotoAboveL(fileChooserParams);
                            return true;

                        case "video/*":

                            shootVideoAboveL();
                            return true;

                        default:
                    }

                }
            }
            // The first listed type that matches starts one chooser, and true tells WebView the
            // callback will be invoked later, by onReceive or by resetUpload. With no match nothing
            // was started, so false is returned.
            return false;

        }
        return false;
    }

    /**
     * Both anonymous callbacks read this client's fields at the time they are called, so they see
     * whichever page callback is pending then.
     */
    private void initCallback() {
        mPermissionsCallback = new PermissionsCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                switch (requestCode) {
                    case CAMERA_PIC_PERMISSIONS_REQUEST_CODE:

                        // Index 1 is read because camera_permission requests exactly two
                        // permissions, and both must be granted. On denial, null goes to whichever
                        // callback is pending, which frees the page's input for another try.
                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            //同意权限, 做想要的事情

                            startCamera();

                        } else {
                            //权限被拒绝
                            //就算是拒绝也要恢复上传回调
                            //因为后续还需要再次上传回调
                            resetUpload(mUploadMessage, mUploadCallbackAboveL);
                        }
                        break;


                    case CAMERA_VIDEO_PERMISSIONS_REQUEST_CODE:

                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            //同意权限, 做想要的事情

                            startVideo();

                        } else {
                            resetUpload(mUploadMessage, mUploadCallbackAboveL);
                        }
                        break;


                    // Only READ_EXTERNAL_STORAGE is requested under this code, so index 0 is the
                    // only result checked.
                    case READ_PERMISSIONS_REQUEST_CODE:

                        if (grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            //同意权限, 做想要的事情

                            openAlbum();

                        } else {
                            resetUpload(getUploadMessage(), getUploadCallbackAboveL());
                        }
                        break;

                    // Codes this class did not issue are ignored.
                    default:
                }
            }
        };

        // The host returns this value from its result handling; it comes from onReceive unchanged.
        mMediaCallback = new MediaCallback() {
            @Override
            public Uri[] onResult(int requestCode, int resultCode, Intent data) {
                return onReceive(requestCode, resultCode, data);
            }
        };
    }

    /**
     * Puts the capture intent into the chooser as an initial option, next to an openable
     * ACTION_GET_CONTENT with no type. The user can then pick either the camera or any file, and
     * the result arrives under requestCode.
     */
    private void startCameraActivity(Intent callIntent, int requestCode) {

        //create and start the chooser
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent[] intentArray = {callIntent};
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        //配置相机自定义
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File chooser");
        //如去掉此条信息,系统相机将无法启动
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        ((Activity) context).startActivityForResult(chooserIntent, requestCode);
    }

    /** 调用系统相机拍照，并记录照片保存路径 */
    private void takePhoto() {

        // Used only by the legacy path, and starts nothing when no app handles image capture. The
        // path is built from the external storage root, then Pictures, then the current
        // milliseconds, and is stored without a "file:" prefix.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {

            String storageDir = String.valueOf(Environment.getExternalStorageDirectory());
            String separator = File.separator;
            mCurrentPhotoPath = storageDir + separator + "Pictures" + separator + "JPEG_" + System.currentTimeMillis() + ".jpg";
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCurrentPhotoPath)));
            ((Activity) context).startActivityForResult(takePictureIntent, PIC_REQUEST_CODE);
        }
    }

    /*
     * 启动相机主动捕获图片
     * */
    public void startCamera() {

        //启动相机主动捕获File
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //一个判断，主要解决没有拍照程序崩溃问题
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {

            // create the file where the photo should go
            File photoFile = null;
            // The "PhotoPath" extra receives the value from before this capture, because
            // mCurrentPhotoPath is reassigned on the next line. The stored "file:" form lets
            // Uri.parse in onReceive yield a file URI.
            try {
                photoFile = create_image();
                takePictureIntent.putExtra("PhotoPath", mCurrentPhotoPath);
                mCurrentPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

            } catch (IOException e) {
                // No file for this capture, so no earlier path may stand for its result.
                mCurrentPhotoPath = null;
                TrackLogger.error(TAG, e.getMessage());
            }
        }
        //create and start the chooser
        startCameraActivity(takePictureIntent, PIC_REQUEST_CODE);
    }


    /**
     * Works like startCamera but for video: the .3gp file's URI string goes into
     * mCurrentPhotoPath, and the chooser reports under VIDEO_REQUEST_CODE.
     */
    public void startVideo() {

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        //一个判断，主要解决没有拍照程序崩溃问题
        if (takeVideoIntent.resolveActivity(context.getPackageManager()) != null) {

            File videoFile = null;
            try {
                videoFile = create_video();
                mCurrentPhotoPath = "file:" + videoFile.getAbsolutePath();
                Uri videoUri = Uri.fromFile(videoFile);
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);

            } catch (IOException e) {
                mCurrentPhotoPath = null;
                TrackLogger.error(TAG, e.getMessage());
            }
        }
        //create and start the chooser
        startCameraActivity(takeVideoIntent, VIDEO_REQUEST_CODE);

    }


    /** open the system default album to choose photo */
    public void openAlbum() {

        // ACTION_PICK over external images returns a content URI as data, and onReceive prefers
        // that data string over mCurrentPhotoPath.
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity)context).startActivityForResult(i, PIC_REQUEST_CODE);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void takePhotoAboveL(FileChooserParams fileChooserParams) {

        // The capture flag picks the camera or the album. When its permission is missing, each
        // route returns after requesting it, and the permissions callback continues from there.
        if (fileChooserParams.isCaptureEnabled()) {

            if (camera_permission(CAMERA_PIC_PERMISSIONS_REQUEST_CODE)) {
                startCamera();
            }

        } else {

            if (read_permission())
                openAlbum();
        }
    }

    /*启动系统相机获取视频文件*/
    private void recordVideo() {

        // No output file is given here, so on the legacy path onReceive takes the recording's URI
        // from the returned intent's data.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);//设置拍摄的质量为高 30,最长拍摄时间为30秒
        ((Activity)context).startActivityForResult(intent, VIDEO_REQUEST_CODE);
    }

    // ware for video
    private void shootVideoAboveL() {

        // Needs the same two permissions as a photo, but uses its own code so that the grant
        // resumes startVideo rather than startCamera.
        if (camera_permission(CAMERA_VIDEO_PERMISSIONS_REQUEST_CODE))
            startVideo();
    }

    // To echo the listening result which from web page
    private Uri[] onReceive(int requestCode, int resultCode, Intent intent) {

        // Stays null unless a URI is found; a null is still delivered to the pending callback.
        Uri[] results = null;

        // Both pending callbacks get null and are cleared, so the page can open its file input again.
        if (resultCode == Activity.RESULT_CANCELED) {
            resetUpload(getUploadMessage(), getUploadCallbackAboveL());
            return null;
        }

        // A pending above-L callback takes a picture or video result, the legacy callback otherwise.
        if (getUploadCallbackAboveL() != null
                && (requestCode == getPicRequestCode() || requestCode == getVideoRequestCode())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                if (resultCode == Activity.RESULT_OK) {

                    String dataString = null;
                    // With a null intent, getDataString throws and the catch leaves dataString
                    // null, the usual case for camera apps that wrote to EXTRA_OUTPUT.
                    try {
                        //获取选择结果的 uri 字符串
                        dataString = intent.getDataString();

                    } catch (Exception e) {

                    }

                    //get the camera photo result  mCurrentPhotoPath = "file:" + absolutePath of capture produce.
                    if (dataString == null && !TextUtils.isEmpty(getPath())) {
                        // Example: a camera photo comes back with no data, so mCurrentPhotoPath
                        // "file:/…/Pictures/img_…jpg" is parsed into a one-element array.
                        results = new Uri[]{Uri.parse(getPath())};
                    }
                    else if (dataString != null) {

                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                // Called even when results is null, for instance RESULT_OK with neither data nor a
                // stored path. The field is cleared afterwards so the next request starts fresh.
                getUploadCallbackAboveL().onReceiveValue(results);
                setUploadCallbackAboveL(null);
                return results;
            }
        }
        else if (requestCode == getPicRequestCode() || requestCode == getVideoRequestCode()) {

            // Without a legacy callback there is nothing to answer.
            if (getUploadMessage() == null) {
                return null;
            }

            // The legacy route reads only the intent's data and not mCurrentPhotoPath, so a camera
            // result without data delivers null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            getUploadMessage().onReceiveValue(result);
            setUploadMessage(null);
        }

        // Legacy results and unknown request codes return null; only the API 21+ route returns its
        // array.
        return null;
    }


    /** 读取存储的权限 */
    private boolean read_permission() {

        // Follows the same pattern as camera_permission, for read storage alone. False means a
        // request is in flight, and on grant openAlbum runs from the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        READ_PERMISSIONS_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    /** 恢复 web 回调内容,(发送null) */
    private void resetUpload(ValueCallback<Uri> fileChooserCallback, ValueCallback<Uri[]> fileChooserCallbackAfter21) {

        //5.0以下，监听取消或者错误返回
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
            setUploadMessage(null);
        }
        //5.0及以上，监听识别错误或者取消返回
        if (fileChooserCallbackAfter21 != null) {
            fileChooserCallbackAfter21.onReceiveValue(null);
            setUploadCallbackAboveL(null);
        }
    }

    /**
     * Stores the legacy callback before dispatch so that onReceive or resetUpload can answer it
     * later.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadFile, String acceptType, String capture) {

        mUploadMessage = uploadFile;
        dispatchTakePictureIntent(acceptType, capture);
    }

    /** 重要的 监听系统图片选择器的打开 */
    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        // A missing accept type becomes the empty string, which the legacy dispatch matches
        // against no type.
        openFileChooserImpl(uploadFile, "", "");
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooserImpl(uploadFile, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {

        openFileChooserImpl(uploadFile, acceptType, capture);
    }

    /*（5.0及以上)*/
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {

        // Replaces any earlier callback. The returned boolean tells WebView whether a chooser was
        // started.
        mUploadCallbackAboveL = filePathCallback;
        return dispatchTakePictureIntent(fileChooserParams);
    }


    /**
     * Only defers to the base implementation.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    /**
     * May be null, or hold the path left by the most recent capture.
     */
    public String getPath() {
        return mCurrentPhotoPath;
    }

    public int getPicRequestCode() {
        return PIC_REQUEST_CODE;
    }

    public int getVideoRequestCode() {
        return VIDEO_REQUEST_CODE;
    }

    public MediaCallback getMediaCallback() {
        return mMediaCallback;
    }

    public PermissionsCallback getPermissionsCallback() {
        return mPermissionsCallback;
    }

    public ValueCallback<Uri[]> getUploadCallbackAboveL() {
        return mUploadCallbackAboveL;
    }

    public void setUploadCallbackAboveL(ValueCallback<Uri[]> mUploadCallbackAboveL) {
        this.mUploadCallbackAboveL = mUploadCallbackAboveL;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> mUploadMessage) {
        this.mUploadMessage = mUploadMessage;
    }

    /**
     * The host activity forwards its permission results here, and requestCode selects which action
     * resumes.
     */
    public interface PermissionsCallback {
        //ware for hand system permissions result
        void onRequestPermissionsResult(int requestCode,
                                        @NonNull String[] permissions,
                                        @NonNull int[] grantResults);
    }

    /**
     * The host forwards its activity results here. The return is the URI array given to the API
     * 21+ callback, or null.
     */
    public interface MediaCallback {
        //ware for system pictures or videos apply
        Uri[] onResult(int requestCode,
                       int resultCode,
                       Intent intent);
    }

}
