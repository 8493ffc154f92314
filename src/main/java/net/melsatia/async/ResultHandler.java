package net.melsatia.async;

import androidx.annotation.NonNull;
import androidx.annotation.MainThread;

import app.util.ApiError;

/**
 * Result Handler
 * <p>
 * ResultHandler是对执行结果的封装，用于为调用方提供执行相关信息。
 *
 */
public interface ResultHandler<T> {

    /**
     * 错误回调
     *
     * @param error   ApiError
     * @param payload 请求附带的payload
     */
    @MainThread
    void onError(@NonNull ApiError error, Object payload);

    /**
     * 成功回调
     *
     * @param response 解析后的结果对象
     * @param payload  请求附带的payload
     */
    @MainThread
    void onSuccess(@NonNull T response, Object payload);

}
