package app.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 语言设置存储工具类
 *
 * <p>使用 {@link PreferenceManager} 管理用户语言偏好。</p>
 *
 */
public class LanguageStore {

    /**
     * 获取已保存的语言偏好
     *
     * @param context 上下文对象
     * @return 语言标识字符串，未设置时返回空字符串
     */
    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
    }

    /**
     * 保存语言偏好（同步提交）
     *
     * <p>使用 {@link SharedPreferences.Editor#commit()} 同步提交。</p>
     *
     * @param context  上下文对象
     * @param language 语言标识字符串
     */
    public static void setLanguage(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("language", language);
        editor.commit();
    }
}
