/*
 * Handles the reply to the activation request. On failure it tells the listener and, while the
 * shared api's failedRequests count is below 3, posts an ActivateRetryTask that sends the same
 * request again a second later. On a non-null reply it parses a TpxxtwActiveUrlInfoBean and stores
 * its data in the TpxxtwDataStore singleton. It then creates the Facebook event logger if it is
 * missing, runs a one-time local login reset, starts getSwitch, and reports success or error to
 * the listener.
 */
package com.common.lib.tpxxtwbase;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.common.lib.tpxxtwlistener.TpxxtwActiveListener;
import com.common.lib.tpxxtwmodel.TpxxtwActiveUrlInfoBean;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwFastJson;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.common.lib.tpxxtwwidget.TpxxtwFloatMenuManager;
import com.facebook.appevents.AppEventsLogger;

class ActivateCallback extends TpxxtwCallBackUtil.CallBackStringWarp {

  final   TpxxtwBaseCommonApi api;
  final   TpxxtwActiveListener listener;
  final Activity activity;

      ActivateCallback(TpxxtwBaseCommonApi api, TpxxtwActiveListener listener, Activity activity) {
          this.api = api;
          this.listener = listener;
          this.activity = activity;
      }

      @Override
          public void onFailureData(int code, String error) {
              LogUtils.e("请求返回", error);
              listener.initError();
              // The counter is never reset in this class, so repeated failures end the retries:
              // the first failure makes it 1 and retries, the second makes it 2 and retries, and
              // the third makes it 3 and stops.
              api.failedRequests++;
              if (api.failedRequests < 3) {

                  // The no-argument Handler binds to the calling thread's Looper, so this callback
                  // must run on a thread that has one, such as the main thread.
                  new Handler().postDelayed(new ActivateRetryTask(this), 1000);
              }
          }

          @Override
          public void onResponseData(String response) {
              if (response != null) {
                  LogUtils.e("请求返回激活   --- > ", response);
                  TpxxtwActiveUrlInfoBean tpxxtwActiveUrlInfoBean =
                          TpxxtwFastJson.parseObject(response, TpxxtwActiveUrlInfoBean.class);
                  TpxxtwDataStore.getInstance().setUrlData(tpxxtwActiveUrlInfoBean.getData());
                  if (TpxxtwDataStore.getInstance().getFbLogger() == null) {
                      TpxxtwDataStore.getInstance().setFbLogger(AppEventsLogger.newLogger(api.mContext));
                  }
                  String token = (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "token", "");
                  String clear = (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "clear", "");
                  // The saved "clear" flag makes the reset below happen only once. After a stored
                  // token is wiped, "clear" is saved, so later activations skip the reset. With no
                  // stored token nothing is wiped and the flag stays empty.
                  if (TextUtils.isEmpty(clear)) {
                      LogUtils.e("TpxxtwBaseCommonApi", "onResponseData: clear -- > ");
                      if (!TextUtils.isEmpty(token)) {
                          LogUtils.e("TpxxtwBaseCommonApi", "onResponseData: token  --- >" + "为空");
                          TpxxtwDataStore.getInstance().setLogin(false);
                          TpxxtwSharedPreferenceUtil.savePreference(activity, "token_expire", 0L);
                          TpxxtwSharedPreferenceUtil.savePreference(activity, "token", "");
                          TpxxtwSharedPreferenceUtil.savePreference(activity, "key_login_res", "");
                          TpxxtwFloatMenuManager.getInstance().destroyFloatView();

                          api.tpxxtwfacebookLogout();
                          TpxxtwSharedPreferenceUtil.savePreference(activity, "clear", "clear");
                      }
                  }
                  // getSwitch is started for every non-null reply, whatever the result code is.
                  api.getSwitch(activity);
                  // Only code 1 counts as success. Any other code still stores the data and starts
                  // getSwitch, but the listener gets initError.
                  if (tpxxtwActiveUrlInfoBean.getCode() == 1) {
                      listener.initSuccess(TpxxtwDataStore.getInstance().getUrlData().getVersion_update());

                  } else {
                      listener.initError();
                  }
                  TpxxtwDataStore.getInstance().getFbLogger().logEvent("fb_mobile_activate_app");
              } else {
                  listener.initError();
                  LogUtils.e("请求返回", "返回空");
              }
          }
      }
