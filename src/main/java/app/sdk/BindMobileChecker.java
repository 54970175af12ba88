/*
 * Asks the server whether the bind-phone guide should be shown and opens
 * TpxxtwCheckBindPhoneActivity when allowed. The reply is parsed into TpxxtwBindMobileBean and
 * stored in TpxxtwDataStore. Its pop_times limit is then compared with a "giftcode" counter kept
 * in SharedPreferences. The counter lives across calls, and each opening of the page raises it by
 * one until it passes the limit.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;

import com.common.lib.tpxxtwmodel.TpxxtwBindMobileBean;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwui.TpxxtwCheckBindPhoneActivity;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定弹窗检查器
 *
 * <p>向服务器请求手机绑定弹窗配置信息，根据服务器返回的配置决定是否展示手机绑定引导页面。</p>
 */
public class BindMobileChecker {

    /**
     * 检查手机绑定弹窗配置
     *
     * <p>向服务器请求手机绑定弹窗配置信息，根据返回的配置决定是否弹出手机绑定页面，
     * 已弹出次数记录在 SharedPreferences 的 "giftcode" 中。</p>
     *
     * @param token   用户登录凭证
     * @param context 用于读写偏好设置和启动手机绑定页面的 Activity 上下文
     */
    public static void checkBindMobilePopup(String token, Context context) {
        Map map = ParamsBuilder.buildCommonParams();
        map.put("build", "0");
        map.put("token", token);

        // The post is asynchronous and only the callback acts on the result; a failure is just
        // logged, so no page opens and the counter stays as it is.
        TpxxtwUrlHttpUtil.post("sdk/getBindMobilePopupConf", map, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMsg) {
                LogUtils.e("请求结果", errorMsg);
            }

            @Override
            public void onResponseData(String stringBack) {

                LogUtils.e("请求返回 TpxxtwBindMobileUtils response   --- >", stringBack);
                try {
                    JSONObject jsonObject = new JSONObject(stringBack);
                    // optInt gives 0 when "code" is missing, so such a reply counts as
                    // unsuccessful and is ignored.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        Gson gson = new Gson();
                        TpxxtwBindMobileBean tpxxtwBindMobileBean = gson.fromJson(stringBack, TpxxtwBindMobileBean.class);
                        // The bean is stored before any check, so it is kept even when no page
                        // ends up being shown.
                        TpxxtwDataStore.getInstance().setBindMobileBean(tpxxtwBindMobileBean);
                        int isShow = tpxxtwBindMobileBean.getData().getState();
                        tpxxtwBindMobileBean.getData().getState();
                        int popTimes = tpxxtwBindMobileBean.getData().getPop_times();
                        int is_bind = tpxxtwBindMobileBean.getData().getIs_bind();
                        //逻辑 先查询服务器确定时候可以展示 再查询有没有自己已经展示的个数
                        if (isShow == 1) {   //是否可以展示了
                            if (is_bind == 0) {     //是否绑定了 ，没有绑定 再判断弹出次数
                                // The counter is compared before it is incremented, so the page
                                // opens while giftcode <= popTimes. With popTimes 2 it opens at
                                // counts 0, 1 and 2, three times in all.
                                int giftcode = (int) TpxxtwSharedPreferenceUtil.getPreference(context, "giftcode", 0);
                                if (giftcode > popTimes) {
                                    return;
                                }
                                // The context must be an Activity; otherwise the cast throws, and
                                // only JSONException is caught here.
                                TpxxtwCheckBindPhoneActivity.start((Activity) context);

                                giftcode = giftcode + 1;
                                TpxxtwSharedPreferenceUtil.savePreference(context, "giftcode", giftcode);
                            } else {
                                // When is_bind isn't 0 the counter is first written as 0, so the
                                // read below yields 0. The page then opens whenever popTimes is 0
                                // or more, and the counter is left at 1.
                                TpxxtwSharedPreferenceUtil.savePreference(context, "giftcode", 0);
                                int giftcode = (int) TpxxtwSharedPreferenceUtil.getPreference(context, "giftcode", 0);
                                if (giftcode > popTimes) {
                                    return;
                                }
                                TpxxtwCheckBindPhoneActivity.start((Activity) context);
                                giftcode = giftcode + 1;
                                TpxxtwSharedPreferenceUtil.savePreference(context, "giftcode", giftcode);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
