/*
 * Facebook login callback delivering a LoginResult, a cancellation or a failure message.
 */
package com.common.lib.tpxxtwlistener;

import com.facebook.login.LoginResult;

public interface TpxxtwFaceBookLoginListener {
    void onSuccess(LoginResult loginResult);

    void onCancel();

    void onFailed(String msg);
}
