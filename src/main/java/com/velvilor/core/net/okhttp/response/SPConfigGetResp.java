package com.velvilor.core.net.okhttp.response;

/**
 * A config fetched from the config service; sign covers every other field that is set.
 */
public class SPConfigGetResp {
    public String resultCode;
    public String errorCodeDes;
    public String key;
    public String val;
    public String ver;
    public String sign;
}
