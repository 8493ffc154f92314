/*
 * Holds two pieces of static state: click rules loaded by loadRules and per-level upload limits
 * loaded by loadConfig. Rules are grouped by page id, so findRule only scans one page's list.
 * getLevelLimit reads limits by level and by network class, wifi or nG. Before loading, findRule
 * returns null and getLevelLimit returns 0.
 */
package app.track.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.track.rule.TrackRule;
import app.util.TrackLogger;
import app.util2.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackConfig {
    private static HashMap<String, ArrayList<TrackRule>> rulesByPage = new HashMap<>();

    private static JSONObject config;

    /**
     * Fallback used when loadConfig gets empty text. It has four levels, each with wifi and nG
     * entries giving numberPer, the count per upload, and interval in seconds.
     */
    private static String DEFAULT_CONFIG = "{\"level1\":{\"nG\":{\"numberPer\":10,\"interval\":5},\"wifi\":{\"numberPer\":100,\"interval\":0}},\"level2\":{\"nG\":{\"numberPer\":50,\"interval\":60},\"wifi\":{\"numberPer\":100,\"interval\":0}},\"level3\":{\"wifi\":{\"numberPer\":100,\"interval\":60},\"nG\":{\"numberPer\":0,\"interval\":0}},\"level4\":{\"wifi\":{\"numberPer\":100,\"interval\":60},\"nG\":{\"numberPer\":0,\"interval\":0}}}";

    /**
     * limitType为0时返回上送条数，否则返回上送间隔（毫秒）
     */
    public static int getLevelLimit(int level, int trackNum, int limitType) {
        try {
            if (config == null) {
                TrackLogger.debug("TRACK", "获取配置--读取配置为null");
                return 0;
            }

            // A level with no levelN entry makes getJSONObject throw, which ends in the catch with
            // a result of 0.
            JSONObject levelJSON = config.getJSONObject("level" + level);
            // Only a network type equal to WIFI selects the wifi limits. Any other value,
            // including null, uses nG.
            String networkType = ("WIFI".equals(NetworkUtils.getNetworkType())) ? "wifi" : "nG";

            if (limitType == 0) {
                int num = levelJSON.getJSONObject(networkType).optInt("numberPer");

                // On nG, level 2 ignores numberPer: it returns 50 once trackNum reaches 50 and 0
                // before that. With the defaults, level 1 on nG returns 10 whatever trackNum is.
                if (level == 2 && "nG".equals(networkType)) {
                    if (trackNum >= 50) {
                        TrackLogger.debug("TRACK", "获取配置--table" + level + "累计阀值需上送条数 = 50");
                        return 50;
                    } else {
                        TrackLogger.debug("TRACK", "获取配置--table" + level + "需上送条数 = " + 0);
                        return 0;
                    }
                }

                TrackLogger.debug("TRACK", "获取配置--table" + level + "最多上送条数=" + num);
                return num;
            } else {
                int interval = levelJSON.getJSONObject(networkType).optInt("interval");
                TrackLogger.debug("TRACK", "7.---->读取配置--间隔时长： \uD83D\uDD1A" + 1000 * interval);

                // Seconds become milliseconds; for example, the default level 1 nG interval of 5
                // gives 5000.
                return 1000 * interval;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * 根据(页面+事件id+控件id)规则找到已知的TrackRule
     * @param pageId 页面id
     * @param eventId 事件ID
     * @param widgetId 事件控件ID
     * @return 匹配的TrackRule，无匹配时为null
     */
    @Nullable
    public static TrackRule findRule(String pageId, String eventId, String widgetId){
        // The map lookup is an exact, case-sensitive key match, so TrackRule's case-insensitive
        // page check only applies within that bucket. The first matching rule in load order wins.
        ArrayList<TrackRule> rules = rulesByPage.get(pageId);
        if(rules != null) {
            for (TrackRule rule : rules) {
                if (rule.matches(pageId, eventId, widgetId)){
                    return rule;
                }
            }
        }
        return null;
    }


    /**
     * 加载事件上送规则配置
     * @param rulesAsJSON 规则配置JSON格式内容
     */
    public static void loadRules(@NonNull final String rulesAsJSON){
        try {
            // The array is parsed before the clear, so malformed text leaves the previously loaded
            // rules in place.
            JSONArray arr = new JSONArray(rulesAsJSON);
            rulesByPage.clear();
            for(int i=0; i<arr.length(); i++){
                JSONObject ruleJSON = (JSONObject)arr.get(i);
                String pageId = ruleJSON.optString("pageId");
                // Rules without a pageId are skipped. A missing uploadLevel becomes -1.
                if(TextUtils.isEmpty(pageId)) continue;

                String eventId = ruleJSON.optString("eventId");
                String widgetId = ruleJSON.optString("widgetId");
                int uploadLevel = ruleJSON.optInt("uploadLevel", -1);
                ArrayList<TrackRule> rules = rulesByPage.get(pageId);
                if(rules == null){
                    rules = new ArrayList<>();
                    rulesByPage.put(pageId, rules);
                }

                rules.add(new TrackRule(pageId, eventId, widgetId, uploadLevel));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载分级上送配置
     * @param rulesAsJSON 配置JSON格式内容，为空时使用默认配置
     */
    public static void loadConfig(@NonNull final String rulesAsJSON){
        try {
            String json = TextUtils.isEmpty(rulesAsJSON) ? DEFAULT_CONFIG : rulesAsJSON;
            // A parse failure keeps the previous config, or null if none was ever loaded.
            config = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
