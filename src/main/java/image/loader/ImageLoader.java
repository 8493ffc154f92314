/*
 * Entry point for showing and fetching images, holding the shared executor, memory cache, disk
 * cache and main-thread result handler as statics. Display calls send a .gif url shown in a
 * GifImageView to a GifTask and every other url to loadInto. loadInto answers from the memory
 * cache at once or queues a BitmapTask. fetch does the same without a view and reports only
 * through the callback. Each view is tagged with its url so that ResultHandler can drop results
 * that arrive after the view was reused.
 */
package image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import app.core.AppContext;
import image.loader.widget.GifImageView;

import java.util.concurrent.ThreadPoolExecutor;

public class ImageLoader {
    private static ImageLoader instance;
    private static ThreadPoolExecutor executor;
    private static MemoryCache memoryCache;
    private static DiskCache diskCache;
    @Nullable
    private static ResultHandler resultHandler;

    private @NonNull
    Context appContext;

    /**
     * Sets up the shared statics; if getDiskCache or getMemoryCache already created them, this
     * assigns fresh instances in their place.
     */
    private ImageLoader() {
        appContext = AppContext.getInstance().getApplication().getApplicationContext();
        executor = TaskExecutor.getInstance();
        memoryCache = new MemoryCache();
        diskCache = new DiskCache(appContext);
        resultHandler = new ResultHandler();
    }

    /**
     * Package access for the tasks; creates the cache with the given context only when none exists
     * yet.
     */
    static DiskCache getDiskCache(Context context) {
        if (diskCache == null) {
            diskCache = new DiskCache(context);
        }
        return diskCache;
    }

    static MemoryCache getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new MemoryCache();
        }
        return memoryCache;
    }

    /**
     * The lock is taken only while no instance exists, and the second check inside it keeps two
     * threads that both saw null from building two loaders.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The placeholder is set before the empty-url check, so an empty url leaves the placeholder
     * showing. The tag set here is what ResultHandler compares against. On a memory hit, the
     * bitmap and the callback are applied on the calling thread; otherwise a BitmapTask carrying
     * resId is queued on the executor.
     */
    public void loadInto(@NonNull String url, ImageView imageView, int reqWidth, int reqHeight, @DrawableRes int placeholderResId, @DrawableRes int resId, @Nullable LoadCallback callback) {
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setTag(url);
        Bitmap bitmap = memoryCache.getBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if (callback != null) {
                callback.onLoaded(bitmap);
            }
        } else {
            BitmapTask bitmapTask = new BitmapTask(appContext, resultHandler, imageView, url, reqWidth, reqHeight, resId, callback);
            executor.execute(bitmapTask);
        }
    }

    /**
     * GIF path: there is no memory-cache step, because that cache holds only Bitmaps, so every
     * request is queued as a GifTask.
     */
    private void showGifInto(@NonNull String url, @NonNull GifImageView imageView, @DrawableRes int placeholderResId, @DrawableRes int resId, @Nullable LoadCallback callback) {
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setTag(url);
        GifTask task = new GifTask(appContext, resultHandler, url, imageView, resId, callback);
        executor.execute(task);
    }

    public void display(@NonNull String url, @NonNull ImageView imageView) {
        // Passes 0 for both drawable ids, so no placeholder is set and a failed load sets no
        // fallback image.
        displaySized(url, imageView, 0, 0);
    }

    public void displaySized(@NonNull String url, @NonNull ImageView imageView, @DrawableRes int placeholderResId, @DrawableRes int resId) {
        displayWithCallback(url, imageView, placeholderResId, resId, null);
    }

    public void displayWithCallback(@NonNull String url, @NonNull ImageView imageView, @DrawableRes int placeholderResId, @DrawableRes int resId, @Nullable LoadCallback callback) {
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The .gif test ignores case, so IMG.GIF matches; a GIF url shown in a plain ImageView
        // takes the bitmap path.
        if (url.toLowerCase().endsWith(".gif") && imageView instanceof GifImageView) {
            showGifInto(url, (GifImageView) imageView, placeholderResId, resId, callback);
        } else {
            loadInto(url, imageView, 0, 0, placeholderResId, resId, callback);
        }
    }

    /**
     * Loads without a view. A memory hit is posted to the main looper rather than called inline,
     * and a GIF task gets no handler, so its callback is the only output.
     */
    public void fetch(@NonNull String url, final LoadCallback callback) {
        ImageTask task;
        if (url.toLowerCase().endsWith(".gif")) {
            task = new GifTask(appContext, url, callback);
        } else {
            Bitmap bitmap = memoryCache.getBitmap(url);
            if (bitmap != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(bitmap);
                    }
                });
                return;
            }
            task = new BitmapTask(appContext, url, 0, 0, callback);
        }
        executor.execute(task);
    }

    /**
     * Memory hits pass a Bitmap, and GifTask passes its byte array, which may be null.
     */
    public interface LoadCallback {

        @MainThread
        void onLoaded(Object result);

    }
}
