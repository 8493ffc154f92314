/*
 * Formats and converts decimal strings for money display. formatDecimal rounds to a fixed scale.
 * formatMoney reads its argument as a whole number of cents and inserts a point two digits from
 * the right, and toCents turns an amount string back into cents. formatMoney and toCents log
 * errors through TrackLogger and return an empty string, while formatDecimal lets a bad number
 * string throw.
 */
package app.util2;

import app.util.TrackLogger;

import java.math.BigDecimal;

/**
 * 数值工具。
 *
 */
public final class NumberUtil
{

    public static String formatDecimal(int scale, String value)
    {
        BigDecimal result = new BigDecimal(value);
        // HALF_UP rounds ties away from zero: "1.005" at scale 2 gives "1.01", and "-1.005" gives
        // "-1.01".
        result = result.setScale(scale, BigDecimal.ROUND_HALF_UP);
        // toPlainString avoids exponent form: "1234" at scale -2 prints "1200" rather than
        // "1.2E+3".
        return result.toPlainString();
    }

    public static String formatTwoDecimals(String value)
    {
        return formatDecimal(2, value);
    }

    public static String formatMoney(Object money)
    {
        // 初始化返回参数
        String result = "0.00";

        if (null == money)
        {
            return result;
        }

        try
        {
            String moneyStr = money.toString();

            StringBuilder tempBuilder = new StringBuilder();

            // 去除最前面的零
            moneyStr = null != moneyStr && moneyStr.trim().length() > 0 && !"null".equalsIgnoreCase(moneyStr) ? trimLeadingZeros(moneyStr) : null;

            // 构造 StringBuilder
            if (null != moneyStr && moneyStr.trim().length() > 0 && !"null".equalsIgnoreCase(moneyStr))
            {
                int moneyStrLen = moneyStr.length();

                // 判断是否为负数
                if (moneyStr.indexOf("-") >= 0)
                {
                    // Negative values keep the minus sign in front: "-5" gives "-0.05", "-12"
                    // gives "-0.12" and "-123" gives "-1.23".
                    if (moneyStrLen == 2)
                    {
                        tempBuilder.append("-0.0");
                        moneyStr = moneyStr.substring(1);
                    }
                    else if (moneyStrLen == 3)
                    {
                        tempBuilder.append("-0.");
                        moneyStr = moneyStr.substring(1);
                    }
                    else
                    {
                        int index = moneyStrLen - 2;
                        tempBuilder.append(moneyStr.substring(0, index));
                        tempBuilder.append(".");
                        moneyStr = moneyStr.substring(index);
                    }
                }
                else
                {
                    // Positive values are padded to two fraction digits: "5" gives "0.05", "12"
                    // gives "0.12" and "1234" gives "12.34".
                    if (moneyStrLen == 1)
                    {
                        tempBuilder.append("0.0");
                    }
                    else if (moneyStrLen == 2)
                    {
                        tempBuilder.append("0.");
                    }
                    else
                    {
                        int index = moneyStrLen - 2;
                        tempBuilder.append(moneyStr.substring(0, index));
                        tempBuilder.append(".");
                        moneyStr = moneyStr.substring(index);
                    }
                }

                tempBuilder.append(moneyStr);
            }
            else
            {
                tempBuilder.append(result);
            }

            result = tempBuilder.toString();
        }
        catch (Exception ex)
        {
            TrackLogger.error("Exception", ex);
            // Any failure yields an empty string, unlike the "0.00" returned for null input.
            result = "";
        }
        return result;
    }

    /**
     * 去除数值最前面的零。
     *
     * @param moneyStr String
     * @return String
     */
    private static String trimLeadingZeros(String moneyStr)
    {
        String result = "";
        try
        {
            if (null == moneyStr || moneyStr.trim().length() <= 0 || "null".equalsIgnoreCase(moneyStr.trim()))
            {
                return result;
            }

            // Returns from the first non-zero character, so "0045" gives "45"; if every character
            // is '0' the loop ends and the empty result is returned.
            for (int i = 0; i < moneyStr.length(); i++)
            {
                char tmp = moneyStr.charAt(i);
                if (tmp != '0')
                {
                    return moneyStr.substring(i);
                }
            }
        }
        catch (Exception ignored)
        {

        }

        return result;
    }

    /**
     * 转换为 交易金额
     *
     * @param balanceStr 金额
     * @return 交易金额
     */
    public static String toCents(String balanceStr)
    {
        // 初始化返回参数
        String result = "";

        try
        {
            // 移除美元、人民币符号及分隔符
            String tmpBalance = balanceStr.replaceAll("\\$|\\\uFFE5|\\,", "");

            // 判断是否有小数点
            int pointLocal = tmpBalance.indexOf(".");
            int tmpLen = tmpBalance.length();

            // 金额按分保存
            String tmpStr;

            if (pointLocal == -1)
            {
                tmpStr = tmpBalance + "00";
            }
            else
            {
                // With two or more fraction digits, exactly two are kept and the rest are dropped
                // without rounding: "12.345" gives "1234".
                if ((tmpLen - pointLocal) >= 3)
                {
                    tmpStr = tmpBalance.substring(0, pointLocal + 3).replace(".", "");
                }
                else if ((tmpLen - pointLocal) == 2)
                {
                    // One fraction digit is padded with a zero, so "1234.5" gives "123450"; a bare
                    // trailing point, as in "12.", gives "1200".
                    tmpStr = tmpBalance.substring(0, pointLocal + 2).replace(".", "") + "0";
                }
                else
                {
                    tmpStr = tmpBalance.substring(0, pointLocal + 1).replace(".", "") + "00";
                }
            }

            // 去除左侧的0
            result = Long.toString(Long.parseLong(tmpStr));
        }
        catch (Exception ex)
        {
            TrackLogger.error("Exception", ex);
            result = "";
        }

        return result;
    }
}
