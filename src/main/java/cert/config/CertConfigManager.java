/*
 * Keeps per-host certificate configuration and starts a two-step server check for newer versions.
 * checkCertUpdate reduces an HTTPS URL's host to its last two labels and skips domains it has
 * already handled. It then reads the local version, from the downloaded copy in the cache folder
 * or else the bundled sp_cert file, and posts it to the qryChange endpoint. ConfigQueryCallback
 * carries out the follow-up fetch, and ConfigGetCallback stores the verified result through
 * saveCert and announces it through notifyCertUpdate. Both sources name files host.json, so
 * stripJsonSuffix maps a file back to its host, and loadAllCerts merges them with cached files
 * winning.
 */
package cert.config;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.AppContext;
import app.util.TrackLogger;
import app.util2.FileUtils;
import app.util2.JsonUtils;
import app.util2.MainThreadUtil;

import com.velvilor.core.net.okhttp.response.SPConfigGetResp;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.melsatia.GenericCallback;
import net.melsatia.ResultCallback;
import net.melsatia.parse.Parser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 证书配置管理器
 */
public class CertConfigManager<T, E extends ResultCallback<T> & Parser<T>> {
    /**
     * Prefix of the preference key that records when a host was last queried; getLastQueryKey
     * appends the host and both callbacks write the timestamp under it.
     */
    private static final String LAST_QUERY_TS_KEY = "LAST_CERT_QUERY_TS";
    private static final String CERT_DIR_KEY = "sp_cert";
    private static final int FLAG_PRIMARY = 1;
    private static final int FLAG_SECONDARY = 1;
    private static final int FLAG_LEVEL_TWO = 1 << 1;

    static final String TEST_APP_ID = "YOUR_TEST_APP_ID";
    static final String PROD_APP_ID = "YOUR_PROD_APP_ID";

    /**
     * For host "example.com" this gives "LAST_CERT_QUERY_TS_example.com".
     */
    @NonNull
    static String getLastQueryKey(@NonNull String host) {
        return String.format(Locale.CHINA, "%s_%s", LAST_QUERY_TS_KEY, host);
    }

    /**
     * Created lazily by getInstance.
     */
    private static CertConfigManager instance;

    /**
     * Domains already handled by checkCertUpdate, keyed by the reduced two-label host; only
     * containsKey is consulted and entries are never removed, so each domain is queried at most
     * once per manager instance.
     */
    private final HashMap<String, Integer> checkedHosts = new HashMap<>();

    /**
     * Shared with ConfigQueryCallback so the qryChange and get requests go through one client.
     */
    final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Selects app id, endpoint base and key pair for both requests; the callbacks read it when
     * they run, not when the check started.
     */
    static boolean useTestEnv;

    /**
     * Only err is written to the log, under tag NET; host does not appear in the message.
     */
    final void logError(String host, String err) {
        TrackLogger.error("NET", err);
    }

