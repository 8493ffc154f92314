/*
 * Per-request state for cacheable async requests: the caching flag, cache keys, a tag, the
 * AsyncRequestControl and whether the data came from cache. setKey takes a single key, but getKeys
 * returns a list.
 */
package net.melsatia.async;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Session State
 * <p>
 * SessionState用于保存缓存设置、key、tag及AsyncRequestControl对象
 *
 */
public interface SessionState {

    void setCacheable(boolean cacheable);

    boolean isCacheable();

    void setKey(@NonNull String key);

    List<String> getKeys();

    void setTag(Object payload);

    Object getTag();

    AsyncRequestControl getRequest();

    /**
     * 判定数据是否来自缓存
     *
     * @return true 表示来自于缓存
     */
    boolean isFromCache();

}
