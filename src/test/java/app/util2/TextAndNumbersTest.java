/*
 * Checks JSON, date, money and request-parameter helpers by their exact text output. The date test
 * sets the JVM default zone to UTC first so the formatted strings are fixed. Money values are
 * whole cents in and two-decimal strings out, and toCents runs the other way, returning an empty
 * string when the input has no number in it.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JsonUtils, DateUtil, NumberUtil and ParamUtil. */
@RunWith(RobolectricTestRunner.class)
public class TextAndNumbersTest {

    /**
     * Field order matters: toJson writes x before label, matching the expected string.
     */
    static class Point {
        int x = 1;
        String label = "a";
    }

    @Test
    public void jsonConvertsBothWaysIndentsAndMapsToAnObject() throws Exception {
        assertEquals("{\"x\":1,\"label\":\"a\"}", JsonUtils.toJson(new Point()));
        assertEquals("b", JsonUtils.fromJson("{\"x\":2,\"label\":\"b\"}", Point.class).label);
        // Each level is indented with one tab, and the comma inside the quoted "x,y" does not
        // start a new line.
        assertEquals("{\n\t\"a\":[\n\t\t1,\n\t\t\"x,y\"\n\t]\n}", JsonUtils.formatJson("{\"a\":[1,\"x,y\"]}"));
        assertEquals("", JsonUtils.formatJson(null));
        HashMap<String, String> map = new HashMap<>();
        map.put("k", "v");
        assertEquals("v", JsonUtils.mapToJsonObject(map).getString("k"));
        assertNull(JsonUtils.mapToJsonObject(null));
    }

    @Test
    public void datesTakeSecondsOrMillisecondsAndCompareExactly() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A ten-digit value is read as seconds and a thirteen-digit one as milliseconds; both give
        // the same instant.
        assertEquals("2023-11-14 22:13:20", DateUtil.formatDateTime(1700000000L));
        assertEquals("2023-11-14 22:13:20", DateUtil.formatDateTime(1700000000000L));
        assertEquals("2023-11-14 22:13:20:123", DateUtil.formatDateTimeMillis(1700000000123L));
        assertEquals("2023/11/14", DateUtil.format(1700000000L, "yyyy/MM/dd"));
        assertTrue(DateUtil.isSameTime("2023-11-14 10:00", "2023-11-14 10:00", "yyyy-MM-dd HH:mm"));
        assertFalse(DateUtil.isSameTime("2023-11-14 10:00", "2023-11-14 10:01", "yyyy-MM-dd HH:mm"));
        assertFalse(DateUtil.isSameTime("not a date", "2023-11-14 10:01", "yyyy-MM-dd HH:mm"));
        // 1700000000999 ms becomes 1700000000 s: the remaining 999 ms are dropped, not rounded.
        assertEquals(1700000000, DateUtil.toSeconds(new Date(1700000000999L)));
        assertEquals(0, DateUtil.toSeconds(null));
    }

    @Test
    public void moneyIsFormattedFromCentsAndBackWithNegativesAndBadInput() {
        // Rounds half up at the given scale: 1.005 to two places gives 1.01.
        assertEquals("1.01", NumberUtil.formatDecimal(2, "1.005"));
        assertEquals("2.00", NumberUtil.formatTwoDecimals("2"));
        // The number is in cents: 12345 becomes 123.45.
        assertEquals("123.45", NumberUtil.formatMoney(12345));
        assertEquals("0.05", NumberUtil.formatMoney("5"));
        // Leading zeros are dropped: "007" is 7 cents, so 0.07.
        assertEquals("0.07", NumberUtil.formatMoney("007"));
        assertEquals("-0.05", NumberUtil.formatMoney("-5"));
        assertEquals("-0.12", NumberUtil.formatMoney("-12"));
        assertEquals("-1.23", NumberUtil.formatMoney(-123));
        assertEquals("0.00", NumberUtil.formatMoney(null));
        assertEquals("0.00", NumberUtil.formatMoney("0"));
        // The currency sign and the thousands comma are stripped, then 1234.5 becomes 123450
        // cents.
        assertEquals("123450", NumberUtil.toCents("$1,234.5"));
        // Digits beyond two decimals are cut off, not rounded: 1.239 gives 123, not 124.
        assertEquals("123", NumberUtil.toCents("\uFFE51.239"));
        // A trailing point with no decimals still counts as whole units: 12 becomes 1200.
        assertEquals("1200", NumberUtil.toCents("12."));
        assertEquals("", NumberUtil.toCents("twelve"));
    }

    @Test
    public void paramsAreEncodedOrSortedIntoASignStringWithoutEmptyValues() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("b", "x y&z");
        params.put("a", null);
        // Values are form-encoded (space as "+", "&" as "%26"), a null value becomes an empty
        // value, and map order is kept.
        assertEquals("b=x+y%26z&a=", ParamUtil.toQueryString(params));
        params.put("c", "3");
        // The sign string uses raw values and leaves out the key whose value is null.
        assertEquals("b=x y&z&c=3", ParamUtil.buildSignString(params, "=", "&"));
        params.put("d", "");
        // An empty string value is dropped as well, so adding "d" changes nothing.
        assertEquals("b=x y&z&c=3", ParamUtil.buildSignString(params, "=", "&"));
        assertEquals("", ParamUtil.toQueryString(null));
    }
}
