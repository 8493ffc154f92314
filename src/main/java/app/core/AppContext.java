/*
 * Holds the process-wide Application object in a lazily created singleton, so code without a
 * Context can still reach it. init must run with some Context before getApplication is used; until
 * then getApplication returns null.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 应用程序上下文获取类
 */
public class  AppContext {
    @SuppressLint("StaticFieldLeak")
    private static volatile AppContext mInstance;
    private Application application;

    /**
     * 单例 模式
     */
    public static AppContext getInstance() {
        if (mInstance == null) {
            // 加锁，A线程进来，设置B不能访问，防止A，B各自new一次
            synchronized (AppContext.class) {
                if (mInstance == null) {
                    // 只有需要new的时候才同步
                    mInstance = new AppContext();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param context 上下文
     */
    public void init(Context context)
    {
        // A null context leaves any Application stored earlier in place.
        if (null != context)
        {
            if (context instanceof Activity)
            {
                application = ((Activity)context).getApplication();
            }
            else    // ApplicationContext
            {
                application = (Application) context.getApplicationContext();
            }
        }
    }

    /**
     * @return Application 单例
     */
    public @NonNull Application getApplication()
    {
        return application;
    }
}
