/*
 * Receives the result of the Facebook login started from the menu activity and, on success, turns
 * it into a bind request. The Facebook access token is sent as id_token, together with the
 * activity's session token, user name and login channel, and channel_id "2" marks Facebook. The
 * server reply goes to FacebookBindResponseCallback, which is given this object so it can reach
 * the same activity.
 */
package com.common.lib.tpxxtwui;

import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import app.sdk.ParamsBuilder;

import java.util.HashMap;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final TpxxtwMenuActivity activity;

    FacebookLoginCallback(TpxxtwMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        //get access token
        String idToken = accessToken.getToken();
        HashMap<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("token", activity.token);
        params.put("id_token", idToken);
        params.put("name", activity.userName);
        params.put("channel_id", "2");
        params.put("login_channel", activity.loginChannel);
        //"1":google //"2":facebook //"3": 平台账号 //"4":游客

        TpxxtwUrlHttpUtil.post("sdk/bindThirdUser", params, new FacebookBindResponseCallback(this)
        );
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {

    }
}
