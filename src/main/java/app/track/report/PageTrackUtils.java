/*
 * Builds the info maps that EventReporter reads: one for an activity page, one for a fragment page
 * and one for a clicked view. Pages are named by class: an activity by its simple class name, a
 * fragment as ActivityName|FragmentName. putPageProperty stores per-page business properties in a
 * nested bundle in the activity intent's extras, keyed by page name and then property name.
 * readBizExtras reads them back into track_page_biz_extras.
 */
package app.track.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.viewutil.ViewInfoUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.track.api.TrackKeys;

public class PageTrackUtils {
    /**
     * Stores one string property for a page. bizType is the key that readBizExtras later looks up,
     * so it must equal the page name for the value to be read back, for example MainActivity or
     * MainActivity|HomeFragment. A call with any empty argument does nothing.
     */
    public static void putPageProperty(@NonNull Activity page,@NonNull String bizType,
                                       @NonNull String propertyName,@NonNull String propertyValue){
        if (page != null &&!TextUtils.isEmpty(bizType) &&
                !TextUtils.isEmpty(propertyName) &&!TextUtils.isEmpty(propertyValue)){
            Bundle extras = page.getIntent().getExtras();
            Bundle bizProp = (extras == null) ? null : extras.getBundle("track_page_custom_biz_prop");
            if (bizProp == null){
                bizProp = new Bundle();
            }
            // Other properties under the same bizType are kept. A repeated propertyName overwrites
            // its earlier value.
            Bundle bundle = bizProp.getBundle(bizType);
            if(bundle == null){
                bundle = new Bundle();
                bizProp.putBundle(bizType, bundle);
            }
            bundle.putCharSequence(propertyName, propertyValue);
            // putExtra writes bizProp back into the intent, including when it was newly created
            // above.
            page.getIntent().putExtra("track_page_custom_biz_prop", bizProp);
        }
    }

