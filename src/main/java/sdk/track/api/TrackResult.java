package sdk.track.api;

import androidx.annotation.Nullable;

import java.util.List;

public class TrackResult {
    /**
     * Only code 0 counts as success; every other value, including negatives, is failure.
     */
    public int code;//0 成功

    public String message;

    public String url;

    public  String traceId;

    public String requestId;

    public String extra;

    public  boolean isSuccess() {
       return code==0;
    }

    /**
     * May be null even when code is 0.
     */
    @Nullable
    public List<String> failedUrls;

    /**
     * Tracker settings that initTracker stores: sent with every event (appId, appletId,
     * sdkVersion) and used by the uploader (clientId, aesKey, certificates as PEM texts, debug).
     */
    public String appId;

    public String appletId;

    public String sdkVersion;

    public String clientId;

    public String aesKey;

    @Nullable
    public List<String> certificates;

    public boolean debug;

    public boolean isDebug() {
        return debug;
    }
}
