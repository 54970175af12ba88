/*
 * Adapts the generic AbstractSDK contract to the TpxxtwSdk channel. init fetches the TpxxtwSdk
 * singleton, activates it and registers an account-change listener, and the later login, logout,
 * pay, report, event, exit and destroy calls all forward to that singleton, so init must run
 * first. Channel results arrive through listener callbacks, which are turned into the inherited
 * HtCall success and failure hooks and loginSuccess. The switchAccount flag links the two logout
 * paths, which set it, to login, which reads it to choose the login check and clears it on
 * success. Most lifecycle hooks are empty.
 */
package com.dorratia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.landenia.sdk.TpxxtwSdk;
import com.common.lib.tpxxtwlistener.TpxxtwActiveListener;
import com.common.lib.tpxxtwlistener.TpxxtwAppLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwLogoutListener;
import com.common.lib.tpxxtwlistener.TpxxtwPayListener;
import com.common.lib.tpxxtwlistener.TpxxtwServiceLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwSubmitRoleinfoListener;
import com.common.lib.tpxxtwlistener.TpxxtwFloatAccountChangeListener;
import com.common.lib.tpxxtwmodel.TpxxtwCosumerDataBean;
import com.common.lib.tpxxtwmodel.TpxxtwRoleInfoBean;
import com.common.lib.tpxxtwmodel.TpxxtwServiceInfoBean;
import com.common.lib.tpxxtwutils.TpxxtwAnalyticsUtils;
import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.EventInfo;
import com.dorratia.cdk.EventJsonUtil;
import com.dorratia.cdk.GameEvent;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;

import org.json.JSONObject;

