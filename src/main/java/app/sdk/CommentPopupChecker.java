/*
 * Fetches the rating-guide configuration from the server and decides whether to open
 * TpxxtwCommentActivity. The callback parses the reply into TpxxtwAndroidCommentBean and stores it
 * in TpxxtwDataStore. It then walks the is_show, is_new_user and clear flags. Two
 * SharedPreferences counters carry state from one call to the next: "number" holds a new user back
 * for one call, and "commentcode" counts openings of the page, capped by pop_times.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.lib.tpxxtwmodel.TpxxtwAndroidCommentBean;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwui.TpxxtwCommentActivity;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

/**
 * 好评引导检查器
 *
 * <p>向服务器请求好评弹窗配置信息，根据返回的配置决定是否展示好评引导页面。</p>
 */
public class CommentPopupChecker {

    /**
     * 检查好评弹窗配置
     *
     * <p>向服务器请求好评弹窗配置信息，根据返回的配置决定是否展示好评引导页面。</p>
     *
     * <ul>
     *   <li><b>新用户：</b>SharedPreferences 的 "number" 小于 1 时只累加 "number"，不显示弹窗。</li>
     *   <li><b>显示次数：</b>"commentcode" 记录已显示次数，超过 {@code pop_times} 后不再显示。</li>
     *   <li><b>清除计数：</b>{@code clear} 为 1 时先将 "commentcode" 重置为 0。</li>
     * </ul>
     *
     * @param context 用于读写偏好设置和启动页面的 Activity 上下文
     * @param token   用户登录凭证
     */
    public static void checkCommentPopup(Context context,String token){
        Map map = ParamsBuilder.buildCommonParams();
        map.put("token", token);

        // The post is asynchronous; a failure is only logged, and no counter changes.
        TpxxtwUrlHttpUtil.post("sdk/androidComment", map, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMsg) {
                LogUtils.e("请求结果", errorMsg);
            }

            @Override
            public void onResponseData(String stringBack) {
                LogUtils.e("请求返回 TpxxtwAndroidCommentUtils response   --- >", stringBack);
                try {
                    JSONObject jsonObject = new JSONObject(stringBack);
                    // optInt yields 0 for a missing "code", so such a reply is skipped.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    Log.e("TpxxtwAndroidCommentUtils", "onResponseData: msg   --- > " + msg);

                    if (code == 1) {
                        Gson gson = new Gson();
                        TpxxtwAndroidCommentBean tpxxtwAndroidCommentBean = gson.fromJson(stringBack, TpxxtwAndroidCommentBean.class);
                        TpxxtwDataStore.getInstance().setAndroidCommentBean(tpxxtwAndroidCommentBean);
                        // The flags are strings compared with "1". A missing is_show or clear
                        // makes equals throw, the Throwable catch below ends the handling, and
                        // nothing opens.
                        String is_show = tpxxtwAndroidCommentBean.getData().getIs_show();
                        String isClear=tpxxtwAndroidCommentBean.getData().getClear();

                        if (is_show.equals("1")){
                            int pop_times=0;
                            String pop_tv=tpxxtwAndroidCommentBean.getData().getPop_times();
                            // An empty pop_times leaves the limit at 0, which allows a single
                            // opening. A non-numeric value makes Integer.valueOf throw, so the
                            // handling ends in the catch.
                            if (!TextUtils.isEmpty(pop_tv)){
                                pop_times=Integer.valueOf(tpxxtwAndroidCommentBean.getData().getPop_times()) ;
                            }
                            String is_new_user=tpxxtwAndroidCommentBean.getData().getIs_new_user();
                            Log.e("TpxxtwAndroidCommentUtils", "onResponseData:is_new_user --- > " + is_new_user);
                            if (is_new_user.equals("1")){
                                // For a new user, a first call with "number" below 1 only raises
                                // it to 1 and returns without showing anything. From the next call
                                // on, the normal counter check applies.
                                int number= (int) TpxxtwSharedPreferenceUtil.getPreference(context,"number",0);
                                Log.e("TpxxtwAndroidCommentUtils", "onResponseData: number"+number );
                                if (number<1) {
                                    number++;
                                    TpxxtwSharedPreferenceUtil.savePreference(context,"number",number);
                                }else {
                                    if (isClear.equals("1")){
                                        // With clear at 1 the counter is reset before it is read,
                                        // so the check sees 0 and the page opens again even if the
                                        // limit had been reached.
                                        TpxxtwSharedPreferenceUtil.savePreference(context,"commentcode",0);
                                        int commentcode= (int) TpxxtwSharedPreferenceUtil.getPreference(context,"commentcode",0);
                                        Log.e("TpxxtwAndroidCommentUtils", "onResponseData: commentcode   --- >  "+commentcode );
                                        // The check runs before the increment, so the page opens
                                        // while commentcode <= pop_times. With pop_times 3 it
                                        // opens at counts 0 to 3, four times, and then stays
                                        // closed.
                                        if (commentcode>pop_times){
                                            return;
                                        }
                                        // The context must be an Activity; a failed cast is caught
                                        // by the Throwable handler.
                                        TpxxtwCommentActivity.start((Activity) context);

                                        commentcode=commentcode+1;
                                        TpxxtwSharedPreferenceUtil.savePreference(context ,"commentcode",commentcode);
                                    }else {
                                        int commentcode= (int) TpxxtwSharedPreferenceUtil.getPreference(context,"commentcode",0);
                                        if (commentcode>pop_times){
                                            return;
                                        }
                                        TpxxtwCommentActivity.start((Activity) context);

                                        commentcode=commentcode+1;
                                        TpxxtwSharedPreferenceUtil.savePreference(context ,"commentcode",commentcode);
                                    }
                                }
                            }else {
                                // The same clear-then-check sequence as for new users, but without
                                // the one-call delay from "number".
                                if (isClear.equals("1")){
                                    TpxxtwSharedPreferenceUtil.savePreference(context,"commentcode",0);
                                    int commentcode= (int) TpxxtwSharedPreferenceUtil.getPreference(context,"commentcode",0);
                                    Log.e("TpxxtwAndroidCommentUtils", "onResponseData: commentcode   --- >  "+commentcode );
                                    if (commentcode>pop_times){
                                        return;
                                    }
                                    TpxxtwCommentActivity.start((Activity) context);

                                    commentcode=commentcode+1;
                                    TpxxtwSharedPreferenceUtil.savePreference(context ,"commentcode",commentcode);
                                }else {
                                    int commentcode= (int) TpxxtwSharedPreferenceUtil.getPreference(context,"commentcode",0);
                                    if (commentcode>pop_times){
                                        return;
                                    }
                                    TpxxtwCommentActivity.start((Activity) context);

                                    commentcode=commentcode+1;
                                    TpxxtwSharedPreferenceUtil.savePreference(context ,"commentcode",commentcode);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Throwable is caught, so JSON, cast, null and number errors all end with only
                    // a stack trace and no page.
                    e.printStackTrace();
                }

            }
        });
    }
}
