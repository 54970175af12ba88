/*
 * Two argument-free callbacks for success or error, passing no code or message.
 */
package com.common.lib.tpxxtwlistener;

/**
 * 判断TOKEN是否有登录过的监听
 */
public interface TpxxtwServiceLoginListener {
    void serviceloginsucces();

    void serviceloginerror();
}
