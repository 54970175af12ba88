package com.common.lib.tpxxtwlistener;

/**
 * Success passes a key string; failure passes code, then message.
 */
public interface TpxxtwtokenSignLinstner {
    void tokenSignSuccess(String key);
    void tokenSignFailed(int code, String msg);

}
