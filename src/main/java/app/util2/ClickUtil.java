/*
 * Filters repeated clicks by remembering when the last accepted click happened.
 */
package app.util2;

/**
 * 防快速多次重复点击。
 */
public class ClickUtil
{
    //上次点击时间
    private static long lastClickTime = 0;

    /**
     * 判断是否是快速点击
     *
     * @return 确定是否快速点击。
     */
    public static boolean isFastClick()
    {
        long fastTime = 500;
        long currentTime = System.currentTimeMillis();
        long tmpStampSpan = currentTime - lastClickTime;
        // Rejected clicks leave lastClickTime unchanged, so the 500 ms window runs from the last
        // accepted click.
        if (0 < tmpStampSpan && tmpStampSpan < fastTime)
        {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
