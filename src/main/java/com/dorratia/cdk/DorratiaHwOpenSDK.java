/*
 * onApplication must run first. It stores the game's id and keys and creates the channel, and each
 * forwarding method then calls that channel, so calling one earlier throws NullPointerException on
 * the null channel. pay is the only forwarding method that does work of its own: it packs the
 * order's role, area, extension and product into a JSON object for the channel. openFaceBookUrl
 * does not use the channel and opens the URL with an ACTION_VIEW intent.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dorratia.Channel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game calls: it keeps the game's id and keys and hands every call to the one channel,
 * created in onApplication.
 */
public class DorratiaHwOpenSDK {
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final DorratiaHwOpenSDK instance = new DorratiaHwOpenSDK();

    private int gameId;
    private String zoneKey;
    private String snKey;
    private String tsKey;
    /**
     * Null until onApplication runs, and always a Channel once set.
     */
    private AbstractSDK channel;

    private DorratiaHwOpenSDK() {
    }

    public static DorratiaHwOpenSDK getInstance() {
        return instance;
    }

    public void onApplication(Application application, int gameId, String zoneKey, String snKey, String tsKey) {
        this.gameId = gameId;
        this.zoneKey = zoneKey;
        this.snKey = snKey;
        this.tsKey = tsKey;
        // A second onApplication builds a fresh Channel and overwrites the stored id and keys,
        // dropping the old channel and anything it held.
        channel = new Channel();
        channel.applicationImplement(application);
    }

    public void init(Activity activity, DorratiaCallback dorratiaCallback) {
        // The channel receives the game's callback here, and the AbstractSDK helpers that report
        // to the game depend on it.
        channel.init(activity, dorratiaCallback);
    }

    public void attachBaseContext(Activity activity, Context baseContext) {
        channel.attachBaseContext(activity, baseContext);
    }

    public void onCreate(Activity activity, Bundle bundle) {
        channel.onCreate(activity, bundle);
    }

    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        channel.onSaveInstanceState(activity, outState);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The channel has no test environment of its own, so isTestEnvironment is not passed on.
     */
    public void login(Activity activity, boolean isTestEnvironment) {
        channel.login(activity);
    }

    public void report(Activity activity, int reportType, RoleInfo roleInfo) {
        channel.report(activity, reportType, roleInfo);
    }

    public void exit(Activity activity) {
        channel.exit(activity);
    }

    public void gameEventReport(Activity activity, String eventId, String eventName, String eventValue) {
        channel.gameEventReport(activity, eventId, eventName, eventValue);
    }

    /**
     * The channel reads the order from ext under these keys; an ext that can't be built goes as
     * null, which the channel reports as a failed pay.
     */
    public void pay(Activity activity, PayOrder payOrder) {
        JSONObject ext = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null field such as the
            // extension is left out of ext rather than stored as JSON null.
            ext.put("roleId", payOrder.getRoleId());
            ext.put("roleName", payOrder.getRoleName());
            ext.put("areaId", payOrder.getAreaId());
            ext.put("extension", payOrder.getExtension());
            ext.put("productId", payOrder.getProductId());
        } catch (JSONException e) {
            ext = null;
        }
        // payOrder goes along too, so the channel can read fields that are not copied into ext.
        channel.toPay(activity, ext, payOrder);
    }

    public void openFaceBookUrl(Activity activity, String url) {
        // Starts the viewer straight from the activity. If no app on the device handles the URL,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
