/*
 * Calls a range of app utilities after initialising AppContext with a Robolectric activity. It
 * covers app info and screen metrics, number and date formatting, and parameter strings and JSON
 * built from an insertion-ordered map. It also covers RSA signing and encryption with a freshly
 * generated key pair, preferences, and a task on the shared thread pool. Each result is printed,
 * so the output records how the utilities treat these inputs, including a negative amount string,
 * a currency string with grouping and a half-way decimal.
 */
package examples;

import android.app.Activity;

import app.core.AppContext;
import app.core.ThreadPoolManager;
import app.util2.AppInfo;
import app.util2.DateUtil;
import app.util2.JsonUtils;
import app.util2.NumberUtil;
import app.util2.ParamUtil;
import app.util2.PrefUtils;
import app.util2.RsaUtils;
import app.util2.ScreenUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A handful of the utilities, called the way the app calls them. */
@RunWith(RobolectricTestRunner.class)
public class UtilsExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppContext is initialised before AppInfo, ScreenUtil and PrefUtils are called.
        AppContext.getInstance().init(activity);
        System.out.println("app: " + AppInfo.getAppName() + " " + AppInfo.getVersionName() + " (" + AppInfo.getVersionCode() + ")");
        System.out.println("screen: " + ScreenUtil.getScreenWidth() + "x" + ScreenUtil.getScreenHeight() + ", 16dp = " + ScreenUtil.dp2px(16) + "px");

        System.out.println("formatMoney(12345) = " + NumberUtil.formatMoney(12345) + ", formatMoney(\"-5\") = " + NumberUtil.formatMoney("-5")
                + ", toCents(\"$1,234.5\") = " + NumberUtil.toCents("$1,234.5") + ", formatDecimal(2, \"1.005\") = " + NumberUtil.formatDecimal(2, "1.005"));
        // format gets 1700000000 while formatDateTime gets 1700000000000, a thousand times larger,
        // so the output shows which time unit each one reads.
        System.out.println("format(1700000000, yyyy-MM-dd) = " + DateUtil.format(1700000000L, "yyyy-MM-dd")
                + ", formatDateTime(1700000000000) = " + DateUtil.formatDateTime(1700000000000L));

        // LinkedHashMap keeps the insertion order ts, appId, empty; the value with a space and the
        // empty value show how the query and sign builders treat such entries.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("ts", "1700000000");
        params.put("appId", "demo app");
        params.put("empty", "");
        System.out.println("toQueryString = " + ParamUtil.toQueryString(params) + ", buildSignString = " + ParamUtil.buildSignString(params, "=", "&"));
        System.out.println("toJson = " + JsonUtils.toJson(params));

        // A new key pair is made on each run, so the signature differs between runs; both keys are
        // passed as Base64 of their standard encoded forms.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        String sign = RsaUtils.sign("appId=demo", privateKey);
        // The tampered text differs by one letter, so verifying it against the same signature
        // should print false.
        System.out.println("RSA sign verifies: " + RsaUtils.verify("appId=demo", sign, publicKey)
                + ", tampered: " + RsaUtils.verify("appId=demp", sign, publicKey));
        // The cipher bytes are turned into Base64 because decryptByPrivateKey takes the ciphertext
        // as a string.
        String secret = Base64.getEncoder().encodeToString(RsaUtils.encryptByPublicKey(publicKey, "secret".getBytes()));
        System.out.println("RSA round trip: " + RsaUtils.decryptByPrivateKey(secret, privateKey));

        PrefUtils.put("launches", 3);
        System.out.println("prefs: launches=" + PrefUtils.get("launches", 0) + ", missing=" + PrefUtils.get("missing", "none"));
        // get blocks until the pool has run the callable, and the printed name is that of the pool
        // thread.
        System.out.println("on the pool: " + ThreadPoolManager.getInstance().submitCallable(() -> Thread.currentThread().getName()).get());
    }
}
