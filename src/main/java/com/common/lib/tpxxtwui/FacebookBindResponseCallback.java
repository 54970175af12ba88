/*
 * Handles the server reply to a Facebook account-bind request made by FacebookLoginCallback, and
 * reaches the menu activity through that callback's activity field for its context and to close
 * it. A parsed reply shows the server's msg and then finishes the activity. Only code 1 also
 * stores data.token in preferences, replacing the token that loadBindState read. A reply that is
 * not valid JSON only prints the stack trace and leaves the screen open.
 */
package com.common.lib.tpxxtwui;

import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookBindResponseCallback extends TpxxtwCallBackUtil.CallBackStringWarp {
    final FacebookLoginCallback loginCallback;

    FacebookBindResponseCallback(FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onFailureData(int code, String message) {
        LogUtils.e("请求结果",message);
        ToastUtils.showFailure(loginCallback.activity.context);
    }

    @Override
    public void onResponseData(String response) {
        LogUtils.e("请求结果  facgbookBind  -- >",response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if(code==1){
                JSONObject dataObject = jsonObject.optJSONObject("data");
                String token = dataObject.optString("token");
                TpxxtwSharedPreferenceUtil.savePreference(loginCallback.activity.context,"token",token);
                ToastUtils.show(loginCallback.activity.context,msg);
            }else {
                ToastUtils.show(loginCallback.activity.context,msg);
            }
            loginCallback.activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
