/*
 * Common handle for a request: run it with a callback that both parses and receives results, fetch
 * a value by class, or cancel it.
 */
package net.melsatia;

import net.melsatia.parse.Parser;

import java.io.IOException;

/**
 * NetRequest
 * <p>
 * NetRequest是对网络请求的抽象接口,用于实现对每种网络请求的通用操作。
 * <p>
 * 比如:取消请求
 *
 */
public interface NetRequest {

    <T, E extends ResultCallback<T> & Parser<T>> void execute(E callback);

    Object get(Class cls) throws IOException;

    void cancel();

}
