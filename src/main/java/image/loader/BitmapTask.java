package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Loads a bitmap from the disk cache, else downloads it into the disk cache (or, with the disk
 * cache off, straight from the network), keeps it in memory under the url's MD5 and delivers it.
 */
public final class BitmapTask extends ImageTask {
    @Nullable
    private ImageView target;
    private final int reqWidth;
    private final int reqHeight;

    public BitmapTask(@NonNull Context context, @Nullable Handler handler, ImageView imageView, @NonNull String url, int reqWidth, int reqHeight, @DrawableRes int resId, @Nullable ImageLoader.LoadCallback callback) {
        super(context, url, handler, resId, callback);
        this.target = imageView;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
    }

    public BitmapTask(@NonNull Context context, @NonNull String url, int reqWidth, int reqHeight, @Nullable ImageLoader.LoadCallback callback) {
        this(context, null, null, url, reqWidth, reqHeight, 0, callback);
    }

    @Override
    public void run() {
        final Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            ImageLoader.getMemoryCache().addBitmap(url, bitmap);
        }
        if (handler != null && target != null) {
            handler.obtainMessage(ResultHandler.MSG_BITMAP, new LoadResult(target, url, bitmap, resId)).sendToTarget();
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(bitmap);
                }
            });
        }
    }

    private Bitmap loadBitmap() {
        DiskCache diskCache = ImageLoader.getDiskCache(context);
        Bitmap bitmap = null;
        try {
            bitmap = diskCache.loadBitmap(url, reqWidth, reqHeight);
            if (bitmap == null && diskCache.isEnabled()) {
                diskCache.downloadToCache(url);
                bitmap = diskCache.loadBitmap(url, reqWidth, reqHeight);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null && !diskCache.isEnabled()) {
            bitmap = decode(Downloader.download(url));
        }
        return bitmap;
    }

    private Bitmap decode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        if (reqWidth <= 0 || reqHeight <= 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = BitmapUtils.calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
