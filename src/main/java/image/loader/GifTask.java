/*
 * Runs on the loader's executor to fetch the raw bytes of a GIF and hand them to the main thread.
 * It tries the disk cache first, then a download into the cache that is read back, then a direct
 * network download. The result is posted as a MSG_BYTES LoadResult when a handler was given, and
 * passed to the callback on the main looper when a callback was given.
 */
package image.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import app.util.TrackLogger;
import image.loader.widget.GifImageView;

import java.io.IOException;

public final class GifTask extends ImageTask {
    private GifImageView target;

    /**
     * Fetch-only form: with no handler, view or fallback drawable, the callback is the only way
     * the result comes back.
     */
    public GifTask(@NonNull Context context, @NonNull String url, @Nullable ImageLoader.LoadCallback callback) {
        super(context, url, null, 0, callback);
    }

    public GifTask(@NonNull Context context, @Nullable Handler handler, @NonNull String url, GifImageView imageView, @DrawableRes int resId, @Nullable ImageLoader.LoadCallback callback) {
        super(context, url, handler, resId, callback);
        this.target = imageView;
    }

    @Override
    public void run() {
        final byte[] bytes = loadBytes(url);
        if (handler != null) {
            LoadResult result = new LoadResult(target, url, bytes, resId);
            handler.obtainMessage(ResultHandler.MSG_BYTES, result).sendToTarget();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onLoaded(bytes);
                    }
                }
            });
        }
    }

    private byte[] loadBytes(String url) {
        byte[] bytes = null;
        try {
            // getDiskCache returns the shared cache and creates one if the loader has not done so
            // yet.
            bytes = ImageLoader.getDiskCache(context).loadBytes(url);
            if (bytes == null) {
                bytes = downloadAndCache(url);
                if (bytes != null) {
                    TrackLogger.log(HashUtils.LOG_TAG, "从网络下载并保存到本地并从中读取bytes成功");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the cache is disabled, the entry could not be written or read, or an
        // IOException was thrown; the result is then whatever Downloader.download returns.
        if (bytes == null) {
            bytes = Downloader.download(url);
            TrackLogger.log(HashUtils.LOG_TAG, "sd卡满了，直接从网络获取");
        }
        return bytes;
    }

    /**
     * Reading back through the cache returns the committed entry, or null if the download was
     * aborted or the cache is off.
     */
    private byte[] downloadAndCache(String url) throws IOException {
        ImageLoader.getDiskCache(context).downloadToCache(url);
        return ImageLoader.getDiskCache(context).loadBytes(url);
    }
}