    /**
     * 返回Activity页面的trackInfo信息
     * @param activity Activity页面实例
     * @return 页面trackInfo JSONObject
     */
    @NonNull
    public static JSONObject activityPageInfo(Activity activity){
        JSONObject info = new JSONObject();
        try {
            // A view outside any activity has no page to describe.
            if (activity == null) {
                return info;
            }
            // The activity's hashCode identifies the page instance. elementInfo falls back to the
            // same value, so clicks in an untagged view share this page's pageSession.
            info.put("track_page_instance_hashcode", activity.hashCode());
            String title = ViewInfoUtils.getActivityTitle(activity);
            if(!TextUtils.isEmpty(title)) {
                info.put("track_title", title);
            }
            // pageId 直接使用Activity的子类名
            info.put("track_screen_name", activity.getClass().getSimpleName());
            // put with a null value removes the key, so an activity with no reference or no biz
            // extras gets no entry here instead of a null.
            info.put("track_page_reference", activity.getIntent().getStringExtra("track_page_reference"));
            info.put("track_page_biz_extras", activityBizExtras(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 返回Fragment页面的trackInfo信息
     * @param page Fragment页面实例
     * @return 页面trackInfo JSONObject
     */
    @NonNull
    public static JSONObject pageInfo(Object page) {
        JSONObject info = new JSONObject();
        try {
            Activity activity = null;
            // Only the two fragment classes get biz extras and a title. Any other object gets only
            // its own hash code and a name from pageName.
            if (page instanceof androidx.fragment.app.Fragment){
                info.put("track_page_biz_extras", supportFragmentBizExtras((androidx.fragment.app.Fragment) page));
                activity = ((androidx.fragment.app.Fragment) page).getActivity();
            } else if(page instanceof android.app.Fragment){
                info.put("track_page_biz_extras", fragmentBizExtras((android.app.Fragment) page));
                activity = ((android.app.Fragment) page).getActivity();
            }
            info.put("track_page_instance_hashcode", page.hashCode());
            info.put("track_screen_name", pageName(page));

            if(activity != null){
                String title = ViewInfoUtils.getActivityTitle(activity);
                if(!TextUtils.isEmpty(title)){
                    info.put("track_title", title);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Builds the name as ActivityName|FragmentName, for example MainActivity|HomeFragment. For an
     * object that is neither fragment type, name stays null and the result is null|ClassName. A
     * null page gives null. A fragment needs its host activity, because that activity's class name
     * is read.
     */
    public static String pageName(Object page) {
        String name = null;
        if (page!= null) {
            String subPageName = page.getClass().getSimpleName();
            Activity activity;
            if(page instanceof androidx.fragment.app.Fragment){
                activity = ((androidx.fragment.app.Fragment) page).getActivity();
                name = activity.getClass().getSimpleName();
            } else if (page instanceof android.app.Fragment){
                activity = ((android.app.Fragment) page).getActivity();
                name = activity.getClass().getSimpleName();
            }
            name = String.format(Locale.CHINA,"%s|%s", name, subPageName);
        }
        return name;
    }

    private static JSONObject activityBizExtras(@NonNull Activity activity){
        final String activityName = activity.getClass().getSimpleName();
        return readBizExtras(activityName, activity.getIntent());
    }

    /**
     * A fragment's properties are read from its host activity's intent, under the fragment's
     * combined page name.
     */
    private static JSONObject fragmentBizExtras(@NonNull android.app.Fragment fragment){
        final String pageName = pageName(fragment);
        return readBizExtras(pageName, fragment.getActivity().getIntent());
    }

    private static JSONObject supportFragmentBizExtras(@NonNull androidx.fragment.app.Fragment fragment){
        final String pageName = pageName(fragment);
        return readBizExtras(pageName, fragment.getActivity().getIntent());
    }

    /**
     * 读取页面biz属性
     * @param pageId 页面id
     * @param intent 读取属性存储
     * @return JSONObject 业务属性
     */
    @Nullable
    private static JSONObject readBizExtras(@NonNull String pageId, @NonNull Intent intent) {
        // Returns null when the page id is empty or no bundle exists for that page, so the page
        // gets no biz extras rather than an empty object.
        JSONObject property = null;
        if (!TextUtils.isEmpty(pageId) && intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null){
                Bundle bizProp = extras.getBundle("track_page_custom_biz_prop");
                if (bizProp != null) {
                    Bundle pageProp = bizProp.getBundle(pageId);
                    if (pageProp != null) {
                        property = new JSONObject();
                        // Each property is copied as a string. An entry whose put fails is printed
                        // and skipped, and the rest are still copied.
                        for (String key : pageProp.keySet()) {
                            try {
                                property.put(key, pageProp.getString(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return property;
    }


    /**
     * 构造View（控件）对象的JSON
     * @param elementView View（控件）对象
     * @return JSONObject trackInfo
     * @throws JSONException e
     */
    @NonNull
    public static JSONObject elementInfo(View elementView) throws JSONException {
        JSONObject info = new JSONObject();

        // activity may be null. It is passed to describeView and used as the page hash fallback
        // below.
        final Activity activity = ViewInfoUtils.getActivityFromView(elementView);

        String viewPath = ViewInfoUtils.getViewPath(elementView);
        if(!TextUtils.isEmpty(viewPath)) {
            info.put("track_element_viewpath", viewPath);
        }

        // This screen name is what EventReporter sends as pageId, so it is also the page id that
        // click rules are matched against.
        String pageName = ViewInfoUtils.describeView(activity, elementView);
        if(!TextUtils.isEmpty(pageName)) {
            info.put("track_screen_name", pageName);
        }

        String elementId = ViewInfoUtils.getViewResourceName(elementView);
        if(!TextUtils.isEmpty(elementId)) {
            info.put("track_element_id", elementId);
        }

        final String viewClassName = elementView.getClass().getSimpleName();
        // View的类型-->如Button
        info.put("track_element_type", viewClassName);
        // 内容-->如Button的Text
        try {
            // Failures while reading the text are caught here, so position, custom tags and the
            // page hash are still recorded.
            if (elementView instanceof ViewGroup) {
                StringBuilder builder = new StringBuilder();
                String viewText = ViewInfoUtils.collectText(builder, (ViewGroup) elementView);
                if (!TextUtils.isEmpty(viewText)) {
                    // Drops the last character, a trailing separator appended by collectText
                    // after each text.
                    viewText = viewText.substring(0, viewText.length() - 1);
                    info.put("track_element_content", viewText);
                }
            } else {
                CharSequence text = ViewInfoUtils.getViewText(elementView);
                if (!TextUtils.isEmpty(text)) {
                    info.put("track_element_content", text.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int index = ViewInfoUtils.getViewPosition(elementView);
        if (index >= 0) {
            info.put("track_element_position", index);
        }

        // The custom tag must hold a JSONObject. Its entries are copied in after all the built-in
        // keys have been set.
        Object customProp = elementView.getTag(TrackKeys.elementTagKey);
        if (customProp != null) {
            ViewInfoUtils.copyJson((JSONObject) customProp, info);
        }

        Object pageInstance = elementView.getTag(TrackKeys.viewTagKey);

        // The tag value must be an Integer; with no tag and no activity the view has no page instance.
        if (pageInstance != null || activity != null) {
            // A tagged hash takes precedence over the activity's hash.
            info.put("track_page_instance_hashcode", pageInstance != null ? (int)pageInstance : activity.hashCode());
        }

        return info;
    }

}
