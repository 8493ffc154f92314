/*
 * Holds the shared state of loader jobs that run on the executor: url, an optional main-thread
 * handler for results bound to a view, a fallback drawable id, an optional callback and the
 * application context.
 */
package image.loader;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

public abstract class ImageTask implements Runnable {
    @Nullable
    protected Handler handler;
    @DrawableRes
    protected int resId;
    @NonNull
    protected String url;
    @NonNull
    protected Context context;
    @Nullable
    protected ImageLoader.LoadCallback callback;

    /**
     * Any Context may be passed, but only its application context is kept, so a task waiting in
     * the queue does not keep an Activity alive.
     */
    protected ImageTask(@NonNull Context context, @NonNull String url, @Nullable Handler handler, @DrawableRes int resId, @Nullable ImageLoader.LoadCallback callback) {
        this.resId = resId;
        this.url = url;
        this.handler = handler;
        // 只保存Application Context
        this.context = context.getApplicationContext();
        this.callback = callback;
    }
}
