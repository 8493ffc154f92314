package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.AppContext;

import java.util.Locale;

/**
 * Connection state of the device, read through the application context that AppContext holds.
 */
public class NetworkUtils {
    public static final String NETWORK_NONE = "NONE";

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getApplication2()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * The active network's type name in upper case ("WIFI", "MOBILE"...), or NONE when there is no
     * connection.
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getTypeName().toUpperCase(Locale.ROOT);
    }

    /**
     * The operator code of an IMSI: its MCC and MNC, the first five digits; null for a shorter or
     * missing IMSI.
     */
    public static String getOperator(String imsi) {
        if (imsi == null || imsi.length() < 5) {
            return null;
        }
        return imsi.substring(0, 5);
    }
}
