/*
 * Reads this app's own versionName from the package manager and returns an empty string when the
 * name is null or the lookup fails, so callers never receive null.
 */
package app.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本工具类
 */
public class AppVersionUtil {

    /**
     * 获取应用的版本名
     *
     * @param context 上下文对象
     * @return versionName，获取失败时返回空字符串
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
