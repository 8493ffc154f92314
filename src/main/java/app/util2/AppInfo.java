/*
 * Reads facts about the app's own package from PackageManager: the signing-certificate digest, the
 * label, the version code and the version name. Each method looks up the package through the
 * Application held by AppContext, so AppContext.init must have run first. A missing package is
 * caught and printed, and the method then returns its default, which is null, or -1 for the
 * version code.
 */
package app.util2;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import app.core.AppContext;

@SuppressWarnings("WeakerAccess")
public class AppInfo
{

    /**
     *
     * 取签名md5
     *
     * @return md5
     */
    public static String getSignatureMd5()
    {

        String signatureMd5 = null;
        PackageInfo info = null;

        // This requires AppContext.init to have run, or getApplication returns null and this call
        // throws.
        PackageManager pm = AppContext.getInstance().getApplication().getPackageManager();

        // 获取包含签名的包信息
        try
        {
            // GET_SIGNATURES is needed for info.signatures to be filled in; without it the array
            // stays null and the method returns null.
            info = pm.getPackageInfo(AppContext.getInstance().getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if (null != info)
        {

            // 通过返回的包信息获得签名数组
            Signature[] signatures = info.signatures;

            // 取第一个签名计算MD5
            if (signatures != null && signatures.length > 0)
            {
                // The break after the first pass means only the first signature is digested, even
                // when the package has several.
                for (Signature signature : signatures)
                {
                    signatureMd5 = CryptoUtil.digest(signature.toByteArray(), "MD5");
                    break;
                }
            }
        }

        return signatureMd5;
    }

    /**
     * 获取应用名称。
     *
     * @return 应用名称
     */
    public static String getAppName()
    {
        PackageInfo info = null;

        String appName = null;

        try
        {
            // 返回一个包含有关包中的应用程序请求的信息包的对象
            info = AppContext.getInstance().getApplication().getPackageManager().getPackageInfo(AppContext.getInstance().getApplication().getPackageName(), 0);

            // labelRes is the resource id of the application label, resolved through the app's own
            // resources.
            int labelRes = info.applicationInfo.labelRes;

            appName = AppContext.getInstance().getApplication().getResources().getString(labelRes);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * 获取应用版本号，Release版本。
     *
     * @return int
     */
    public static int getVersionCode()
    {
        // 初始化返回参数
        int versionCode = -1;

        PackageInfo packageInfo;

        try
        {
            // 返回一个包含有关包中的应用程序请求的信息包的对象
            packageInfo = AppContext.getInstance().getApplication().getPackageManager().getPackageInfo(AppContext.getInstance().getApplication().getPackageName(), 0);

            // Stays -1 if the lookup throws, so callers can tell a failed lookup from a version
            // code read from the package.
            versionCode = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取应用版本名称，如1.0.0
     *
     * @return String
     */
    public static String getVersionName()
    {
        // 初始化返回参数
        String versionName = null;

        PackageInfo packageInfo;

        try
        {
            // 返回一个包含有关包中的应用程序请求的信息包的对象
            packageInfo = AppContext.getInstance().getApplication().getPackageManager().getPackageInfo(AppContext.getInstance().getApplication().getPackageName(), 0);

            // versionName can be null when the package declares none; the catch path also returns
            // null.
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionName;
    }
}
