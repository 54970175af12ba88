package app.sdk;

import android.app.Activity;
import android.content.Context;

import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;

/**
 * FCM Token 上传工具类
 *
 * <p>从 Firebase 获取设备的 FCM Token，并连同 SDK 用户凭证上传到服务器。</p>
 */
public class FirebaseTokenUploader {

    /**
     * 获取并上传 Firebase FCM Token
     *
     * <ol>
     *   <li>通过 GoogleApiAvailability 请求 Google Play 服务可用。</li>
     *   <li>通过 FirebaseInstanceId 异步获取 FCM 令牌。</li>
     *   <li>将令牌连同 SDK Token 通过 HTTP POST 请求上传到服务器。</li>
     * </ol>
     *
     * <p>方法内部捕获并打印异常。</p>
     *
     * @param context  Activity 上下文，上传失败时也传给 {@code ToastUtils.show}
     * @param sdkToken SDK 用户凭证
     */
    public static void uploadFirebaseToken(final Context context, final String sdkToken) {
        LogUtils.e("TpxxtwFirebaseUtil", "getFirebaseToken");
        try {
            // 通过 GoogleApiAvailability 请求 Google Play 服务可用
            GoogleApiAvailability googleAPI = new GoogleApiAvailability();
            googleAPI.makeGooglePlayServicesAvailable((Activity) context);

            // 启用 Firebase Messaging 自动初始化
            FirebaseMessaging firebaseMessaging
                    = FirebaseMessaging.getInstance();
            firebaseMessaging.setAutoInitEnabled(true);

            // 获取 FCM Instance ID Token（异步回调）
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            // 获取最新的 FCM 注册令牌
                            String token = task.getResult().getToken();


                            HashMap<String, String> map = new HashMap<>();
                            map.put("token", sdkToken);
                            map.put("firebase_token", token);

                            TpxxtwUrlHttpUtil.post("sdk/upPushData", map, new TpxxtwCallBackUtil.CallBackStringWarp() {
                                @Override
                                public void onFailureData(int code, String errorMsg) {
                                    LogUtils.e("请求结果", errorMsg);
                                    ToastUtils.show(context);
                                }

                                @Override
                                public void onResponseData(String stringBack) {
                                    LogUtils.e("请求结果", stringBack);
                                }
                            });


                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
