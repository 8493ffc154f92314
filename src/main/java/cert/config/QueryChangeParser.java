/*
 * Supplies the parse step that ConfigQueryCallback applies to each qryChange response body, with a
 * fresh instance per response.
 */
package cert.config;

import androidx.annotation.NonNull;

import net.melsatia.GenericCallback;

import com.velvilor.core.net.okhttp.response.SPConfigQueryChangeResp;

class QueryChangeParser extends GenericCallback<SPConfigQueryChangeResp> {
    final ConfigQueryCallback queryCallback;

    QueryChangeParser(ConfigQueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    @Override
    public void onSuccess(@NonNull SPConfigQueryChangeResp obj, Object tag) {
    }
}
