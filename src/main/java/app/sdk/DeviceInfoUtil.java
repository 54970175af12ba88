package app.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

/**
 * 设备信息工具类
 *
 * <p>获取设备相关信息的工具方法集合，包括设备型号、Android ID、制造商、系统版本等。</p>
 */
public class DeviceInfoUtil {


    /**
     * 获取设备型号
     *
     * <p>对 Build.MODEL 去除首尾空格和中间空白字符。</p>
     *
     * @return 去除空白后的设备型号字符串，型号为 null 时返回空字符串
     */
    public static String getDeviceModel() {
        String deviceModel = Build.MODEL;
        if (deviceModel != null) {
            // 去除字符串首尾空格和中间所有空白字符（空格、制表符、换行符等）
            deviceModel = deviceModel.trim().replaceAll("\\s*", "");
        } else {
            deviceModel = "";
        }
        return deviceModel;
    }


    /**
     * 获取设备 Android ID
     *
     * <p>首次调用时从系统设置中读取并缓存到 SharedPreferences，后续调用直接从缓存中读取。</p>
     *
     * @param context 上下文对象，不可为 null
     * @return Android ID 字符串
     */
    public static String getAndroidId(Context context) {
        // 从 SharedPreferences 中读取缓存的 Android ID，默认值为空字符串
        String androidID = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "ANDROID_ID", "");
        if (TextUtils.isEmpty(androidID)) {
            // 首次获取时从系统设置中读取 Android ID
            androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 将获取到的 Android ID 缓存到 SharedPreferences
            TpxxtwSharedPreferenceUtil.savePreference(context, "ANDROID_ID", androidID);
        } else {
            androidID = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "ANDROID_ID", "");
        }
        return androidID;
    }

    /**
     * 获取设备制造商
     *
     * @return 制造商名称
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }


    /**
     * 获取系统版本
     *
     * @return Android 系统版本字符串
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

}
