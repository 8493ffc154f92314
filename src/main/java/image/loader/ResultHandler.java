/*
 * Applies load results on the main thread. A result is used only if the view's current tag still
 * equals its url. MSG_BITMAP sets the bitmap or the fallback drawable. MSG_BYTES starts GIF
 * playback on a GifImageView, or sets the fallback when the bytes are null or empty.
 */
package image.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import app.util.TrackLogger;
import image.loader.widget.GifImageView;

public class ResultHandler extends Handler {
    public static final int MSG_BITMAP = 1;
    public static final int MSG_BYTES = 2;

    public ResultHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LoadResult result = (LoadResult) msg.obj;
        //这里要加判断是防止出现闪现的问题
        if (((String) result.view.getTag()).equals(result.url)) {
            if (MSG_BITMAP == msg.what) {
                if (result.bitmap != null) {
                    result.view.setImageBitmap(result.bitmap);
                } else if (result.placeholderResId != 0) {
                    result.view.setImageResource(result.placeholderResId);
                }
            } else if (MSG_BYTES == msg.what) {
                if (result.view instanceof GifImageView) {
                    if (result.bytes != null && result.bytes.length > 0) {
                        ((GifImageView) result.view).setBytes(result.bytes);
                        ((GifImageView) result.view).startGif();
                    } else if (result.placeholderResId != 0) {
                        result.view.setImageResource(result.placeholderResId);
                    }
                }
            }
        } else {
            TrackLogger.log(HashUtils.LOG_TAG, "不是最新数据");
        }
    }
}
