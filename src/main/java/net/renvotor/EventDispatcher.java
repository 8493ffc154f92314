/*
 * A process-wide registry that maps string keys to listeners and sends success and error results
 * to every listener under a key. getInstance creates the singleton lazily, but the map is static,
 * so every access goes through the same registrations. One listener may be registered under many
 * keys, and unregister removes it from every key.
 */
package net.renvotor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.ApiError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EventDispatcher
 *
 */
public final class EventDispatcher {

    private static EventDispatcher instance;
    /**
     * A key's list is created on its first register call and stays in the map even after
     * unregister empties it.
     */
    private static Map<String, List<KeyedListener>> listeners = new HashMap<>();

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                // Checked again inside the lock so that two threads racing on first use create one
                // instance.
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    public void register(@NonNull KeyedListener listener, @NonNull String key) {
        // A null listener or an empty or null key is ignored silently.
        if (listener == null || TextUtils.isEmpty(key)) {
            return;
        }
        List<KeyedListener> keyedListeners;
        keyedListeners = listeners.get(key);
        if (keyedListeners == null) {
            keyedListeners = new ArrayList<>();
            listeners.put(key, keyedListeners);
        }
        // Duplicates are not checked, so a listener registered twice under one key receives each
        // dispatch twice.
        keyedListeners.add(listener);
    }

    public void registerAll(@NonNull KeyedListener listener, @NonNull List<String> keys) {
        // Empty keys in the list are skipped by register.
        for (String key : keys) {
            register(listener, key);
        }
    }

    public void dispatchError(ApiError error, String key) {
        List<KeyedListener> keyedListeners;
        keyedListeners = listeners.get(key);
        // A key with no registrations does nothing. Listeners run in registration order on the
        // caller's thread.
        if (keyedListeners != null) {
            for (KeyedListener listener : keyedListeners) {
                listener.onError(error, key);
            }
        }
    }

    public void dispatchSuccess(Object response, String key) {
        List<KeyedListener> keyedListeners;
        keyedListeners = listeners.get(key);
        if (keyedListeners != null) {
            for (KeyedListener listener : keyedListeners) {
                listener.onSuccess(response, key);
            }
        }
    }

    public void unregister(KeyedListener listener) {
        if (listener == null) {
            return;
        }
        Collection<List<KeyedListener>> values = listeners.values();
        for (List<KeyedListener> keyedListeners : values) {
            // List.remove drops only the first match, so a listener added twice under one key
            // stays there once.
            keyedListeners.remove(listener);
        }
    }

}
