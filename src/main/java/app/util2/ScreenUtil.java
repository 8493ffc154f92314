package app.util2;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import app.core.AppContext;

public class ScreenUtil {

    /**
     * 根据比例 计算图片值
     *
     * @param data    原始分辨率
     * @param width   新的按比例的分辨率
     * @param percent 比例
     * @return 比例后的数值
     */
    public static int proportionalValue(int data, int width, int percent) {
        // A zero data short-circuits to 0. A zero width gives Infinity, which the cast makes
        // Integer.MAX_VALUE. For example, (200,1000,750) gives 150.
        if (data != 0) {
            double result = data * 1.0;
            return (int) (percent * (result / width));
        } else {
            return 0;
        }
    }

    /**
     * 根据比例 计算图片值
     *
     * @param data    缩小比例后的像素值
     * @param width   宽或高的原像素值
     * @param percent 比例
     * @return 图片原始值
     */
    public static int proportionalValueByDivisor(int data, int width, int percent) {
        // This checks the divisor data for zero. For example, (150,1000,750) gives 5000.
        if (data != 0) {
            double result = width * 1.0;
            return (int) (percent * (result / data));
        } else {
            return 0;
        }
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
       return AppContext.getInstance().getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight() {
        return AppContext.getInstance().getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取顶部状态栏高度
     * @return StatusBarHeight
     */
    public static int getStatusBarHeight() {
        int result = 0;

        // This looks up a framework dimen by name. It returns 0 if the resource is absent.
        int resourceId = AppContext.getInstance().getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = AppContext.getInstance().getApplication().getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * px2dp
     *
     * @param pxValue float
     * @return dpValue
     */
    public static int px2dp(float pxValue) {
        final float scale = AppContext.getInstance().getApplication().getResources().getDisplayMetrics().density;

        // Adding 0.5 rounds to nearest for non-negative values. For example, 30px at density 2.0
        // gives 15 and 31px gives 16.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * px2sp
     *
     * @param pxValue float
     * @return spValue
     */
    public static int px2sp(float pxValue) {
        final float fontScale = AppContext.getInstance().getApplication().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率把dp单位转成为px单位
     * @param dpValue float
     * @return pxValue
     */
    public static int dp2px(float dpValue) {
        final float scale = AppContext.getInstance().getApplication().getResources().getDisplayMetrics().density;
        // For example, 10dp at density 2.75 gives 27.5, plus 0.5 is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率把sp单位转成为px单位
     * @param spValue float
     * @return px2spValue
     */
    public static int sp2px(float spValue) {
        final float fontScale = AppContext.getInstance().getApplication().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 获取窗口 高度
     * @param mContext Context
     * @return Height
     */
    public static int getWindowHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        // getSize reports the display area available to the app, which can exclude system bars, so
        // it may differ from getScreenHeight.
        wm.getDefaultDisplay().getSize(screenSize);
        return screenSize.y;
    }

}
