/*
 * Logout callback in which only the failure method carries a message string.
 */
package com.common.lib.tpxxtwlistener;

public interface TpxxtwLogoutListener {
    void onLogoutSuccess();
    void onLogoutFailed(String errorMsg);


}
