/*
 * Sends Firebase Analytics events for logins, purchase tiers and cumulative spend thresholds
 * through a lazily created shared instance. Each reporting method fetches FirebaseAnalytics for
 * the given context, builds a Bundle carrying frequency "1" and logs one event whose name is fixed
 * in the method, except firebaseSubmit, which takes the event name from its caller. The
 * total_purchase_dN methods also store a "1" marker under total_N in shared preferences after
 * logging. loginDay maps a login-day number to one of the retention methods.
 */
package com.common.lib.tpxxtwutils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 用来上报 Firebase 埋点统计
 */
public class TpxxtwAnalyticsUtils {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static TpxxtwAnalyticsUtils instance;

    private TpxxtwAnalyticsUtils() {
    }

    /**
     * Checks once without the lock and again inside it, so only the first callers pay for
     * synchronization and a second thread that enters the block does not create another instance.
     */
    public static TpxxtwAnalyticsUtils getInstance() {
        if (instance == null) {
            synchronized (TpxxtwAnalyticsUtils.class) {
                if (instance == null) {
                    instance = new TpxxtwAnalyticsUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Reassigned at the start of every method that logs an event, so no method depends on an
     * earlier call having set it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String TAG = "TpxxtwAnalyticsUtils";

    /**
     * @param context
     * @param psId    firebase 的事件名称
     */
    public void firebaseSubmit(Context context, String psId) {
        // psId becomes the event name as given; the bundle carries the same fixed frequency
        // parameter used by every other event here.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent(psId, bundle);
    }

    public void day1_login(Context context, int count) {

    }


    public void complete_registration(Context context, String type) {

    }

    public void day2_retention(Context context, int count) {
    }

    public void day3_retention(Context context, int count) {
    }

    public void day7_retention(Context context, int count) {
    }


    /**
     * @param context
     * @param day     登陆的日期
     */
    public void loginDay(Context context, int day) {
        // Only days 2, 3 and 7 dispatch, each with count 1; day 1 and every other value, including
        // 0 or negatives, report nothing.
        if (1 == day) {   //第一天登陆
            // 不上报
        } else if (2 == day) { //第二天登陆
            day2_retention(context, 1);
        } else if (3 == day) { //第三天登陆
            day3_retention(context, 1);
        } else if (7 == day) { //7天的登陆量,
            day7_retention(context, 1);
        }
    }


    public void paying_Users(Context context, int count) {

    }

    public void initiate_payment(Context context, int count) {

    }

    public void complete_purchase(Context context, String price, String currency, int count) {

    }

    public void total_purchase(Context context, Double amount) {

    }


    public void payfirebase(Context context, String price) {

    }

    public void purcahse_3rd(Context context) {

    }

    // 充值 499 上报
    public void purchase_499(Context context) {
        // Each fixed-tier purchase method logs an event named after its tier with only the
        // frequency parameter; no price or currency is attached, unlike purchase_ex099.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_499", bundle);
    }

    // 充值 799 上报
    public void purchase_799(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_799", bundle);
    }

    // 充值 1999 上报
    public void purchase_1999(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_1999", bundle);
    }

    // 充值 2999 上报
    public void purchase_2999(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_2999", bundle);
    }

    // 充值 4999 上报
    public void purchase_4999(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_4999", bundle);
    }

    // 充值 9999 上报
    public void purchase_9999(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_9999", bundle);
    }


    // 充值 0.99 上报
    public void purchase_099(Context context) {
        LogUtils.e(TAG, "package_999usd: ");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_099", bundle);
    }



    // 充值 14.99 上报
    public void purchase_1499(Context context) {
        LogUtils.e(TAG, "package_999usd: ");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("purchase_1499", bundle);
    }


    // 充值 099 上报, 带金额与币种
    public void purchase_ex099(Context context, String frequency) {
        // The argument named frequency supplies the amount: for "0.99" the event carries value
        // 0.99 with currency USD, while the bundle's own frequency key stays "1".
        LogUtils.e(TAG, "purchase: frequency--- > " + frequency);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        // Double.valueOf throws NumberFormatException on text that is not a number and
        // NullPointerException on null, before any event is logged.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(frequency));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        mFirebaseAnalytics.logEvent("purchase_ex099", bundle);
    }

    //firebase 总充值金额 5美金
    public void total_purchase_d5(Context context) {
        // Uses Log directly, so this line prints even when LogUtils.isDebug is false.
        Log.e(TAG, "total_purchase_d5: 上报5美金");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("total_purchase_d5", bundle);
        // Writes the total_5 marker only after logEvent returns; the other thresholds use
        // total_15, total_30 and total_100 in the same way.
        TpxxtwSharedPreferenceUtil.savePreference(context, "total_5", "1");

    }


    // firebase 总充值金额 15美金
    public void total_purchase_d15(Context context) {
        Log.e(TAG, "total_purchase_d5: 上报15美金");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("total_purchase_d15", bundle);
        TpxxtwSharedPreferenceUtil.savePreference(context, "total_15", "1");

    }

    //firebase 总充值金额 30 美金
    public void total_purchase_d30(Context context) {
        Log.e(TAG, "total_purchase_d30: 上报30美金");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("total_purchase_d30", bundle);
        TpxxtwSharedPreferenceUtil.savePreference(context, "total_30", "1");

    }

    //firebase 总充值金额 100 美金
    public void total_purchase_d100(Context context) {
        Log.e(TAG, "total_purchase_d100: 上报100美金");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("frequency", "1");
        mFirebaseAnalytics.logEvent("total_purchase_d100", bundle);
        TpxxtwSharedPreferenceUtil.savePreference(context, "total_100", "1");

    }

}
