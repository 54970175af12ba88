/*
 * After login, asks "sdk/rPCg" for the popup configuration and opens RefundActivity as it directs.
 * A response with code 1 is parsed with Gson and stored in the shared data store. If is_show is 1,
 * the activity opens at once when lg_pop_ss is 1, and it is also scheduled once more after
 * keep_pop_se seconds when keep_pop_ss is 1 and both the seconds and keep_pop_num are positive.
 * The request sends is_delayed_check as 0, while TimeCheckUtils sends the same request with 1.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.common.lib.tpxxtwmodel.SdkrpcgBean;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwui.RefundActivity;
import com.common.lib.tpxxtwutils.LogUtils;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询弹窗配置，按配置弹出 RefundActivity
 */
public class RefundCheck {
    /**
     * No request is sent when the token argument is empty, when the store has no user info, or
     * when the stored user's token is empty. context must be an Activity, because the popup calls
     * cast it.
     */
    public static void checkRefund(Context context, String token, String userId) {
        if (TextUtils.isEmpty(token) || TpxxtwDataStore.getInstance().getUserInfo() == null
                || TextUtils.isEmpty(TpxxtwDataStore.getInstance().getUserInfo().getToken())){
            return;
        }
        LogUtils.e("SdkrPCgUtils:");
        Map<String, String> paramsMap = ParamsBuilder.buildCommonParams();
        paramsMap.put("token",token);
        paramsMap.put("user_id",userId);
        paramsMap.put("is_delayed_check","0");
        TpxxtwUrlHttpUtil.post("sdk/rPCg", paramsMap, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String failure) {
                LogUtils.e("请求结果", failure);
                // On failure, only a network-error toast is shown, and the stored configuration
                // stays as it was.
                ToastUtils.showNetworkError(context);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回 SdkrPCgUtils response   --- >",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when "code" is missing or not a number, so such responses
                    // are ignored without any message.
                    if (jsonObject.optInt("code") == 1){
                        Gson gson = new Gson();
                        SdkrpcgBean bean = gson.fromJson(response,SdkrpcgBean.class);
                        TpxxtwDataStore.getInstance().setSdkrpcgBean(bean);
                        //保持弹窗开关
                        int keep_pop_ss = bean.getData().getKeep_pop_ss();
                        //是否显示
                        int is_show = bean.getData().getIs_show();
                        //保持弹窗时间 单位 秒
                        int keep_pop_se = bean.getData().getKeep_pop_se();
                        //保持弹窗总数
                        int keep_pop_num = bean.getData().getKeep_pop_num();
                        //保持弹窗时间 单位 毫秒
                        int delayMillis = keep_pop_se * 1000;
                        int lg_pop_ss = bean.getData().getLg_pop_ss();
                        if (is_show ==1){
                            if(lg_pop_ss == 1){
                                // The immediate open and the delayed open are independent, so with
                                // both switches on the activity can open twice.
                                RefundActivity.start2((Activity) context);
                            }
                            if(1==keep_pop_ss){  //保持弹窗开关
                                // keep_pop_num only gates whether the popup is scheduled, and at
                                // most one delayed open is scheduled per response. For example,
                                // keep_pop_se = 30 gives a 30000 ms delay.
                                if(keep_pop_num>0 && keep_pop_se>0) {
                                    //如果时间大于0 并且弹窗总数大于0  启动延迟后自动弹窗
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!TextUtils.isEmpty(token)) {
                                                RefundActivity.start2((Activity) context);
                                            }
                                        }
                                    }, delayMillis);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, so nothing is shown and the stored
                    // configuration is not replaced.
                    e.printStackTrace();
                }
            }
        });
    }
}
