package d.a.a.a.a;

import android.widget.Toast;

/**
 * Stand-in for the toast plugin class whose mToast field the property references d_2 and e_2
 * name: the field and its two static accessors.
 */
public class c_2 {
    private Toast mToast;

    static Toast a(c_2 plugin) {
        return plugin.mToast;
    }

    static void b(c_2 plugin, Toast toast) {
        plugin.mToast = toast;
    }
}
