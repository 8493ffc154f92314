/*
 * Resolves colors, strings, formatted strings and string arrays by resource ID through the
 * application context held by AppContext. Results therefore follow the application's configuration
 * and locale, not any activity's theme.
 */
package app.util2;

import android.content.Context;

import app.core.AppContext;

@SuppressWarnings({"unused"})
public final class ResourceUtils {

    public static int getColor(int colorId) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication();
        return application.getResources().getColor(colorId);
    }

    public static String getString(int stringId) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication();
        return application.getString(stringId);
    }

    // args fill the string resource's placeholders by String.format rules in the current locale.
    public static String getFormattedString(int id, Object... args) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication();
        return application.getString(id, args);
    }

    public static String[] getStringArray(int arrayId) {
        AppContext appContext = AppContext.getInstance();
        Context application = appContext.getApplication();
        return application.getResources().getStringArray(arrayId);
    }

}
