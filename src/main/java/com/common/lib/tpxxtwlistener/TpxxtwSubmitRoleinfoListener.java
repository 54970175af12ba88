/*
 * Two argument-free callbacks reporting whether the role info submission succeeded or failed.
 */
package com.common.lib.tpxxtwlistener;

/**
 * 提交角色信息回调
 */
public interface TpxxtwSubmitRoleinfoListener {
    void submitRoleinfoSuccess();

    void submitRoleinfoerror();
}
