/*
 * Has a single no-argument success method and no failure method.
 */
package com.common.lib.tpxxtwlistener;

/**
 * 删除账户监听
 */
public interface TpxxtwDeleteaccountlistener {
    void deleteaccountsuccess();
}
