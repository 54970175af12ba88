/*
 * Every method opens the same private preferences file, so all keys share one namespace. Writes
 * use apply, which updates memory at once and writes to disk in the background. The account list
 * is stored as one JSON string, so adding an account means reading the list, changing it and
 * writing it all back.
 */
package com.common.lib.tpxxtwutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 本地存储：值按它的类型保存（String、Integer、Long、Boolean、Float），按默认值的类型读回。
 * 保存过的账号列表（key "selectphone"）以 TpxxtwSelectPhoneBean 的 JSON 数组保存。
 */
public class TpxxtwSharedPreferenceUtil {

    private static final String FILE_NAME = "tpxxtw_sdk";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A type not listed here, for example the Double 1.5, is stored as its toString text "1.5" and
     * reads back only as a String. A null value given to putString removes the key.
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * The default's type picks the getter, so it must match how the key was saved. Reading a key
     * saved as an int with a Long default throws ClassCastException. The caller casts the returned
     * Object.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * Replaces the whole stored list with the given one under the caller's key, so getSelectBean
     * must be passed the same key.
     */
    public static void putSelectBean(Context context, List<TpxxtwSelectPhoneBean> list, String key) {
        getSp(context).edit().putString(key, JSON.toJSONString(list)).apply();
    }

    /**
     * @return 保存的账号列表（可修改）；没有保存过时返回空列表
     */
    public static List<TpxxtwSelectPhoneBean> getSelectBean(Context context, String key) {
        // A key that was never saved reads as "". That value, or a corrupt one, yields no list
        // from parseArray, and the caller gets a new empty list instead.
        String json = getSp(context).getString(key, "");
        List<TpxxtwSelectPhoneBean> list = null;
        try {
            list = JSON.parseArray(json, TpxxtwSelectPhoneBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<TpxxtwSelectPhoneBean>() : list;
    }
}
