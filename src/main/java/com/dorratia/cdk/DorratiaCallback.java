package com.dorratia.cdk;

/**
 * What the aggregator tells the game. Init and pay codes are 0 on success; a login code is -997 on
 * success. onLoginResult arrives on a worker thread.
 */
public interface DorratiaCallback {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, LoginParams params);

    void onSwitchAccount(LoginParams params);

    void onLogout();

    void onExit();

    void onPayResult(int code, String msg);

    void onGamePay(Boolean isShow);
}
