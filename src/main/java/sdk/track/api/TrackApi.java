/*
 * Public entry points of the tracking SDK. Page properties for activities and both fragment kinds
 * go through PageTrackUtils, and setup state lives in the app.track.TrackConfig singleton. Rules
 * and configs load through the class of the same name in app.track.report, and uploads go to
 * TrackManager. flushQueues uploads only while isEnabled() is true, which initTracker sets, and it
 * uses the context that initTracker stored.
 */
package sdk.track.api;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.track.TrackConfig;
import app.track.TrackManager;
import app.track.report.PageTrackUtils;

/**
 * 埋点接口
 */
public final class TrackApi {

    /**
     * 1. 对于Activity的埋点
     * 2. 对于fragment的埋点
     */
    public static void sendActivityEvent(@NonNull Activity activity, @NonNull String key, String value) {
        //设置页面属性
        PageTrackUtils.putPageProperty(activity, activity.getClass().getSimpleName(), key, value);
    }

    /**
     * fragment.getActivity() is null for a detached fragment, and that null is passed on as the
     * host. The page name comes from PageTrackUtils.pageName, not from the class name.
     */
    public static void sendFragmentEvent(@NonNull Fragment fragment, @NonNull String key, String value) {
        //设置页面属性
        PageTrackUtils.putPageProperty(fragment.getActivity(), PageTrackUtils.pageName(fragment), key, value);
    }

    public static void sendSupportFragmentEvent(@NonNull androidx.fragment.app.Fragment fragment, @NonNull String key, String value) {
        //设置页面属性
        PageTrackUtils.putPageProperty(fragment.getActivity(), PageTrackUtils.pageName(fragment), key, value);
    }

    /**
     * The application context is stored rather than the given one, so an Activity passed in is not
     * held by the singleton.
     */
    public static void initTracker(@NonNull Context context, @NonNull TrackResult result) {
        //上下文：设置或者修改埋点配置

        //1. 设置可用
        TrackConfig.getInstance().setEnabled(true);
        //2. 设置上下文环境
        TrackConfig.getInstance().setContext(context.getApplicationContext());
        TrackConfig.getInstance().setSettings(result);

    }

    public static void setConfigProvider(@NonNull ConfigProvider provider) {
        //设置基本信息的提供者
        TrackConfig.getInstance().setInfoProvider(provider);
    }

    /**
     * Null or empty ids are ignored. Rules load through app.track.report.TrackConfig, a different
     * class from the app.track.TrackConfig singleton used elsewhere here, hence the full name.
     */
    public static void setUserId(String userId) {
        //加载配置
        if (!TextUtils.isEmpty(userId)) {
            app.track.report.TrackConfig.loadRules(userId);
        }

    }

    public static void setUserProperty(String name) {
        TrackConfig.getInstance().setName(name);

    }

    /**
     * Only hands ruleName to the report-package TrackConfig.loadConfig; no event is built here.
     */
    public static void sendCustomEvent(String ruleName) {
        //加载配置
        app.track.report.TrackConfig.loadConfig(ruleName);
    }

    /**
     * Does nothing unless tracking is enabled. Otherwise it asks TrackManager to upload events for
     * the arguments 1, 2, 3 and 4 in turn, looking the manager up with the stored context each
     * time.
     */
    public static void flushQueues() {
        //删除内容
        if (TrackConfig.getInstance().isEnabled()) {
            TrackManager.getInstance(TrackConfig.getInstance().getContext()).uploadEvents(1);
            TrackManager.getInstance(TrackConfig.getInstance().getContext()).uploadEvents(2);
            TrackManager.getInstance(TrackConfig.getInstance().getContext()).uploadEvents(3);
            TrackManager.getInstance(TrackConfig.getInstance().getContext()).uploadEvents(4);
        }
    }

    /**
     * 配置信息的提供者
     */
    public interface ConfigProvider {
        /**
         * Supplies device, app and user values as Strings, including the coordinates; it is
         * registered through setConfigProvider.
         */
        String getAppId();

        String getDeviceId();

        String getChannel();

        String getAppVersion();

        String getSdkVersion();

        String getPlatform();

        String getOsVersion();

        String getUserId();

        String getImei();

        String getCityCode();

        String getMacAddress();

        String getDhid();

        String getOneId();

        String getImsi();

        String getLatitude();

        String getLongitude();

        String getAndroidId();

        String getUhid();

        String getMemberId();

    }
}
