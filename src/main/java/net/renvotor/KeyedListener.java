package net.renvotor;

import androidx.annotation.MainThread;

import app.util.ApiError;

/**
 * KeyedListener
 *
 */
public interface KeyedListener {

    /**
     * 错误回调
     *
     * @param error ApiError
     * @param key   注册时使用的key
     */
    @MainThread
    void onError(ApiError error, String key);

    /**
     * 成功回调
     *
     * @param response 解析后的结果对象
     * @param key      注册时使用的key
     */
    @MainThread
    void onSuccess(Object response, String key);

}
