package io.github.ponnamkarthik.toast.fluttertoast;

import android.widget.Toast;

/**
 * Stand-in for the toast plugin class whose mToast field the property references
 * ToastPropertyReference1 and ToastPropertyReference2 name: the field and its two static accessors.
 */
public class ToastPlugin {
    private Toast mToast;

    static Toast getMToast(ToastPlugin plugin) {
        return plugin.mToast;
    }

    static void setMToast(ToastPlugin plugin, Toast toast) {
        plugin.mToast = toast;
    }
}
