/*
 * Supplies the parse step that ConfigGetCallback applies to each config get response body, with a
 * fresh instance per response.
 */
package cert.config;

import androidx.annotation.NonNull;

import net.melsatia.GenericCallback;

import com.velvilor.core.net.okhttp.response.SPConfigGetResp;

class ConfigGetParser extends GenericCallback<SPConfigGetResp> {
    final ConfigGetCallback getCallback;

    ConfigGetParser(ConfigGetCallback getCallback) {
        this.getCallback = getCallback;
    }

    @Override
    public void onSuccess(@NonNull SPConfigGetResp obj, Object tag) {
    }
}
