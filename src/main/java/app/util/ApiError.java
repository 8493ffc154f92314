/*
 * Error value holding a code, an optional message and an optional key-value map that is created on
 * first putData. Getters guard against nulls: getCode returns an empty string for a null code and
 * getData returns null when there is no map or the key is empty.
 */
package app.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ApiError {
    private String code;
    private String message;
    private Map<String, Object> data;

    public ApiError(String apiError) {
        // Message and data both start as null here.
        this(apiError, null, null);
    }

    public ApiError(String apiError, String message) {
        this(apiError, message, null);
    }

    public ApiError(String apiError, String message, Map<String, Object> data) {
        this.code = apiError;
        this.message = message;
        this.data = data;
    }

    @NonNull
    public String getCode() {
        return code == null ? "" : code;
    }

    /**
     * The key is annotated non-null, yet an empty or null key still returns null.
     */
    public Object getData(@NonNull String key) {
        if (data == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return data.get(key);
    }

    public String getMessage() {
        return message;
    }

    public void putData(String key, Object object) {
        // Null values and empty keys are ignored, so the map never holds a null value.
        if (TextUtils.isEmpty(key) || object == null) {
            return;
        }
        // Created on first use, so an error without data keeps a null map.
        if (data == null) {
            data = new HashMap<>();
        }
        data.put(key, object);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Null message and data print as empty, but a null code prints as "null", e.g. "Error
        // code:null, message:, data:".
        return String.format(Locale.getDefault(), "Error code:%s, message:%s, data:%s", code, message == null ? "" : message, data == null ? "" : data.toString());
    }
}
