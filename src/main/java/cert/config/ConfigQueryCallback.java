/*
 * Handles the qryChange response for one host. On SUCCESS with flag "1" it builds a signed get
 * request that ConfigGetCallback processes. Any other flag records the current time under the
 * host's last-query key, and a non-SUCCESS result or a call failure is only logged.
 */
package cert.config;

import app.util.TrackLogger;
import app.util2.AppInfo;
import app.util2.JsonUtils;
import app.util2.ParamUtil;
import app.util2.PrefUtils;
import app.util2.RandomUtils;
import app.util2.RsaUtils;

import com.velvilor.core.net.okhttp.response.SPConfigQueryChangeResp;
import com.velvilor.jni.JNIBaseCore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class ConfigQueryCallback implements okhttp3.Callback {
    final CertConfigManager manager;
    final String host;
    final String url;
    final String ver;

    /**
     * host is the reduced two-label domain, url the qryChange endpoint used in log lines, and ver
     * the local version that checkCertUpdate sent.
     */
    ConfigQueryCallback(CertConfigManager manager, String host, String url, String ver) {
        this.manager = manager;
        this.host = host;
        this.url = url;
        this.ver = ver;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        TrackLogger.error("NET", call.request().url().url().toString());
        manager.logError(host, e.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String rsps = response.body().string();
        TrackLogger.info("NET", String.format(Locale.CHINA, "%s:%s", url, rsps));
        SPConfigQueryChangeResp spConfResp = new QueryChangeParser(this).parse(rsps);
        if ("SUCCESS".equalsIgnoreCase(spConfResp.resultCode)) {
            if ("1".equalsIgnoreCase(spConfResp.flag)) {
                // The random 22-character nonce and the current timestamp make each signed request
                // body differ.
                String nonceStr = RandomUtils.randomString(22);
                //发送 cert get请求
                Map<String, Object> reqObj = new HashMap<>();
                reqObj.put("appId", CertConfigManager.useTestEnv ? CertConfigManager.TEST_APP_ID : CertConfigManager.PROD_APP_ID);
                reqObj.put("appVer", AppInfo.getVersionName());
                reqObj.put("key", CertConfigManager.getRootCertKey(host));
                reqObj.put("nonceStr", nonceStr);
                reqObj.put("ts", String.valueOf(System.currentTimeMillis()));
                reqObj.put("ver", ver);
                // The signature covers every other field and is added last, so it is never part of
                // its own input; the private key matches useTestEnv.
                reqObj.put("sign", RsaUtils.sign(ParamUtil.buildSignString(reqObj, "=", "&"),
                        JNIBaseCore.getPrivateKey(CertConfigManager.useTestEnv)));
                TrackLogger.info("NET", "Config get params: " + reqObj.toString());
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                        JsonUtils.toJson(reqObj));
                String url_uat = "http://appnetconfig.test.example";
                String url_prod = "https://appnetconfig.example";
                String path = String.format(Locale.CHINA, "%s/api/v1/app/config/get", CertConfigManager.useTestEnv ? url_uat : url_prod);
                Request requestChange = new Request.Builder()
                        .url(path)
                        .post(requestBody)
                        .build();
                // Passing this lets ConfigGetCallback reach the host and the manager for saving
                // and broadcasting.
                manager.httpClient.newCall(requestChange).enqueue(new ConfigGetCallback(this, path));
            } else {
                //证书无更新
                PrefUtils.put(CertConfigManager.getLastQueryKey(host), System.currentTimeMillis());
            }
        } else {
            manager.logError(host, spConfResp.errorCodeDes);
        }
    }
}
