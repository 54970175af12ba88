/*
 * Builds the default locale tag from Locale.getDefault() on every call, so any change to the
 * default locale shows up in the next result.
 */
package app.sdk;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 系统默认语言工具类
 *
 * <p>返回 "语言_国家" 形式（如 "zh_CN"、"en_US"），没有国家时只返回语言（如 "en"）。
 * getLanguage、getDefaultLanguage、getLocale 返回同一个值。</p>
 */
public class DefaultLocaleUtils {

    public static String getDefaultLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // Only the country decides the form: language "en" with country "US" gives "en_US", and
        // "en" with an empty country gives "en". A variant or script is always dropped.
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    public static String getLanguage() {
        return getDefaultLanguage();
    }

    public static String getLocale() {
        return getDefaultLanguage();
    }
}