public class Channel extends AbstractSDK{
    /**
     * Channel SDK singleton, assigned only in init; every forwarding method dereferences it, so
     * calling them before init throws a NullPointerException.
     */
    private TpxxtwSdk baseChildApi;
    /**
     * True from a successful logout, through either logout path, until the next successful login;
     * login reads it to pick tpxxtwactivitycheckIsLogin instead of tpxxtwcheckIsLogin.
     */
    private boolean switchAccount = false;
    Activity activity;
    @Override
    public void init(final Activity activity, final DorratiaCallback dorratiaCallback) {
        this.activity = activity;
        // Assigned through the class name, so this is a static field shared by all instances
        // rather than per-object state.
        Channel.dorratiaCallback = dorratiaCallback;
        baseChildApi = TpxxtwSdk.getInstance();
        // 初始化sdk
        baseChildApi.tpxxtwinitData(activity);
        // 激活sdk
        Log.d("[DorratiaOpenSDK]", "初始化....");
        // Activation is asynchronous: the game learns of init success or failure only when this
        // listener fires, through initHtCallSuc or initHtCallFail, and isRegister is ignored.
        TpxxtwActiveListener tpxxtwActiveListener = new TpxxtwActiveListener() {
            @Override
            public void initSuccess(int isRegister) {
                Log.i("[DorratiaOpenSDK]", "初始化成功");
                initHtCallSuc();
            }

            @Override
            public void initError() {
                Log.i("[DorratiaOpenSDK]", "初始化失败");
                initHtCallFail("初始化失败");
            }
        };
        baseChildApi.tpxxtwactive(tpxxtwActiveListener, activity);
        // When the account is changed from the floating view, the channel session is logged out,
        // the float view and gift bag are hidden, switchAccount is set so the next login uses the
        // activity check, and the game is told through onLogoutHtCall. A failed logout is only
        // logged, and onfailed does nothing.
        baseChildApi.tpxxtwsetOnFloatAccountChangeListener(new TpxxtwFloatAccountChangeListener() {
            @Override
            public void onsuccess() {
                baseChildApi.logout(activity, new TpxxtwLogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        Log.e("[DorratiaOpenSDK]", "注销成功");
                        baseChildApi.tpxxtwhideFloatView(activity);
                        baseChildApi.tpxxtwhideGiftBag(activity);
                        switchAccount = true;
                        onLogoutHtCall();
                    }

                    @Override
                    public void onLogoutFailed(String msg) {
                        Log.e("[DorratiaOpenSDK]", "注销失败");
                    }
                });
            }

            @Override
            public void onfailed() {

            }
        });
        baseChildApi.tpxxtwinitGooglePay(activity);
    }

    @Override
    public void attachBaseContext(Activity activity, Context baseContext) {
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity,Intent intent) {
    }

    @Override
    protected void applicationImplement(Application application) {
    }

    /**
     * The game is told of the exit when the channel's exit dialog is confirmed.
     */
    @Override
    public void exit(Activity activity) {
        baseChildApi.tpxxtwexit(activity, new Runnable() {
            @Override
            public void run() {
                onExitHtCall();
            }
        });
    }

    @Override
    public void onStart(Activity activity) {
    }
    @Override
    public void onStop(Activity activity) {
    }
    @Override
    public void onDestroy(Activity activity) {
        // Releases the channel SDK when the host activity is destroyed.
        baseChildApi.destroySDK();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void toPay(final Activity activity, JSONObject ext, final PayOrder payOrder) {
        try{
            // A null ext aborts before any channel call and reports failure with code 1, the same
            // code the catch below uses, while a payment error reported by the channel uses 0.
            if(ext == null){
                Log.e("[DorratiaOpenSDK]", "支付失败");
                payHtCallFail("平台支付失败：返回json为null",1);
                return;
            }
            Log.d("[DorratiaOpenSDK]", "支付....");
            // Both paysuccess and firstPaySuccess report success to the game, but only paysuccess
            // carries the amount; for example, 4.99 yields "支付成功:4.99".
            TpxxtwPayListener tpxxtwPayListener = new TpxxtwPayListener() {
                @Override
                public void paysuccess(double amount) {
                    payHtCallSuc("支付成功:"+amount);
                }

                @Override
                public void payerror() {
                    Log.e("[DorratiaOpenSDK]", "支付失败");
                    payHtCallFail("渠道支付失败",0);
                }

                @Override
                public void firstPaySuccess() {
                    Log.e("[DorratiaOpenSDK]", "首次付费成功");
                    payHtCallSuc("支付成功");
                }
            };
            // Copies the role and order fields from ext into the consumer bean, with areaId going
            // to cpsid. optString returns an empty string for an absent key instead of throwing.
            // productId is passed to tpxxtwsdkPay on its own.
            final TpxxtwCosumerDataBean consumerData = new TpxxtwCosumerDataBean();
            consumerData.setRole_id(ext.optString("roleId"));
            consumerData.setRole_name(ext.optString("roleName"));
            consumerData.setCpsid(ext.optString("areaId"));
            consumerData.setExtension(ext.optString("extension"));
            baseChildApi.tpxxtwsdkPay(activity,ext.optString("productId"), consumerData,tpxxtwPayListener);
        }catch (Exception e){
            // Only exceptions thrown synchronously while building the request or inside
            // tpxxtwsdkPay land here; results that arrive later go through the listener.
            e.printStackTrace();
            payHtCallFail("平台支付失败:"+e.getMessage(),1);
        }
    }

    @Override
    public void report(Activity activity, int reportType, RoleInfo roleInfo) {
        try {
            // A null roleInfo throws here, and the catch below handles it.
            Log.d("[DorratiaOpenSDK]", "report:reportType="+reportType+",roleInfo:"+roleInfo.toString());
            // Types 2 and 3 both send a server-login report and type 4 sends a level-change
            // report; any other type is ignored. The role level is turned into a string by
            // concatenation, so level 15 becomes "15".
            if(reportType == 3 || reportType == 2) {// 区服登录数据上报
                TpxxtwServiceInfoBean serviceBean = new TpxxtwServiceInfoBean();
                serviceBean.setSid(roleInfo.getAreaId());
                serviceBean.setRole_name(roleInfo.getRoleName());
                serviceBean.setRole_level(roleInfo.getRoleLevel()+"");
                serviceBean.setRole_id(roleInfo.getRoleId());
                baseChildApi.tpxxtwservicelogin(activity, serviceBean, new TpxxtwServiceLoginListener() {
                    @Override
                    public void serviceloginsucces() {
                        Log.e("[DorratiaOpenSDK]", "serviceloginsucces: 区服登录数据上报成功");
                    }

                    @Override
                    public void serviceloginerror() {
                    }
                });
            }else if(reportType == 4) {// 角色等级变化上报
                TpxxtwRoleInfoBean roleInfoBean = new TpxxtwRoleInfoBean();
                roleInfoBean.setSid(roleInfo.getAreaId());
                roleInfoBean.setRole_name(roleInfo.getRoleName());
                roleInfoBean.setRole_level(roleInfo.getRoleLevel() + "");
                roleInfoBean.setRole_id(roleInfo.getRoleId());
                baseChildApi.tpxxtwsubmitRoleInfo(activity, roleInfoBean, new TpxxtwSubmitRoleinfoListener() {
                    @Override
                    public void submitRoleinfoSuccess() {
                        Log.e("[DorratiaOpenSDK]", "submitRoleInfo: /角色等级发生改变上报成功");
                    }
                    @Override
                    public void submitRoleinfoerror() {
                        Log.e("[DorratiaOpenSDK]", "submitRoleInfo: /角色等级发生改变上报失败");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is sent through eventHttpLog only for types 3 and 2, each with its own
            // event code; for type 4 the stack trace is only printed.
            if(reportType == 3){
                eventHttpLog(String.format("上报失败：%s",e.getMessage()),10007);
            }
            if(reportType == 2){
                eventHttpLog(String.format("上报失败：%s",e.getMessage()),10006);
            }
        }
    }

    @Override
    public void login(final Activity activity) {
        Log.e("[DorratiaOpenSDK]", "调用login接口");
        TpxxtwAppLoginListener tpxxtwAppLoginListener = new TpxxtwAppLoginListener() {
            // On success the flag is cleared, the float view and gift bag are shown, and uid and
            // token are passed to the game as user_id and token in a JSON object. JSONObject.put
            // declares a checked exception, so any error there is reported as a login failure with
            // code 0.
            @Override
            public void onLoginSuccess(String token, String uid, int is_reg) {
                Log.e("[DorratiaOpenSDK]", "onLoginSuccess: code    --- >" + is_reg);
                switchAccount = false;
                baseChildApi.showFloatView(activity);
                baseChildApi.tpxxtwshowGiftBag(activity);
                try {
                    JSONObject userExt = new JSONObject();
                    userExt.put("user_id", uid);
                    userExt.put("token", token);
                    loginSuccess(userExt, false);
                } catch (Exception e) {
                    Log.d("[DorratiaOpenSDK]", "登录异常");
                    loginHtCallFail("渠道登录失败:"+e.getMessage(),0);
                }
            }
            @Override
            public void onLoginFailed(int code, String msg) {
                // Code and message are formatted into the failure text; for example, code 5 with
                // msg "timeout" gives "渠道登录失败:code=5,msg=timeout".
                Log.e("[DorratiaOpenSDK]", "登陆失败:"+msg);
                loginHtCallFail(String.format("渠道登录失败:code=%s,msg=%s",code,msg),0);
            }
        };
        // After any successful logout the activity check is used, otherwise the plain check; both
        // deliver their result to the same listener.
        if (switchAccount) {
            // 切换账号后重新登录
            baseChildApi.tpxxtwactivitycheckIsLogin(activity,tpxxtwAppLoginListener);
        }else {
            baseChildApi.tpxxtwcheckIsLogin(activity,tpxxtwAppLoginListener);
        }
    }

    @Override
    public void logout(Activity activity) {
        // Matches the account-change logout in init: on success the float UI is hidden,
        // switchAccount is set and the game is notified. On failure the event is only logged and
        // the game is not told.
        baseChildApi.logout(activity, new TpxxtwLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                baseChildApi.showFloatView(activity);
                baseChildApi.tpxxtwhideFloatView(activity);
                baseChildApi.tpxxtwhideGiftBag(activity);
                Log.e("[DorratiaOpenSDK]", "注销成功");
                switchAccount = true;
                onLogoutHtCall();
            }

            @Override
            public void onLogoutFailed(String msg) {
                Log.e("[DorratiaOpenSDK]", "注销失败");
            }
        });
    }

    @Override
    @Deprecated
    public void gameEventReport(Activity activity, String eventId, String eventName, String eventValue) {
        Log.d("[DorratiaOpenSDK]","自定义事件上报eventId:"+eventId+",eventName："+eventName+",eventValue:"+eventValue);
        // The raw eventId is used as the adjustSubmit token and eventName is sent to
        // firebaseSubmit, with no lookup in the event table.
        baseChildApi.tpxxtwadjustSubmit(eventId);
        TpxxtwAnalyticsUtils.getInstance().firebaseSubmit(activity,eventName);
    }

    @Override
    @Deprecated
    public void gameEventReport(Activity activity, String eventId, RoleInfo roleInfo) {
        // eventId is resolved through EventJsonUtil, and an unknown id drops the event without any
        // log.
        GameEvent gameEvent = EventJsonUtil.getGameEventById(eventId);
        if(gameEvent == null){
            return;
        }
        baseChildApi.tpxxtwadjustSubmit(gameEvent.getEventToken());
        TpxxtwAnalyticsUtils.getInstance().firebaseSubmit(activity,gameEvent.getEventName());
        Log.d("[DorratiaOpenSDK]","自定义事件上报eventId："+eventId+";eventToken:"+gameEvent.getEventToken()+";eventName:"+gameEvent.getEventName());
    }

    /**
     * This overload reports nothing.
     */
    @Override
    public void gameEventReport(Activity activity, String eventId, String eventValue) {
    }

    @Override
    public void gameEventReport(Activity activity, EventInfo eventInfo, RoleInfo roleInfo) {
        Log.d("[DorratiaOpenSDK]","进入自定义事件上报 eventInfo:"+eventInfo+",roleInfo："+roleInfo.toString());
        // Issue events are looked up by point name, and the table's token and name are submitted.
        // Other events are sent with their own token and name only when their point type equals
        // EventJsonUtil.getPointType(), ignoring case; otherwise they are dropped.
        if(eventInfo.isIssueEvent()){
            GameEvent gameEvent = EventJsonUtil.getGameEventById(eventInfo.getPointName());
            if(gameEvent == null){
                Log.d("[DorratiaOpenSDK]", "打点上报json文件没有找到事件名称："+eventInfo.getPointName());
                return;
            }
            baseChildApi.tpxxtwadjustSubmit(gameEvent.getEventToken());
            TpxxtwAnalyticsUtils.getInstance().firebaseSubmit(activity,gameEvent.getEventName());
            Log.d("[DorratiaOpenSDK]","通用自定义事件上报eventName："+gameEvent.getEventName()+",eventToken:"+gameEvent.getEventToken()+",eventValue:"+gameEvent.getEventValue());
        }else{
            if(eventInfo.getPointType().equalsIgnoreCase(EventJsonUtil.getPointType())){// 特殊自定义事件上报
                Log.d("[DorratiaOpenSDK]","特殊自定义事件上报pointName："+eventInfo.getPointName()+";pointName:"+eventInfo.getPointName()+";pointToken:"+eventInfo.getPointToken()+";pointValue:"+eventInfo.getPointValue());
                baseChildApi.tpxxtwadjustSubmit(eventInfo.getPointToken());
                TpxxtwAnalyticsUtils.getInstance().firebaseSubmit(activity,eventInfo.getPointName());
            }
        }
    }
}
