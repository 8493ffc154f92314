/*
 * Builds strings from parameter maps: a URL-encoded query string for GET requests, and a
 * key-sorted string of non-empty pairs used for signing.
 */
package app.util2;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Get 参数拼接
 */

public class ParamUtil {

    public static String toQueryString(Map<String, Object> params) {
        //转换为url参数
        String param = "";
        if (params != null) {
            StringBuilder result = new StringBuilder();

            // For each position i, the inner loop walks keySet again to reach the i-th key, with n
            // reset to 0 on every pass. Output therefore follows the map's iteration order, and
            // the map must not change during the call. A null map gives an empty string.
            for (int i = 0, len = params.size(), n = 0;
                 i < len;
                 i++, n = 0) {
                if (i > 0) {
                    result.append("&");
                }

                // 取出第i个键
                for (String key : params.keySet()) {
                    if (n == i) {
                        Object rawValue = params.get(key);
                        String value = rawValue == null ? null : rawValue.toString();
                        try {
                            result.append(URLEncoder.encode(key, "UTF-8"))
                                    .append("=")
                                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
                        } catch (UnsupportedEncodingException e1) {
                        }
                        break;
                    } else {
                        n++;
                    }
                }
            }
            param = result.toString();
        }
        return param;
    }

    public static String buildSignString(Map<String, Object> params, final String connectChar, final String separator) {

        // A null map throws NullPointerException here.
        List<String> keys = new ArrayList<String>(params.keySet());
        // Natural String order is case-sensitive, so "B" sorts before "a"; pairs with null or
        // empty values are left out entirely.
        Collections.sort(keys);
        String prestr = "";

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object valueT = params.get(key);
            if (valueT == null) {
                continue;
            }
            String value = valueT.toString();
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            // The separator goes between kept pairs only, so a skipped last key leaves no trailing
            // separator. For example, {a=1,b=""} with "=" and "&" gives "a=1".
            if (prestr.isEmpty()) {
                prestr = prestr + key + connectChar + value;
            } else {
                prestr = prestr + separator + key + connectChar + value;
            }

        }

        return prestr;
    }
}
