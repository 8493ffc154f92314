/*
 * Shared constants for the tracker: JSON property names for event payloads and for page and
 * element properties, event and log type names, the gateway endpoints, and integer keys under
 * which tracking data is stored as View tags.
 */
package sdk.track.api;

public class TrackKeys {
    //gateway

    public static final String trackTag="TRACK";
    /**
     * These two URLs are not final, unlike most constants here, so they can be reassigned at run
     * time, and code reading them sees the current value instead of an inlined one.
     */
    public static  String gatewayUrl = "https://rdtgateway.example/rdt-gateway/rest/message";

    public static  String gatewayTestUrl = "https://rdtgatewaytest.example/rdt-gateway/rest/message";


    /**
     * The track_-prefixed names are the keys AutoTracker puts into click and page properties, such
     * as trackScreenName and trackElementContent.
     */
    public static final String trackPageCustomBizProp = "track_page_custom_biz_prop";
    public static final String trackScreenName = "track_screen_name";
    public static final String trackElementId = "track_element_id";
    public static final String trackElementType = "track_element_type";
    public static final String trackElementContent = "track_element_content";
    public static final String trackElementPosition = "track_element_position";
    public static final String trackElementViewpath = "track_element_viewpath";
    public static final String trackPageInstanceHashcode = "track_page_instance_hashcode";
    public static final String trackPageReference = "track_page_reference";
    public static final String trackPageBizExtras = "track_page_biz_extras";
    public static final String trackTitle = "track_title";

    public static final String bizExtraProps = "bizExtraProps";

    /**
     * Payload field names. The string value is the key actually written, so oneId maps to
     * lowercase "oneid" and trackTime maps to "track_time".
     */
    public static final String messageType = "messageType";
    public static final String eventType = "eventType";
    public static final String sessionId = "sessionId";
    public static final String pageSession = "pageSession";
    public static final String pageId = "pageId";
    public static final String pageRef = "pageRef";
    public static final String trackTime = "track_time";
    public static final String commonInfo = "commonInfo";
    public static final String appId = "appId";
    public static final String appletId = "appletId";
    public static final String dhid = "dhid";
    public static final String oneId = "oneid";
    public static final String appChannel = "appChannel";
    public static final String netType = "netType";
    public static final String appVersionName = "appVersionName";
    public static final String appVersionCode = "appVersionCode";
    public static final String os = "os";
    public static final String osVersion = "osVersion";
    public static final String platform = "platform";
    public static final String sdkVersion = "sdkVersion";
    public static final String northLat = "northLat";
    public static final String eastLng = "eastLng";
    public static final String deviceBrand = "deviceBrand";
    public static final String deviceModel = "deviceModel";
    public static final String imei = "imei";
    public static final String imsi = "imsi";
    public static final String mac = "mac";
    public static final String androidId = "androidId";
    public static final String deviceWidthHeight = "deviceWidthHeight";
    public static final String operator = "operator";
    public static final String uhid = "uhid";
    public static final String memberId = "memberId";
    public static final String pageTitle = "pageTitle";
    public static final String properties = "properties";
    //控件
    public static final String elementId = "elementId";
    public static final String elementType = "elementType";
    public static final String elementContent = "elementContent";
    public static final String elementChecked = "elementChecked";
    public static final String elementPosition = "elementPosition";


    /**
     * Log kinds and event type names; the type strings are in PascalCase, unlike the field names
     * above.
     */
    public static final String contextLog = "contextLog";
    public static final String eventLog = "eventLog";
    public static final String pageContextType = "PageContext";
    public static final String controlClickType = "ControlClick";
    public static final String pageAppearType = "PageAppear";
    public static final String pageDisappearType = "PageDisappear";


    //TagKey  标识位
    public static final int elementTagKey = 2147482647;//用于存储ElementInfo 参考AutoTracker#trackViewClose
    /**
     * trackViewCreated stores the fragment's simple class name under this key when the fragment's
     * root view is not a ViewGroup.
     */
    public static final int pageNameTagKey = 2147482646;//用于存储Fragment 的pageName
    /**
     * Holds the last click time as a decimal millisecond string; AutoTracker reads it back with a
     * String cast and Long.parseLong.
     */
    public static final int clickTimeTagKey = 2147482645;//用于保持点击时间
    public static final int viewTagKey = 2147482644;


}
