/*
 * Wraps one shared Gson instance for object-to-JSON conversion in both directions, copies a string
 * map into an org.json JSONObject, and re-indents a compact JSON string for display. formatJson is
 * a character scanner that does not use Gson. It tracks whether it is inside a string literal, so
 * braces and commas inside values are copied unchanged.
 */
package app.util2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

@SuppressWarnings({"unused"})
public class JsonUtils {

    // Gson instances are thread-safe, so a single static instance serves every call.
    private static final Gson gson = new Gson();

    private static void appendIndent(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    // After each opening bracket and comma it adds a newline and one tab per nesting level; before
    // each closing bracket it adds a newline and the outer indent. Existing whitespace is kept.
    // For {"a":[1,2]} the lines are {, then one tab "a":[, two tabs 1, two tabs 2, one tab ], then
    // }. Null or empty input, or any exception, returns an empty string.
    public static String formatJson(String json) {
        try {
            if (json == null || "".equals(json)) return "";
            StringBuilder sb = new StringBuilder();
            int indent = 0;
            char last = 0;
            boolean inQuotes = false;
            for (int i = 0; i < json.length(); i++) {
                char current = json.charAt(i);
                switch(current) {
                    case '{':
                    case '[':
                        sb.append(current);
                        if (!inQuotes) {
                            sb.append('\n');
                            appendIndent(sb, ++indent);
                        }
                        break;
                    case ']':
                    case '}':
                        if (!inQuotes) {
                            sb.append('\n');
                            appendIndent(sb, --indent);
                        }
                        sb.append(current);
                        break;
                    case ',':
                        sb.append(current);
                        if (last != '\\' && !inQuotes) {
                            sb.append('\n');
                            appendIndent(sb, indent);
                        }
                        break;
                    case '\\':
                        sb.append(current);
                        break;
                    case '"':
                        // A quote preceded by a backslash is escaped and does not toggle the
                        // string state; the case falls through to default so the quote itself is
                        // still appended.
                        if (last != '\\') inQuotes = !inQuotes;
                    default:
                        sb.append(current);
                        break;
                }
                last = current;
            }

            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * <p>Serialize</p>
     */
    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static String toJson(Object obj, Type type) {
        return gson.toJson(obj, type);
    }


    // Malformed JSON throws JsonSyntaxException to the caller instead of returning null.
    public static <T> T fromJson(String json, Class<T> clz) throws JsonSyntaxException {
        return gson.fromJson(json, clz);
    }

    public static <T> T fromJson(String json, Type type) throws JsonSyntaxException {
        return gson.fromJson(json, type);
    }

    // A null map returns null. org.json's put removes a key when the value is null, so null map
    // values leave no entry. A JSONException ends the loop, and the entries added so far are
    // returned.
    public static JSONObject mapToJsonObject(HashMap<String, String> map) {
        if (map == null) {
            return null;
        }

        JSONObject jsonObj = new JSONObject();
        if (map != null) {
            try {
                Set<String> keyArray = map.keySet();
                for (String key : keyArray) {
                    jsonObj.put(key, map.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObj;
    }

}
