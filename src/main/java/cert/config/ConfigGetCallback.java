/*
 * Handles the config get response. It parses the body and, on a SUCCESS result with a non-empty
 * val, checks the RSA signature against the public key for the current environment. Only a
 * verified response is stored as the host's certificate and broadcast. A bad signature, a
 * non-SUCCESS result and a call failure are logged, and the cache stays unchanged.
 */
package cert.config;

import android.text.TextUtils;

import app.util.TrackLogger;
import app.util2.BeanToMap;
import app.util2.ParamUtil;
import app.util2.PrefUtils;
import app.util2.RsaUtils;

import com.velvilor.core.net.okhttp.response.SPConfigGetResp;
import com.velvilor.jni.JNIBaseCore;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

class ConfigGetCallback implements okhttp3.Callback {
    final ConfigQueryCallback queryCallback;
    final String url;

    ConfigGetCallback(ConfigQueryCallback queryCallback, String url) {
        this.queryCallback = queryCallback;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        TrackLogger.error("NET", e.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once as a string and reused both for parsing and as the content saved
        // to disk.
        String rsps = response.body().string();
        TrackLogger.info("NET", String.format(Locale.CHINA, "Success! ==>%s", url));
        SPConfigGetResp spConfResp = new ConfigGetParser(this).parse(rsps);
        //验签
        if ("SUCCESS".equalsIgnoreCase(spConfResp.resultCode) && !TextUtils.isEmpty(spConfResp.val)) {
            // sign is removed because it is the value being checked; the remaining fields, joined
            // with "=" and "&", are the signed text.
            Map<String, Object> map = BeanToMap.getFieldMap(spConfResp, false);
            map.remove("sign");
            String checkContent = ParamUtil.buildSignString(map, "=", "&");
            if (RsaUtils.verify(checkContent, spConfResp.sign,
                    JNIBaseCore.getPublicKey(CertConfigManager.useTestEnv))) {
                //证书数据存储
                PrefUtils.put(CertConfigManager.getLastQueryKey(queryCallback.host), System.currentTimeMillis());
                // The query timestamp is written before saving, so it is recorded even if saveCert
                // fails; the whole raw response is saved so findCertConfig can parse it back into
                // SPConfigGetResp.
                if (queryCallback.manager.saveCert(queryCallback.host, rsps)) {
                    queryCallback.manager.notifyCertUpdate(queryCallback.host);
                }
            } else {
                queryCallback.manager.logError(queryCallback.host, "Response sign校验失败");
            }
        } else {
            queryCallback.manager.logError(queryCallback.host, spConfResp.errorCodeDes);
        }
    }
}
