/*
 * Gives access to one Handler bound to the main looper and tests whether the calling thread is the
 * main thread.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具
 */
public class MainThreadUtil {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getHandler()
    {
        return mainHandler;
    }

    /**
     * @return 是否为主线程
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
