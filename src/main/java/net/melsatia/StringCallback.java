/*
 * Hands the raw response to onSuccess as a string, with no JSON parsing. A subclass supplies only
 * onSuccess, and the default onError returns false.
 */
package net.melsatia;

import androidx.annotation.NonNull;

import app.util.ApiError;
import net.melsatia.parse.Parser;

import java.io.IOException;

/**
 * 字符串回调
 * <p>
 * 直接以字符串形式返回原始数据
 *
 */
public abstract class StringCallback implements ResultCallback<String>, Parser<String> {

    @Override
    public boolean onError(@NonNull ApiError error, Object tag) {
        return false;
    }

    @Override
    public void onStart(Object tag) {
        // 可以在这里showLoadingBar
    }

    @Override
    public void onFinish(Object tag) {
        // 可以在这里hideLoadingBar
    }

    @Override
    public abstract void onSuccess(@NonNull String response, Object tag);

    @Override
    public String parse(Object content) throws IOException {
        String result;
        try {
            // toString is used instead of a cast, so content of any type is accepted. A null
            // content throws NullPointerException, which is wrapped in IOException.
            result = content.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
        return result;
    }

}
