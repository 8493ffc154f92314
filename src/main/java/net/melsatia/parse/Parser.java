package net.melsatia.parse;

import androidx.annotation.WorkerThread;

/**
 * Parser
 * <p>
 * 解析拦截器用于实现对{@code ResultCallback}进行一次数据解析操作
 *
 */
public interface Parser<T> {

    /**
     * 解析回调
     *
     * @param response 接口回调的原始数据
     * @return 解析后的数据,由具体接口定义
     * @throws Exception 解析Exception
     */
    @WorkerThread
    T parse(Object response) throws Exception;

}
