/*
 * Turns the page and element info maps built by PageTrackUtils into tracking events and hands them
 * to TrackManager for queuing. Each public report method checks that tracking is enabled, builds
 * an event with buildBaseEvent or buildAndSendContext, sets eventType and calls send with an
 * upload level. Rule-based clicks take their level from a TrackRule found in this package's static
 * TrackConfig, a different class from the imported TrackConfig singleton that supplies settings
 * and identifiers.
 */
package app.track.report;

import android.os.Build;

import androidx.annotation.NonNull;

import app.track.TrackConfig;
import app.track.TrackManager;
import app.track.rule.TrackRule;
import app.util.TrackLogger;
import app.util2.AppInfo;
import app.util2.NetworkUtils;
import app.util2.ScreenUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
  /**
   * Wraps putOpt so callers need not handle JSONException. putOpt leaves the object unchanged when
   * the value is null, so an absent value, such as missing biz extras, is simply left out of the
   * event.
   */
  private static void putSafe(@NonNull JSONObject json, String key, Object obj) {
    try {
      json.putOpt(key, obj);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the fields shared by page and click events, and needs a non-null pageInfo. A missing
   * screen name becomes an empty pageId and a missing hash code becomes pageSession 0, because
   * optString and optInt fall back to those values.
   */
  private static JSONObject buildBaseEvent(JSONObject pageInfo) {
    JSONObject data = new JSONObject();
    putSafe(data, "messageType", "eventLog");
    putSafe(data, "sessionId", TrackConfig.getInstance().getName());
    putSafe(data, "pageId", pageInfo.optString("track_screen_name"));
    putSafe(data, "pageSession", pageInfo.optInt("track_page_instance_hashcode"));
    putSafe(data, "bizExtraProps", pageInfo.optJSONObject("track_page_biz_extras"));
    putSafe(data, "track_time", System.currentTimeMillis());
    return data;
  }

  /**
   * Gathers a snapshot of app, device, network and user identifiers, read fresh on each call and
   * attached only to context events. Any provider value that is null is left out by putSafe.
   */
  private static JSONObject buildCommonInfo() {
    JSONObject commonInfo = new JSONObject();

    putSafe(commonInfo, "appId", TrackConfig.getInstance().getSettings().appId);
    putSafe(
        commonInfo, "appletId", TrackConfig.getInstance().getSettings().appletId);
    putSafe(
        commonInfo,
        "appChannel",
        TrackConfig.getInstance().getInfoProvider().getChannel());
    putSafe(commonInfo, "dhid", TrackConfig.getInstance().getInfoProvider().getDhid());
    putSafe(commonInfo, "oneid", TrackConfig.getInstance().getInfoProvider().getOneId());
    putSafe(commonInfo, "netType", NetworkUtils.getNetworkType());
    putSafe(commonInfo, "os", "android");
    putSafe(commonInfo, "platform", "android");
    putSafe(commonInfo, "appVersionName", AppInfo.getVersionName());
    putSafe(commonInfo, "appVersionCode", AppInfo.getVersionCode());
    putSafe(commonInfo, "imei", TrackConfig.getInstance().getInfoProvider().getImei());
    putSafe(commonInfo, "imsi", TrackConfig.getInstance().getInfoProvider().getImsi());
    putSafe(commonInfo, "osVersion", Build.VERSION.RELEASE);
    putSafe(
        commonInfo,
        "sdkVersion",
        TrackConfig.getInstance().getSettings().sdkVersion);
    putSafe(
        commonInfo,
        "northLat",
        TrackConfig.getInstance().getInfoProvider().getLatitude());
    putSafe(
        commonInfo,
        "eastLng",
        TrackConfig.getInstance().getInfoProvider().getLongitude());
    putSafe(commonInfo, "deviceBrand", Build.BRAND);
    putSafe(commonInfo, "deviceModel", Build.MODEL);
    putSafe(commonInfo, "mac", TrackConfig.getInstance().getInfoProvider().getMacAddress());
    putSafe(commonInfo, "androidId", TrackConfig.getInstance().getInfoProvider().getAndroidId());
    // Formats the screen size as width*height, for example 1080*2340, with a fixed locale so the
    // digits do not depend on the device language.
    putSafe(
        commonInfo,
        "deviceWidthHeight",
        String.format(
            Locale.CHINA,
            "%d*%d",
            ScreenUtil.getScreenWidth(),
            ScreenUtil.getScreenHeight()));
    putSafe(commonInfo, "operator", NetworkUtils.getOperator(TrackConfig.getInstance().getInfoProvider().getImsi()));
    putSafe(commonInfo, "uhid", TrackConfig.getInstance().getInfoProvider().getUhid());
    putSafe(
        commonInfo, "memberId", TrackConfig.getInstance().getInfoProvider().getMemberId());

    return commonInfo;
  }

  /**
   * 将事件埋点对象保存到埋点队列
   * @param nodeLevel 上送级别
   * @param event 埋点事件对象
   */
  private static void send(int nodeLevel, JSONObject event) {
    // The enabled check is repeated here, so an event built just before tracking was switched off
    // is still dropped. A null event is ignored.
    if (!TrackConfig.getInstance().isEnabled() || event == null) return;
    try {
      // The pretty-print shares the try block with saveEvent, so a JSONException from toString
      // also stops the event from being queued.
      TrackLogger.debug("TRACK", event.toString(4));
      TrackManager.getInstance(TrackConfig.getInstance().getContext())
          .saveEvent(nodeLevel, event);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 当前为空实现
   */
  public static void reportPageStart(JSONObject pageInfo) {}

  /**
   * 当前为空实现
   */
  public static void reportPageStop(JSONObject pageInfo) {}

  /**
   * 处理并上送页面环境数据（通用事件格式）
   * @param pageInfo 页面环境为{@code JSONObject}
   */
  public static void reportContext(JSONObject pageInfo) {
    if (!TrackConfig.getInstance().isEnabled()) return;

    buildAndSendContext(pageInfo);
  }

  /**
   * 处理并上送页面曝光数据（通用事件格式）
   * @param pageInfo 页面信息JSONObject
   */
  public static void reportPageShow(JSONObject pageInfo) {
    if (!TrackConfig.getInstance().isEnabled()) return;

    JSONObject event = buildBaseEvent(pageInfo);
    putSafe(
        event,
        "eventType",
        "PageAppear");

    // Page exposure events from this method go out at level 1. reportPageAppearByLevel is the
    // variant where the caller picks the level.
    send(1, event);
  }

  /**
   * 处理并上送页面曝光数据（自定义埋点）
   * @param pageInfo 页面信息为{@code JSONObject}
   */
  public static void reportPageAppear(JSONObject pageInfo) {
    if (!TrackConfig.getInstance().isEnabled()) return;

    JSONObject event = buildBaseEvent(pageInfo);
    putSafe(
        event,
        "eventType",
        "PageAppear");
    send(1, event);
  }

  public static void reportPageAppearByLevel(final int nodeLevel,JSONObject pageInfo){

    if(!TrackConfig.getInstance().isEnabled())return;

    JSONObject event=buildBaseEvent(pageInfo);
    putSafe(
            event,
            "eventType",
            "PageAppear"
    );
    send(nodeLevel,event);
  }

  /**
   * 处理并上送页面环境数据（自定义埋点）
   */
  public static void reportContextInfo(JSONObject pageInfo) {
    if (!TrackConfig.getInstance().isEnabled()) return;

    buildAndSendContext(pageInfo);
  }

  /**
   * 构造并上送页面环境Context
   * @param pageInfo 页面信息
   */
  private static void buildAndSendContext(final JSONObject pageInfo) {
    // Unlike buildBaseEvent, this sets messageType to contextLog and adds pageRef and the
    // commonInfo snapshot. A page opened without a reference gets an empty pageRef from optString.
    JSONObject event = new JSONObject();
    putSafe(event, "messageType", "contextLog");
    putSafe(event, "eventType", "PageContext");
    putSafe(event, "sessionId", TrackConfig.getInstance().getName());
    putSafe(event,"pageId",pageInfo.optString("track_screen_name"));
    putSafe(event,"pageSession",pageInfo.optInt("track_page_instance_hashcode"));
    putSafe(event,"pageRef",pageInfo.optString("track_page_reference"));
    putSafe(event,"bizExtraProps",pageInfo.optJSONObject("track_page_biz_extras"));
    putSafe(event, "track_time", System.currentTimeMillis());
    putSafe(event, "commonInfo", buildCommonInfo());

    send(1, event);
  }

  /**
   * 处理并上送事件操作数据（通用事件格式）
   * @param nodeLevel 上送级别
   * @param elementInfo 事件（{@code View控件}）信息
   */
  public static void reportElementClick(final int nodeLevel,JSONObject elementInfo){
    if(!TrackConfig.getInstance().isEnabled()) return;
    
    JSONObject property=new JSONObject();
    putSafe(property, "elementId", elementInfo.optString("track_element_id"));
    putSafe(property, "elementType", elementInfo.optString("track_element_type"));
    putSafe(property, "elementContent", elementInfo.optString("track_element_content"));
    // Position defaults to -1 when absent and is sent only if it is non-negative. For example,
    // position 0 is kept and a missing position is dropped.
    final int position=elementInfo.optInt("track_element_position",-1);
    if(position>=0) putSafe(property, "elementPosition", position);

    // The base event is built from the element info itself, so pageId and pageSession come from
    // the track_screen_name and track_page_instance_hashcode that PageTrackUtils.elementInfo
    // recorded for the view.
    JSONObject event=buildBaseEvent(elementInfo);
    putSafe(
            event,
            "eventType",
      //TODO 目前使用【ControlClick】作为公共事件名称，应视实际情况而定
            "ControlClick"
            );
    putSafe(event,"properties",property);

    send(nodeLevel,event);
  }

  /**
   * 处理并上送事件操作数据（自定义埋点）
   * @param elementInfo 事件（{@code View控件}）信息
   */
  public static void reportClickWithRule(JSONObject elementInfo){
    if(!TrackConfig.getInstance().isEnabled()) return;

    JSONObject property=new JSONObject();
    putSafe(property, "elementId", elementInfo.optString("track_element_id"));
    putSafe(property, "elementType", elementInfo.optString("track_element_type"));
    putSafe(property, "elementContent", elementInfo.optString("track_element_content"));
    final int position=elementInfo.optInt("track_element_position",-1);
    if(position>=0) putSafe(property, "elementPosition", position);

    JSONObject event=buildBaseEvent(elementInfo);
    // The pageId used for matching is the one buildBaseEvent just copied, which is the element's
    // screen name, or an empty string.
    String pageId = event.optString("pageId");
    String eventId = elementInfo.optString("track_element_id");
    // The literal ControlClick is passed as the third argument, and TrackRule.matches compares it
    // with a rule's widgetId. The rules come from loadRules.
    TrackRule rule=app.track.report.TrackConfig.findRule(pageId,eventId, "ControlClick");
    if(rule!=null){
      putSafe(
              event,
              "eventType",
              "ControlClick"
      );
      putSafe(event, "properties",property);

      // The upload level comes from the matched rule. A rule loaded without uploadLevel carries -1
      // here.
      send(rule.uploadLevel,event);
    }else {
      // Unmatched clicks are only logged with their page and element ids, and are never queued.
      TrackLogger.warn("TRACK", String.format(Locale.CHINA,"Click event not match(pageId-widgetId):[%s]-[%s]",pageId,eventId));
    }
  }

}
