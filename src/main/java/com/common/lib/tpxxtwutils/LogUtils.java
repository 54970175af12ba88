/*
 * Static wrappers around android.util.Log that print only while isDebug is true and drop null
 * messages. One-argument overloads use the shared tag TAG_L; two-argument overloads take the
 * caller's tag.
 */
package com.common.lib.tpxxtwutils;

import android.util.Log;

import com.common.lib.tpxxtwmodel.TpxxtwDataStore;

public class LogUtils {

    /**
     * Throws so that even reflective construction fails; every member is static.
     */
    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Read once when the class is first loaded. setShowLog can switch it at any time after that.
     */
    public static boolean isDebug = TpxxtwDataStore.getInstance().getShowLog();
    /**
     * 自定义TAG
     */
    private static final String TAG = "TAG_L";

    /**
     * Overrides the value read from TpxxtwDataStore; the change applies to every later call at
     * every level, since all of them check this one field.
     */
    public static void setShowLog(  boolean showLog){
        isDebug=showLog;

    }
    public static void d(String msg) {
        // The null check keeps a null message from reaching Log.
        if (isDebug && msg!=null)
            Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {

        if (isDebug && msg!=null)
            Log.d(tag, msg);
    }

    public static void e(String msg) {

        if (isDebug && msg!=null)
            Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug && msg!=null)
            Log.e(tag, msg);
    }

    public static void i(String msg) {
        if (isDebug && msg!=null)
            Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug && msg!=null)
            Log.i(tag, msg);
    }

    public static void v(String msg) {
        if (isDebug && msg!=null)
            Log.v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug && msg!=null)
            Log.v(tag, msg);
    }

}
