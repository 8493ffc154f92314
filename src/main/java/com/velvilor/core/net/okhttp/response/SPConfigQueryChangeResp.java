package com.velvilor.core.net.okhttp.response;

/**
 * Answer to the config change query: flag "1" when the service holds a newer version.
 */
public class SPConfigQueryChangeResp {
    public String resultCode;
    public String errorCodeDes;
    public String flag;
}
