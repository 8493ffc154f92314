package app.util2;

import app.util.TrackLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 *
 */
public class DateUtil
{

    /**
     * 判断时间是否相同。
     *
     * @param date1   格式化时间
     * @param date2   格式化时间
     * @param pattern 日期格式
     * @return 是否相同
     */
    public static boolean isSameTime(String date1, String date2, String pattern)
    {
        // 初始化返回标识
        boolean result = false;

        // This returns false on a parse failure as well as on a mismatch, and the comparison is
        // exact to the millisecond.
        DateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);

        try
        {
            Date time1 = df.parse(date1);
            Date time2 = df.parse(date2);
            long diff = time1.getTime() - time2.getTime();

            result = diff == 0;
        }
        catch (Exception ex)
        {
            TrackLogger.error("Exception", ex);
        }

        return result;

    }

    /**
     * 获取格式化时间
     *
     * @param time    时间
     * @param pattern 日期格式
     * @return 格式化时间
     */
    public static String format(long time, String pattern)
    {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);

        //小于13位时视为秒单位(unix时间)，乘以1000
        if(time < 1000000000000L){
            time = time*1000L;
        }
        date.setTime(time);
        return simpleDateFormat.format(date);
    }

    /**
     * 获取格式化时间
     *
     * @param time 时间（Timestamp）
     * @return 格式化时间
     */
    public static String formatDateTime(long time)
    {
        return format(time,"yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 获取格式化时间
     *
     * @param time 时间（Timestamp）
     * @return 格式化时间
     */
    public static String formatDateTimeMillis(long time)
    {
        return format(time,"yyyy-MM-dd HH:mm:ss:SSS");
    }

    public static int toSeconds(Date date)
    {
        // This truncates to int, which overflows for dates after early 2038 (2^31 s). A null date
        // gives 0.
        return null != date ? ((int)(date.getTime() / 1000L)) : 0;
    }
}
