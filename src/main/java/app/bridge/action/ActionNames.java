/*
 * Public static fields each hold one action name string, such as "SetTitle" for SET_TITLE.
 */
package app.bridge.action;

public class ActionNames {
    /**
     * Not final, so any code can reassign these values while the app runs.
     */
    public static String APP_ACTION = "AppAction";
    public static String SET_TITLE = "SetTitle";
    public static String SET_LEFT_BTN = "SetLeftBtn";
    public static String SET_RIGHT_BTN = "SetRightBtn";
    public static String DROP_DOWN_REFRESH = "DropDownRefresh";
    public static String LOADING = "Loading";
    public static String TOAST = "Toast";
    public static String ALERT = "Alert";
    public static String PUSH = "Push";
    public static String POP = "Pop";
    public static String SHORTCUT = "Shortcut";

}
