/*
 * Login callback: success carries a client id, a game token and a code.
 */
package com.common.lib.tpxxtwlistener;

public interface TpxxtwAppLoginListener {
    void onLoginSuccess(String clientID, String gameToken, int code);

    void onLoginFailed(int code, String msg);
}
