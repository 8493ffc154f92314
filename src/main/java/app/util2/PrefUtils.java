/*
 * Reads and writes typed values in one private SharedPreferences file of the application held by
 * AppContext. Each method looks the file up again, so AppContext must hold its application before
 * any call. get picks the getter from the default value's runtime type, and put picks the setter
 * from the value's type. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContext;

import java.util.Map;

/**
 * SharedPreferences工具类
 */
@SuppressWarnings({"StatementWithEmptyBody", "unused"})
public class PrefUtils {

    // SharedPreferences文件名
    public static final String PREFS_NAME = "ZalteDex_ShareData";

    // Although public, the constructor always throws, so the class is used only through its static
    // methods.
    public PrefUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    // 清空所有数据
    public static void clearAll() {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication();
        SharedPreferences settings = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }

    // 判断数据中是否包含key对应的值
    public static boolean contains(String key) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication();
        SharedPreferences settings = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.contains(key);
    }

    // 获取数据
    public static Object get(String key, Object defaultObject) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication();
        SharedPreferences settings = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // A null default, or a default of any other type, returns null without reading. If the
        // stored value's type differs from the default's, SharedPreferences throws
        // ClassCastException. For example, put(k, 5) followed by get(k, 5L) fails, because the
        // value was stored as an int.
        if (defaultObject instanceof String) {
            return settings.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return settings.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return settings.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return settings.getLong(key, (Long) defaultObject);
        } else
            return null;
    }

    // 获取所有数据
    public static Map<String, ?> getAll() {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication();
        SharedPreferences settings = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getAll();
    }

    // 保存数据
    public static void put(String key, Object object) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication();
        SharedPreferences settings = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Types other than the five supported ones are stored as their toString text, so get
        // returns them only with a String default. A null object throws NullPointerException at
        // toString.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        editor.apply();
    }

    // 移除指定key-value对
    public static void remove(String key) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication();
        SharedPreferences settings = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.apply();
    }

}
