/*
 * Connects a web game running in the native bridge to a login, pay and reporting SDK. The game
 * sends JSON strings to msgHandler, which dispatches on the "action" field. Replies go back
 * through callExternalInterface on the "sendtojs" channel, either built inline or through
 * sendToGame. initSdk registers the SDK callback, whose results drive the shared static login
 * state: sdkInit, callLogin, hadLogin, loginResponse and needReLogin. A login can only reach the
 * SDK after that callback reports a successful init, because until then loginHandler only records
 * the request.
 */
package com.torbetor.tpxxtw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaHwOpenSDK;
import com.dorratia.cdk.LoginParams;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class GameToNative {
    /**
     * Set by both initSdk and msgHandler, and passed to every SDK call and to CacheManager.
     */
    private static MainActivity context;

    /**
     * Null until the first msgHandler call; sendToGame returns early in that case.
     */
    private static EgretNativeAndroid nativeAndroid;
    private static final String SEND_TAG = "[NativeToGame]";
    // 登录信息
    private static JSONObject loginResponse = null;
    /**
     * True from the moment a login is requested from the SDK until onLogout, so repeated "login"
     * actions while one is pending do not start a second one.
     */
    private static boolean hadLogin = false;
    /**
     * Set only when the SDK's init callback reports code 0.
     */
    private static boolean sdkInit = false;
    private static boolean callLogin = false;//主要是在sdk还没init 就发来login事件  需要在sdk init之后执行login

    /**
     * Makes the game's "relogin" action take effect at most once per failed login.
     */
    private static boolean needReLogin = false; // 登录失败是否需要重新登录



    /**
     * game ---> native
     * <p>
     * json
     * action: string  动作名
     *
     * @param data 游戏发来的 json 字符串
     */
    public static void msgHandler(String data, MainActivity mainActivity, EgretNativeAndroid egretNative) {
        // Stored on every message, so later callbacks and handlers use the activity and bridge of
        // the most recent call.
        context = mainActivity;
        nativeAndroid = egretNative;

        try {
            // Text that is not valid JSON throws JSONException, which is caught below, and the
            // message is dropped.
            JSONObject json = JSON.parseObject(data);
            String action = json.getString("action");
            switch (action) {
                case "login":
                    loginHandler();
                    break;
                case "pay":
                    gamePay(json.getJSONObject("payData"));
                    break;
                case "gamereport":
                    reportHandler(json.getJSONObject("data"));
                    break;
                // "personalCenter" and any unknown action are accepted and ignored.
                case "personalCenter":
                    break;
                case "clean":
                    cleanCache();
                    break;
                case "relogin":
                    relogin();
                    break;
                case "registerSucc":
                    registerSuccHandler();
                    break;
                case "afreport":
                    afReportHandler(json.getJSONObject("data"));
                    break;
                case "fbsub":
                    facebookSubscribeHandler();
                    break;
                // cache_setup and res_update each pass a single string field on to CacheManager.
                case "cache_setup":
                    CacheManager.cacheSetup(json.getString("filename"));
                    break;
                case "res_update":
                    CacheManager.updateRes(json.getString("url"));
                    break;
                default:
                    break;

            }
        } catch (JSONException e) {
            System.out.println(e);
        }
    }



    /**
     * Answers the game's "registerSucc" message with the two ConstData keys under "data" and the
     * action "channel".
     */
    private static void registerSuccHandler() {
        //sdk注册回调
        JSONObject result = new JSONObject();
        try {
            result.put("action", "channel");
            JSONObject data = new JSONObject();
            // data is attached before it is filled; the later puts still appear in the sent string
            // because the same object is referenced.
            result.put("data", data);
            data.put("zoneKey",ConstData.zoneKey);
            data.put("snKey",ConstData.snKey);
            nativeAndroid.callExternalInterface("sendtojs", result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a game event type to the id and name sent to the SDK's event report. For "ch_25" the
     * name sent is "complete_the_level_25". A type that is not listed keeps its own text as the
     * name and sends an empty id. A missing "type" makes the switch throw, and the catch only logs
     * it.
     */
    private static void afReportHandler(JSONObject eventData) {
        try {
            String af_type = eventData.getString("type");
            String target = af_type;
            String targetid = "";
            switch (af_type) {
                case "create_role":
                    targetid = "r4ryth";
                    target = "create_role";
                    break;
                case "ch_3":
                    targetid = "bz35m3";
                    target = "complete_the_level_3";
                    break;
                case "ch_11":
                    targetid = "c3h9nk";
                    target = "complete_the_level_11";
                    break;
                case "ch_25":
                    targetid = "mxepxh";
                    target = "complete_the_level_25";
                    break;
                case "ch_40":
                    targetid = "w2qixc";
                    target = "complete_the_level_40";
                    break;
                case "tutorial_complete":
                    targetid = "tbs9az";
                    target = "tutorial_complete";
                    break;
            }
            DorratiaHwOpenSDK.getInstance().gameEventReport(context, targetid, target, "");
        } catch (Exception e) {
            Log.e("ContentValues","af埋点上报异常------>"+e.getMessage());
        }
    }

    private static void facebookSubscribeHandler() {
        DorratiaHwOpenSDK.getInstance().openFaceBookUrl(context,"https://www.facebook.com/examplegame");
    }

    private static void cleanCache() {
        System.out.println("清理缓存"+CacheManager.rootPath);
        // The cache is deleted before the game is told, so the "clean" reply means the delete has
        // already run. Without a cache folder (no storage) there is nothing to delete.
        if (CacheManager.rootPath != null) {
            FileTools.deleteFile(CacheManager.rootPath);
        }
        JSONObject result = new JSONObject();
        try {
            result.put("action", "clean");
            nativeAndroid.callExternalInterface("sendtojs", result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only after a failed login has set needReLogin. The flag is cleared first, so a second
     * "relogin" before the next failure does nothing.
     */
    private static void relogin() {

        if (needReLogin) {
            needReLogin = false;
            reLoginCall();
        }
    }

    /**
     * Handles a login request in one of three ways. A cached success is resent at once. Before SDK
     * init it only sets callLogin so that onInitResult retries. After init it asks the SDK once
     * and waits for onLoginResult. While hadLogin is set and no reply is cached, the call does
     * nothing.
     */
    public static void loginHandler() {
        try{

            System.out.println("登录接口调用！！！！");
            if (loginResponse == null) {
                if(!sdkInit){
                    //sdk 未初始化 则在onInitResult时再调用login
                    callLogin = true;
                }else{
                    if(hadLogin){

                    }else{
                        hadLogin = true;
                        loginCall();
                    }
                }

            } else {
                // Resends the stored login reply unchanged, so the game gets the same openId and
                // snOpenId without a second SDK login.
                nativeAndroid.callExternalInterface("sendtojs", loginResponse.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Copies the game's payData fields one by one into an order and hands it to the SDK pay flow.
     * The pay result arrives in onPayResult, which does nothing here.
     */
    public static void gamePay(JSONObject payData) {
        System.out.println("充值操作");
        PayOrder order = new PayOrder();
        try {
            order.setRoleId(payData.getString("roleId")); // 游戏内角色id
            order.setRoleName(payData.getString("roleName")); // 角色名称
            order.setRoleLevel(payData.getInteger("roleLevel")); // 角色等级
            // vipGrade is read as text and then parsed. A missing or non-numeric value throws
            // NumberFormatException, which the catch below logs like a JSON error.
            order.setVipGrade(Integer.valueOf(payData.getString("vipGrade"))); // vip等级
            order.setAreaId(payData.getString("areaId")); // 区服id
            order.setAreaName(payData.getString("areaName")); // 区服名称
            order.setProductId(payData.getString("productId")); // 商品id
            order.setProductName(payData.getString("productName")); // 商品名称
            order.setProductDescribe(payData.getString("productDescribe")); // 商品描述
            order.setAmount(payData.getInteger("amount")); // 总支付金额
            order.setGameOrderNo(payData.getString("gameOrderNo")); // 游戏生成的订单号
            order.setTimestamp(payData.getInteger("timestamp")); // 充值时间
            order.setExtension(payData.getString("extension")); // 透传字段
            order.setSign(payData.getString("sign")); // 签名
        } catch (JSONException | NumberFormatException ex) {
            Log.e("ContentValues", ex.getMessage());
        }
        DorratiaHwOpenSDK.getInstance().pay(context, order);
    }

    /**
     * Reports role data to the SDK, with the type taken from the payload and the account ids taken
     * from the stored login reply. Before a successful login loginResponse is null, so the lookup
     * throws, the catch logs it and nothing is reported. The guild id and name are always sent
     * empty.
     */
    public static void reportHandler(JSONObject gamereport) {

        try {
            // getInteger gives null when "type" is absent; unboxing that into an int throws, and
            // the catch logs it.
            int type = gamereport.getInteger("type");
            Log.e("ContentValues",type+"数据上报");
            RoleInfo roleInfo = new RoleInfo();

            roleInfo.setOpenId(loginResponse.getJSONObject("data").getString("openId"));//登录成功后返回的数据
            roleInfo.setSnOpenId(loginResponse.getJSONObject("data").getString("snOpenId"));//登录成功后返回的数据
            roleInfo.setAreaId(gamereport.getString("areaId")); //区服id
            roleInfo.setAreaName(gamereport.getString("areaName")); //区服名称
            roleInfo.setRoleId(gamereport.getString("roleId")); //游戏内角色id
            roleInfo.setRoleName(gamereport.getString("roleName")); //游戏内角色名称
            roleInfo.setRoleLevel(gamereport.getInteger("roleLevel")); //游戏内角色等级
            roleInfo.setVipGrade(gamereport.getInteger("vipGrade")); //游戏内角色vip等级
            roleInfo.setCreateTime(gamereport.getDate("createTime")); // 创建角色时间
            roleInfo.setMoneyNum(gamereport.getInteger("moneyNum")); //角色金币
            roleInfo.setRoleTurnup(gamereport.getInteger("roleTurnup")); //角色转生次数
            roleInfo.setFamilyID(""); //公会编号
            roleInfo.setFamilyName(""); //公会名字
            DorratiaHwOpenSDK.getInstance().report(context, type, roleInfo);
        } catch (Exception e) {
            Log.e("ContentValues","数据上报异常------>"+e.getMessage());
        }
    }

    /**
     * Starts an SDK login. The second argument selects the test environment and stays false unless
     * the check below passes.
     */
    private static void loginCall() {
        boolean isTestEnvironment = false;
        if (ConstData.GAME_PATH_USE == "https://cdn.game.example/index_native_new.html") {
            isTestEnvironment = true;
        }
        DorratiaHwOpenSDK.getInstance().login(context ,isTestEnvironment);
    }


    public static void exit() {

    }

    public static void logout() {

    }


    public static void excue() {
    }

    public static void roleCreate() {

    }

    public static void roleUpgrade() {

    }

    /**
     * Used by the "relogin" action and by the SDK's account switch. Unlike loginHandler, it
     * ignores hadLogin and loginResponse and always calls the SDK.
     */
    private static void reLoginCall() {
        System.out.print("重新登录！！！！！！！！");
        loginCall();
    }


    /**
     * Registers one callback object for all SDK results. Its methods update the static login state
     * and forward results to the game.
     */
    public static void initSdk(MainActivity mainActivity) {
        context = mainActivity;

        DorratiaHwOpenSDK.getInstance().init(context ,new DorratiaCallback() {

            @Override
            public void onInitResult(int code, String msg) {
                // Any code other than 0 leaves sdkInit false, so login requests keep being
                // deferred.
                if(code == 0)
                {
                    sdkInit = true;
                    // Replays a login the game asked for before init finished; loginHandler now
                    // takes its post-init branch.
                    if(callLogin){
                        loginHandler();
                    }

                }
            }
            @Override
            public void onLoginResult(int code, LoginParams params) {
                // On success the reply is built, cached for later "login" actions and for
                // reportHandler, sent to the game, and the cache URL is initialised. Every other
                // code marks a relogin as needed and shows the failure dialog.
                if (code == -997) // -997代表登录成功
                {
                    String openId = params.getOpenId();
                    String snOpenId = params.getSnOpenId();
                    JSONObject result = new JSONObject();
                    result.put("action", "login");
                    JSONObject data = new JSONObject();
                    result.put("data", data);
                    data.put("openId", openId);
                    data.put("snOpenId", snOpenId);
                    // Caching the reply here is what lets loginHandler answer later requests
                    // without the SDK.
                    loginResponse = result;
                    nativeAndroid.callExternalInterface("sendtojs", result.toString());
                    loginFinishHandler();
                } else if (code == -998) {
                    needReLogin = true;
                    loginFailed(mainActivity);
                } else {
                    needReLogin = true;
                    loginFailed(mainActivity);
                }

            }
            @Override
            public void onSwitchAccount(LoginParams params) {
                //切换账号回调，重新登录
               reLoginCall();
            }
            @Override
            public void onLogout() {
                //退出登录回调
                loginResponse = null;
                // Clearing both fields lets the next "login" action reach the SDK again instead of
                // resending the old reply.
                hadLogin = false;
                // Null data means the message carries only the action, with no data field.
                sendToGame(SendToGameType.logout,null);
            }
            @Override
            public void onExit() {
                //游戏退出回调
                System.exit(0);
            }

            @Override
            public void onPayResult(int code, String msg) {
            }

            @Override
            public void onGamePay(Boolean isShow) {
            }
        });

    }

    /**
     * Shows a two-button dialog. The positive button sends "loginCancel" to the game, and the
     * negative one finishes the given activity. The caller sets needReLogin before this runs, so a
     * later "relogin" action from the game takes effect.
     */
    public static void loginFailed(Activity context) {
        // The SDK reports a login on a worker thread, so the dialog is shown from the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setTitle("登陆失败").setMessage("是否重新登录游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        loginCancelHandler();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        context.finish();
                    }
                }).show();
            }
        });
    }

    /**
     * Sends only the action, with no data; any exception is printed and dropped.
     */
    public static void loginCancelHandler() {
        try {
            JSONObject result = new JSONObject();
            result.put("action", "loginCancel");
            nativeAndroid.callExternalInterface("sendtojs", result.toString());
        } catch (Exception e) {
            System.out.println(e);
        }
    }


    /**
     * Runs after each successful login, once the reply has been sent to the game.
     */
    private static void loginFinishHandler() {
        CacheManager.initCacheUrl(context);
    }

    /*------------------通用------------------*/

    /**
     * 发送通用消息给h5
     *
     * @param action 动作名
     * @param data   数据内容
     */
    public static void sendToGame(String action, org.json.JSONObject data) {
        // Returns quietly when no message has arrived yet or when the action is null or empty;
        // nothing is queued for later.
        if (nativeAndroid == null) {
            Log.d(SEND_TAG, "egretNative为空，发送信息失败！");
            return;
        }
        if (action == null || action.equals("")) {
            Log.d(SEND_TAG, "发送数据key为空！");
            return;
        }
        // Builds the message with org.json rather than fastjson, so data must be an org.json
        // object. It is nested under "data" and omitted when null.
        String strData = null;
        try {
            org.json.JSONObject js = new org.json.JSONObject();
            js.put("action", action);
            if (data != null) {
                js.put("data", data);
            }
            strData = js.toString();
        } catch (Exception e) {
            Log.d(SEND_TAG, "json对象toString()错误！");
        }

        // strData stays null only if building the JSON failed, and in that case nothing is sent.
        if (strData != null) {
            nativeAndroid.callExternalInterface("sendtojs", strData);
        }

    }

}
