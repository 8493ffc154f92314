package net.melsatia;

import java.util.Map;

/**
 * Describes one request: full address, parameter and header maps, method, tag and the NetRequest
 * that carries it out.
 */
public interface NetRequestData {

    /**
     * 获取完整的地址
     *
     * @return String
     */
    String getUrl();

    /**
     * 设置完整的地址
     *
     * @param url url
     */
    void setUrl(String url);

    /**
     * 获取请求参数
     *
     * @return Map<String, Object>
     */
    Map<String, Object> getParams();

    /**
     * 设置参数
     *
     * @param key   key
     * @param value value
     */
    void putParam(String key, Object value);

    /**
     * 获取请求头
     *
     * @return Map<String, String>
     */
    Map<String, String> getHeaders();

    /**
     * 设置请求头
     *
     * @param key   key
     * @param value value
     */
    void putHeader(String key, String value);

    /**
     * 请求方法
     *
     * @return String
     */
    String getMethod();

    /**
     * 获取tag
     *
     * @return Object
     */
    Object getTag();

    /**
     * The tag set here is the value passed back as the tag argument of the ResultCallback methods.
     */
    void setTag(Object tag);

    /**
     * 获取请求对象
     *
     * @return NetRequest
     */
    NetRequest getRequest();
}
