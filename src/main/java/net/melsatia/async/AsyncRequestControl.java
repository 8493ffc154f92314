package net.melsatia.async;

import net.melsatia.parse.Parser;

/**
 * Async Request
 * <p>
 * Async网络请求用于提供、操作异步网络请求，比如
 * - 异步加载缓存文件等。
 * <p>
 * AsyncRequestControl提供了对这部分操作接口的集中管理
 *
 */
public interface AsyncRequestControl {

    <T, E extends ResultHandler<T> & Parser<T>> void execute(E callback);

    /**
     * Lets a caller read a result directly; AsyncRequest always returns null, delivering through
     * the callback.
     */
    Object getResult();

    /**
     * Stops the request so no callback is delivered.
     */
    void cancel();

}
