package image.loader;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.j0;
import androidx.annotation.k0;
import androidx.annotation.s;

/**
 * Base for background load jobs; the subclass's run() does the work off the main thread, and
 * results go back through handler or callback, either of which may be null.
 */
public abstract class ImageTask implements Runnable {
    @k0
    protected Handler handler;
    @s
    protected int resId;
    @j0
    protected String url;
    @j0
    protected Context context;
    @k0
    protected ImageLoader.LoadCallback callback;

    protected ImageTask(@j0 Context context, @j0 String url, @k0 Handler handler, @s int resId, @k0 ImageLoader.LoadCallback callback) {
        this.resId = resId;
        this.url = url;
        this.handler = handler;
        // 只保存Application Context
        this.context = context.getApplicationContext();
        // The caller's Context is not stored, only its application Context, so a task outliving an
        // Activity does not hold on to it.
        this.callback = callback;
    }
}
