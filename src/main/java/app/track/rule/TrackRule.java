/*
 * Holds one upload rule and decides whether a page, event and widget triple matches it.
 */
package app.track.rule;

import android.text.TextUtils;

public class TrackRule {
    public String pageId;

    public String widgetId;

    public String eventId;

    public int uploadLevel;

    public TrackRule(String pageId, String eventId, String widgetId, int uploadLevel){
        this.pageId = pageId;
        this.widgetId = widgetId;
        this.eventId = eventId;
        this.uploadLevel = uploadLevel;
    }

    private boolean isWidgetWildcard(){
        return "*".equalsIgnoreCase(widgetId);
    }

    private boolean isEventWildcard(){
        return "*".equalsIgnoreCase(eventId);
    }

    /**
     * 是否匹配给定的事件
     * @param pageId 页面id
     * @param eventId 事件id
     * @param widgetId 事件控件Id
     * @return 是否匹配(pageId, eventId, widgetId)
     */
    public boolean matches(String pageId, String eventId, String widgetId){
        // All comparisons ignore case. The page id must be non-empty and equal. eventId and
        // widgetId each match either as the wildcard * or as a non-empty equal value. For example,
        // rule (Home, *, ControlClick) matches (home, btn_ok, ControlClick).
        return !TextUtils.isEmpty(this.pageId) && this.pageId.equalsIgnoreCase(pageId) &&
                (isEventWildcard() || (!TextUtils.isEmpty(this.eventId) && this.eventId.equalsIgnoreCase(eventId))) &&
                (isWidgetWildcard() || (!TextUtils.isEmpty(this.widgetId) && this.widgetId.equalsIgnoreCase(widgetId)));
    }
}
