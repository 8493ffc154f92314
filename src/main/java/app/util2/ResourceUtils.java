package app.util2;

import android.content.Context;

import app.core.AppContext;

@SuppressWarnings({"unused"})
public final class ResourceUtils {

    public static int getColor2(int colorId) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication2();
        return application.getResources().getColor(colorId);
    }

    public static String getString2(int stringId) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication2();
        return application.getString(stringId);
    }

    public static String getFormattedString(int id, Object... args) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication2();
        return application.getString(id, args);
    }

    public static String[] getStringArray2(int arrayId) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication2();
        return application.getResources().getStringArray(arrayId);
    }

}
