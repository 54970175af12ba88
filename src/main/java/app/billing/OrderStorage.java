/*
 * Stores a list of PendingOrder objects as one Gson JSON string in a private SharedPreferences
 * file, and reads that list back. Reads log any failure and fall back to an empty list. Saves
 * return silently on a null context or on failure.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.lib.tpxxtwutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class OrderStorage {
    private static String preferencesFileName = "nqsdkorderjson.xml";

    /**
     * Returns an empty list when nothing is stored under key, and also when reading or parsing
     * throws, so callers get a list rather than an exception.
     */
    public static List<PendingOrder> getOrderList(Context context, String key){
        List<PendingOrder> orderBaseInfoList=new ArrayList<>();
        try {
            // Mode 0 is Context.MODE_PRIVATE.
            String json = context.getSharedPreferences(preferencesFileName, 0).getString(key, "");
            if(!TextUtils.isEmpty(json)){
                Gson gson = new Gson();
                orderBaseInfoList = gson.fromJson(json, new TypeToken<List<PendingOrder>>(){}.getType());
            }
        } catch (Throwable th) {
            LogUtils.e("getStringKeyForList e=" + th.toString());
        }
        return orderBaseInfoList;
    }


    public static void saveOrderList(Context context, String key, List<PendingOrder>  orderBaseInfoList){
        if(context==null)return;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(orderBaseInfoList);
            SharedPreferences.Editor edit = context.getSharedPreferences(preferencesFileName, 0).edit();
            // clear() wipes every key in the file, not only key, so the file holds just the last
            // list saved.
            edit.clear();
            edit.putString(key, json);
            // commit() writes synchronously and blocks the calling thread until the write
            // finishes.
            edit.commit();
        }catch (Throwable th){
            LogUtils.e("setSharePreferencesList e="+th.toString());
        }
    }
}
