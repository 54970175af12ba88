/*
 * Token sign callback: success yields a key string, failure a code and a message.
 */
package com.common.lib.tpxxtwlistener;

public interface TpxxtwTokenSignListener {
    void tokenSignSuccess(String key);
    void tokenSignFailed(int code, String msg);

}
