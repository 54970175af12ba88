/*
 * Payment result callback: success gives a message, failure gives a code and a message.
 */
package com.common.lib.tpxxtwlistener;

public interface TpxxtwOnPayListener {
    void onSuccess(String msg);

    void onFailed(int code, String msg);
}
