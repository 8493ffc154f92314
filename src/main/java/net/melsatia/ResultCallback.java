package net.melsatia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.MainThread;

import app.util.ApiError;

/**
 * 网络请求回调接口。调用方可实现感兴趣的接口方法进行交互。
 *
 * @param <T> 解析后的数据类型
 */
public interface ResultCallback<T> {

    /**
     * 错误回调
     *
     * @param error ApiError
     * @param tag   请求的tag
     */
    @MainThread
    boolean onError(@NonNull ApiError error, @Nullable Object tag);

    /**
     * 成功回调
     *
     * @param response 网络解析后的对象
     * @param tag      请求的tag
     */
    @MainThread
    void onSuccess(@NonNull T response, @Nullable Object tag);

    /**
     * 请求开始回调
     *
     * @param tag 请求的tag
     */
    @MainThread
    void onStart(@Nullable Object tag);

    /**
     * 请求结束回调
     *
     * @param tag 请求的tag
     */
    @MainThread
    void onFinish(@Nullable Object tag);
}