    /**
     * Reads sp_cert/<host>.json from the bundled files and parses it; returns null when the file
     * is absent or parse throws IOException.
     */
    private static SPConfigGetResp loadBundledCert(String host, GenericCallback<SPConfigGetResp> genericCallback) {
        SPConfigGetResp result = null;
        String jsonFile = getJsonFileName(host);
        if (FileUtils.bundledFileExists(CERT_DIR_KEY, jsonFile)) {
            String content = FileUtils.readBundledFile(CERT_DIR_KEY + File.separator + jsonFile);
            try {
                result = genericCallback.parse(content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Downloaded certificates live in the app cache directory, which Android may clear, after
     * which lookups fall back to the bundled files.
     */
    private static File getCertDir() {
        return new File(AppContext.getInstance().getApplication().getCacheDir(), "sslcert");
    }

    private static String getCertFilePath(String host) {
        File certDir = getCertDir();
        File certFile = new File(certDir, getJsonFileName(host));
        return certFile.getAbsolutePath();
    }

    /**
     * Returns null for an empty host, otherwise whatever FileUtils.readFile gives for the cached
     * host.json path.
     */
    private static String readCertContent(String host) {
        String certFile;
        if (!TextUtils.isEmpty(host)) {
            certFile = getCertFilePath(host);
        } else {
            certFile = null;
        }
        return certFile != null ? FileUtils.readFile(certFile) : null;
    }

    /**
     * Dots become underscores, so "example.com" gives "ssl_cert_example_com_root"; this is the key
     * sent in both the qryChange and get requests.
     */
    @NonNull
    static String getRootCertKey(String host) {
        return String.format(Locale.CHINA, "ssl_cert_%s_root", host.replace(".", "_"));
    }

    private static String getJsonFileName(String host) {
        return String.format(Locale.CHINA, "%s.json", host);
    }

    /**
     * Returns null when parse throws IOException, so callers treat an unreadable file like a
     * missing one.
     */
    private static SPConfigGetResp parseCertFile(File certFile, GenericCallback<SPConfigGetResp> genericCallback) {
        SPConfigGetResp response = null;
        String content = FileUtils.readFile(certFile.getAbsolutePath());
        try {
            response = genericCallback.parse(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Locks only while no instance exists yet, then checks again inside the lock so two threads
     * cannot both create one.
     */
    public static CertConfigManager getInstance() {
        if (null == instance) {
            synchronized (CertConfigManager.class) {
                if (null == instance) {
                    instance = new CertConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks in the cache folder first, comparing file hosts case-insensitively, and falls back to
     * the bundled host.json, an exact-name match, when no cached file matches or the match fails
     * to parse; returns null if neither yields a config.
     */
    private static SPConfigGetResp findCertConfig(String host) {
        SPConfigGetResp response = null;
        // Only its parse method is needed, to turn file text into SPConfigGetResp.
        GenericCallback<SPConfigGetResp> genericCallback = new GenericCallback<SPConfigGetResp>() {
            @Override
            public void onSuccess(@NonNull SPConfigGetResp obj, Object tag) {

            }
        };
        File[] files = getCertDir().listFiles();
        boolean breaked = false;
        if (files != null) {
            for (File file : files) {
                if (host.equalsIgnoreCase(getCertHostName(file))) {
                    response = parseCertFile(file, genericCallback);
                    breaked = true;
                    break;
                }
            }
        }
        // A matching cached file that parsed to null still falls through to the bundled copy.
        if (!breaked || response == null) {
            String[] bundledCerts = FileUtils.listBundledFiles(CERT_DIR_KEY);
            if (bundledCerts != null) {
                if (Arrays.asList(bundledCerts).contains(getJsonFileName(host))) {
                    response = loadBundledCert(host, genericCallback);
                }
            }
        }
        return response;
    }

    /**
     * Builds host-to-config for every parsable cached file, then adds bundled configs only for
     * hosts not already present, so a downloaded certificate hides the bundled one for the same
     * host.
     */
    public static Map<String, SPConfigGetResp> loadAllCerts() {
        Map<String, SPConfigGetResp> certMap = new HashMap<>();
        GenericCallback<SPConfigGetResp> genericCallback = new GenericCallback<SPConfigGetResp>() {
            @Override
            public void onSuccess(@NonNull SPConfigGetResp obj, Object tag) {

            }
        };
        File[] files = getCertDir().listFiles();
        if (files != null) {
            for (File file : files) {
                SPConfigGetResp certCfg = parseCertFile(file, genericCallback);
                String host = getCertHostName(file);
                if (certCfg != null && !TextUtils.isEmpty(host)) {
                    certMap.put(host, certCfg);
                }
            }
        }
        String[] bundledCerts = FileUtils.listBundledFiles(CERT_DIR_KEY);
        if (bundledCerts != null) {
            for (String item : bundledCerts) {
                // Bundled names are turned back into hosts so the containsKey check compares like
                // with like.
                String host = stripJsonSuffix(item);
                if (!certMap.containsKey(host)) {
                    SPConfigGetResp certCfg = loadBundledCert(host, genericCallback);
                    if (certCfg != null) {
                        certMap.put(host, certCfg);
                    }
                }
            }
        }
        return certMap;
    }

    @NonNull
    private static String getDomainSuffix(@NonNull String host) {
        // Keeps the last two labels: "api.pay.example.com" gives "example.com", while a single
        // label such as "localhost" gives "".
        String[] segments = host.split("\\.");
        String domainSuffix;
        if (segments.length >= 2) {
            domainSuffix = segments[segments.length - 2] + "." + segments[segments.length - 1];
        } else {
            domainSuffix = "";
        }
        return domainSuffix.toLowerCase();
    }

    private static String getCertHostName(File file) {
        String filename = FileUtils.getFileName(file.getAbsolutePath());
        return stripJsonSuffix(filename);
    }

    /**
     * "example.com.json" gives "example.com"; a name without ".json" gives null, which
     * getCertHostName's callers treat as no host.
     */
    private static String stripJsonSuffix(String filename) {
        String host;
        int indexOfJsonSuffix = filename.lastIndexOf(".json");
        if (indexOfJsonSuffix >= 0) {
            host = filename.substring(0, indexOfJsonSuffix);
        } else {
            host = null;
        }
        return host;
    }

    /**
     * Returns true only when the host and content are non-empty, createFile succeeds and the UTF-8
     * bytes are written; ConfigGetCallback broadcasts only on true.
     */
    final boolean saveCert(String host, String content) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(content)) {
            return false;
        }

        String certFilePath = getCertFilePath(host);

        if (FileUtils.createFile(new File(certFilePath))) {
            try {
                return FileUtils.writeFile(certFilePath, content.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sends ACTION_NEW_CERT_GOT with the host in CERT_HOST through the local broadcast manager;
     * calls from OkHttp's background threads are posted to the main handler, so the send always
     * happens on the main thread.
     */
    final void notifyCertUpdate(@NonNull final String host) {
        final LocalBroadcastManager broadcastManager;
        final Intent intent = new Intent("ACTION_NEW_CERT_GOT");
        intent.putExtra("CERT_HOST", host);
        if (MainThreadUtil.isMainThread()) {
            broadcastManager = LocalBroadcastManager.getInstance(AppContext.getInstance().getApplication());
            broadcastManager.sendBroadcast(intent);
        } else {
            MainThreadUtil.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    LocalBroadcastManager.getInstance(AppContext.getInstance().getApplication()).sendBroadcast(intent);
                }
            });
        }

    }

    public static void setUseTestEnv(boolean useTestEnv) {
        CertConfigManager.useTestEnv = useTestEnv;
    }

    public void checkCertUpdate(@NonNull String url) {
        // Plain-http URLs are ignored; the prefix check is case-insensitive.
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("https")) {
            String host = null;
            try {
                host = new URI(url).getHost();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(host)) {
                return;
            }
            host = getDomainSuffix(host);
            if (checkedHosts.containsKey(host)) {
                return;
            }
            // Marked before the request is sent, so a failed request is not retried for this
            // domain by this manager.
            checkedHosts.put(host, FLAG_PRIMARY);
            Map<String, Object> reqObj = new HashMap<>();
            reqObj.put("appId", useTestEnv ? TEST_APP_ID : PROD_APP_ID);
            reqObj.put("key", getRootCertKey(host));
            SPConfigGetResp certCfg = findCertConfig(host);
            String ver;
            // A missing local config or an empty ver is reported as version "0".
            if (certCfg != null && !TextUtils.isEmpty(certCfg.ver)) {
                ver = certCfg.ver;
            } else {
                ver = "0";
            }
            reqObj.put("ver", ver);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), JsonUtils.toJson(reqObj));
            String url_uat = "http://appnetconfig.test.example";
            String url_prod = "https://appnetconfig.example";
            String certUpdateChangeUrl = String.format(Locale.CHINA, "%s/api/v1/app/config/qryChange", useTestEnv ? url_uat : url_prod);
            Request requestChange = new Request.Builder()
                    .url(certUpdateChangeUrl)
                    .post(requestBody)
                    .build();
            // ver is handed on so the follow-up get request reports the same version.
            httpClient.newCall(requestChange).enqueue(new ConfigQueryCallback(this, host, certUpdateChangeUrl, ver));

        }
    }
}
