/*
 * Declares the lifecycle, login, pay, report and event hooks a channel implements. It also gives
 * the channel helpers that turn its outcomes into DorratiaCallback calls with this SDK's codes.
 * The helpers read one static callback field, so it must hold the game's callback before any of
 * them runs. Login results are moved to a new worker thread, while the other helpers call the game
 * on the caller's thread.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * The base of a channel: DorratiaHwOpenSDK hands it every call, and the helpers below tell the game
 * the results through the callback the channel keeps.
 */
public abstract class AbstractSDK {
    /**
     * Log tag for the failure lines written by the login, pay and event helpers.
     */
    private static final String TAG = "[DorratiaOpenSDK]";
    /** 登录成功 */
    private static final int LOGIN_SUCCESS = -997;
    /** 登录失败 */
    private static final int LOGIN_FAILED = -998;
    /**
     * Codes passed to onInitResult and onPayResult; login uses its own -997/-998 pair.
     */
    private static final int SUCCESS = 0;
    private static final int FAILED = -1;

    /**
     * Static and unset here, so a helper called before a subclass assigns it throws
     * NullPointerException.
     */
    protected static DorratiaCallback dorratiaCallback;

    /**
     * The helpers below only work once the channel stores the given callback in the static field.
     */
    public abstract void init(Activity activity, DorratiaCallback dorratiaCallback);

    public abstract void attachBaseContext(Activity activity, Context baseContext);

    public abstract void onCreate(Activity activity, Bundle bundle);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onRestart(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    /**
     * Called from DorratiaHwOpenSDK.onApplication right after the channel is created, so it runs
     * before init.
     */
    protected abstract void applicationImplement(Application application);

    public abstract void exit(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * ext comes from DorratiaHwOpenSDK.pay and may be null if building it failed.
     */
    protected abstract void toPay(Activity activity, JSONObject ext, PayOrder payOrder);

    public abstract void report(Activity activity, int reportType, RoleInfo roleInfo);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void gameEventReport(Activity activity, String eventId, String eventName, String eventValue);

    public abstract void gameEventReport(Activity activity, String eventId, RoleInfo roleInfo);

    public abstract void gameEventReport(Activity activity, String eventId, String eventValue);

    public abstract void gameEventReport(Activity activity, EventInfo eventInfo, RoleInfo roleInfo);

    protected void initHtCallSuc() {
        dorratiaCallback.onInitResult(SUCCESS, "初始化成功");
    }

    protected void initHtCallFail(String msg) {
        dorratiaCallback.onInitResult(FAILED, msg);
    }

    /**
     * userExt holds the channel's user_id and token; a switch of account goes to onSwitchAccount,
     * a login to onLoginResult on a worker thread.
     */
    protected void loginSuccess(JSONObject userExt, boolean switchAccount) {
        LoginParams params = new LoginParams();
        // optString gives "" for a missing key, so a reply without user_id yields an empty open
        // id, not null.
        params.setOpenId(userExt.optString("user_id"));
        params.setSnOpenId(userExt.optString("token"));
        if (switchAccount) {
            // Runs on the caller's thread, unlike onLoginResult.
            dorratiaCallback.onSwitchAccount(params);
        } else {
            sendLoginResult(LOGIN_SUCCESS, params);
        }
    }

    /**
     * type tells who failed: 0 the channel, 1 the platform.
     */
    protected void loginHtCallFail(String msg, int type) {
        Log.e(TAG, "login failed, type=" + type + ": " + msg);
        // The game gets only the failure code and null params; msg and type go to the log, not to
        // the callback.
        sendLoginResult(LOGIN_FAILED, null);
    }

    /**
     * The result comes on a worker thread, never the main thread; the game shows its failed-login
     * dialog from the main looper.
     */
    private void sendLoginResult(final int code, final LoginParams params) {
        // Read before the thread starts, so the thread uses the callback set at this call even if
        // the field is replaced later.
        final DorratiaCallback callback = dorratiaCallback;
        // A new thread for each result, so nothing orders two results sent close together.
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onLoginResult(code, params);
            }
        }).start();
    }

    protected void onLogoutHtCall() {
        dorratiaCallback.onLogout();
    }

    protected void onExitHtCall() {
        dorratiaCallback.onExit();
    }

    protected void payHtCallSuc(String msg) {
        dorratiaCallback.onPayResult(SUCCESS, msg);
    }

    /**
     * type tells who failed: 0 the channel, 1 the platform.
     */
    protected void payHtCallFail(String msg, int type) {
        Log.e(TAG, "pay failed, type=" + type + ": " + msg);
        // Unlike a login failure, a pay failure passes msg on to the game.
        dorratiaCallback.onPayResult(FAILED, msg);
    }

    protected void eventHttpLog(String msg, int code) {
        // Only logs; nothing reaches the game.
        Log.e(TAG, "event " + code + ": " + msg);
    }
}
