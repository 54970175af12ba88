/*
 * Singleton entry point that callers reach through getInstance. Every override except
 * tpxxtwinitData forwards its arguments unchanged to TpxxtwBaseCommonApi, so the behaviour lives
 * in the base class. tpxxtwinitData also keeps the context it is given. tpxxtwservicelogin adds a
 * second name for the server-login report.
 */
package com.landenia.sdk;

import android.app.Activity;
import android.content.Context;

import com.common.lib.tpxxtwbase.TpxxtwBaseApi;
import com.common.lib.tpxxtwbase.TpxxtwBaseCommonApi;
import com.common.lib.tpxxtwlistener.TpxxtwActiveListener;
import com.common.lib.tpxxtwlistener.TpxxtwLogoutListener;
import com.common.lib.tpxxtwlistener.TpxxtwPayListener;
import com.common.lib.tpxxtwlistener.TpxxtwServiceLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwSubmitRoleinfoListener;
import com.common.lib.tpxxtwmodel.TpxxtwCosumerDataBean;
import com.common.lib.tpxxtwmodel.TpxxtwRoleInfoBean;
import com.common.lib.tpxxtwmodel.TpxxtwServiceInfoBean;

public class TpxxtwSdk extends TpxxtwBaseCommonApi implements TpxxtwBaseApi {

    /**
     * Created lazily by getInstance and never reset in this class, so destroySDK leaves the same
     * object in place for the next getInstance call.
     */
    private static TpxxtwSdk instance;

    /**
     * Assigned only in tpxxtwinitData, after the base setup; it stays null until then.
     */
    private Context context;

    /**
     * A private constructor makes getInstance the only way to get an instance.
     */
    private TpxxtwSdk (){

    }

    // 双重锁

    public static TpxxtwSdk   getInstance(){

        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building their own instance.
        if( instance == null){
            synchronized (TpxxtwSdk.class ){
                if(instance == null ){
                    instance = new TpxxtwSdk();

                }
            }
        }
        return instance;
    }


    @Override
    public void tpxxtwinitData(Context context) {
        super.tpxxtwinitData(context);
        this.context = context;



    }

    @Override
    public void destroySDK() {
        super.destroySDK();
    }

    @Override
    public void tpxxtwinitGooglePay(Context context) {
        super.tpxxtwinitGooglePay(context);
    }

    @Override
    public void tpxxtwactive(TpxxtwActiveListener listener, Activity activity) {
        super.tpxxtwactive(listener, activity);
    }



    @Override
    public void tpxxtwlogout(TpxxtwLogoutListener logoutListener) {
        super.tpxxtwlogout(logoutListener);
    }

    @Override
    public void showFloatView(Activity activity) {
        super.showFloatView(activity);
    }

    @Override
    public void tpxxtwhideFloatView(Activity activity) {
        super.tpxxtwhideFloatView(activity);
    }

    @Override
    public void tpxxtwsdkPay(Activity activity, String productId, TpxxtwCosumerDataBean payDataBean, TpxxtwPayListener payListener) {
        // The productId argument fills the interface's productName parameter.
        super.tpxxtwsdkPay(activity,productId,payDataBean,payListener);
    }

    @Override
    public void tpxxtwexit(Activity activity, Runnable onConfirm) {
        super.tpxxtwexit(activity, onConfirm);
    }

    /**
     * Not an interface override. It forwards to tpxxtwServiceInfo, which this class does not
     * override, so the base version runs.
     */
    public void tpxxtwservicelogin(Context context, TpxxtwServiceInfoBean serviceBean, TpxxtwServiceLoginListener serviceLoginListener) {
        super.tpxxtwServiceInfo(context, serviceBean, serviceLoginListener);
    }

    @Override
    public void tpxxtwsubmitRoleInfo(Context context, TpxxtwRoleInfoBean roleInfoBean, TpxxtwSubmitRoleinfoListener submitlistener) {
        super.tpxxtwsubmitRoleInfo(context, roleInfoBean, submitlistener);

    }

    @Override
    public void tpxxtwlanguageSwitch(Context context, String language) {
        super.tpxxtwlanguageSwitch(context, language);
    }

    @Override
    public void tpxxtwshowGiftBag(Activity activity) {
        super.tpxxtwshowGiftBag(activity);
    }

    @Override
    public void tpxxtwhideGiftBag(Activity activity) {
        super.tpxxtwhideGiftBag(activity);
    }

    @Override
    public void tpxxtwpaySuccess(double price, String currentCode, String productName) {
        super.tpxxtwpaySuccess(price, currentCode, productName);
    }

    @Override
    public void tpxxtwadjustSubmit(String event) {
        super.tpxxtwadjustSubmit(event);
    }
}
