/*
 * Turns a raw response string into an object of the type argument a concrete subclass declares, so
 * that subclass only has to implement onSuccess. The parse method is marked to run on a worker
 * thread, and the result callbacks are marked for the main thread. Start, finish and error
 * handling do nothing by default, and onError returns false.
 */
package net.melsatia;

import androidx.annotation.NonNull;

import app.util.ApiError;
import app.util.Asserts;
import app.util2.JsonUtils;
import net.melsatia.parse.Parser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;

/**
 * 泛型回调
 *
 * 通过泛型参数,自动解析为对应的对象,简化操作。
 * 继承GenericCallback时需要指定泛型参数。
 *
 * @param <T> 解析结果类型
 */
public abstract class GenericCallback<T> implements ResultCallback<T>, Parser<T> {

    @Override
    public boolean onError(@NonNull ApiError error, Object tag) {
        return false;
    }

    @Override
    public abstract void onSuccess(@NonNull T data, Object tag);

    @Override
    public void onStart(Object tag) {
        // 可以在这里showLoadingBar
    }

    @Override
    public void onFinish(Object tag) {
        // 可以在这里hideLoadingBar
    }

    @Override
    public T parse(Object content) throws IOException {
        T result;
        try {
            // The type is read from the direct superclass, so the subclass must extend
            // GenericCallback<Foo> with a plain class as Foo. A raw subclass, or a subclass one
            // level further down, fails the ParameterizedType cast, and so does a type like
            // List<Foo>, which fails the Class cast.
            Type superclass = getClass().getGenericSuperclass();
            Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();
            Type type = types[0];
            result = JsonUtils.fromJson((String) content, (Class<T>) type);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is reported through Asserts with the exception text, including content
            // that is not a String. It is then rethrown as IOException.
            Asserts.failWithMessage(String.format(Locale.CHINA, "Check your <T> on " +
                    "SPGenericNetCallback(exception:%s)", e.getLocalizedMessage()));
            throw new IOException(e);
        }
        return result;
    }

}
