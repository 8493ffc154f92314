/*
 * Base ResultHandler for AsyncRequest that parses a JSON string into the type argument the
 * concrete subclass declares. onError does nothing by default, so a subclass must override it to
 * see failures.
 */
package net.melsatia.async;

import androidx.annotation.NonNull;
import androidx.annotation.MainThread;

import app.util.ApiError;
import app.util2.JsonUtils;
import net.melsatia.parse.Parser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型回调
 * <p>
 * 通过泛型参数,自动解析为对应的对象,简化操作。
 * 继承GenericSimpleCallback时需要指定泛型参数。
 *
 * @param <T> 解析结果类型
 */
public abstract class GenericSimpleCallback<T> implements ResultHandler<T>, Parser<T> {

    @Override
    @MainThread
    public void onError(@NonNull ApiError error, Object tag) {
        //nothing
    }

    @Override
    @MainThread
    public abstract void onSuccess(@NonNull T response, Object tag);

    @Override
    public T parse(Object content) throws IOException {
        T result;
        try {
            // As in GenericCallback, T comes from the direct generic superclass. The subclass must
            // extend GenericSimpleCallback<Foo> with a plain class as Foo, otherwise the resulting
            // ClassCastException is wrapped in IOException.
            Type superclass = getClass().getGenericSuperclass();
            Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();
            Type type = types[0];
            result = JsonUtils.fromJson((String) content, (Class<T>) type);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is printed and rethrown without an assertion.
            throw new IOException(e);
        }
        return result;
    }

}
