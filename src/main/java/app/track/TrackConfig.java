/*
 * Holds process-wide tracking settings in one eagerly created instance: the context, a name, an
 * enabled flag, a settings result and a config provider. Access is through plain getters and
 * setters with no synchronization. Until the setters run, the defaults are disabled, an empty
 * name, a new TrackResult and no provider, and getInfoProvider falls back to a logging proxy.
 */
package app.track;

import android.content.Context;

import sdk.track.api.TrackApi;
import sdk.track.api.TrackResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.util.TrackLogger;

public final class TrackConfig {
    private static TrackConfig instance = new TrackConfig();

    private Context context;
    private TrackApi.ConfigProvider infoProvider;

    private boolean enabled = false;
    private String name = "";

    private TrackResult settings = new TrackResult();

    private TrackConfig() {
    }

    public static TrackConfig getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    /**
     * Never returns null: if no provider was set, it lazily builds a dynamic proxy for
     * ConfigProvider whose every method logs the method name and returns null, and it keeps that
     * proxy for later calls.
     */
    public TrackApi.ConfigProvider getInfoProvider() {
        if (infoProvider == null) {
            // fallback provider that only logs calls when none has been set
            infoProvider = (TrackApi.ConfigProvider) Proxy.newProxyInstance(TrackApi.ConfigProvider.class.getClassLoader(),
                    new Class[] { TrackApi.ConfigProvider.class }, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    TrackLogger.error("TRACK", "SPTrackApi.SPTrackInfoProvider proxy called: " + method.getName());
                    return null;
                }
            });
        }

        return infoProvider;
    }

    public TrackResult getSettings() {
        return settings;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null is ignored, so a provider once set cannot be cleared, and a real provider replaces any
     * fallback proxy already created.
     */
    public void setInfoProvider(TrackApi.ConfigProvider infoProvider) {
        if (infoProvider != null) {
            this.infoProvider = infoProvider;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Unlike setInfoProvider, null is stored as given, so getSettings can return null afterwards.
     */
    public void setSettings(TrackResult config) {
        this.settings = config;
    }
}
