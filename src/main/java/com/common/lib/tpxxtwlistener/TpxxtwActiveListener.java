/*
 * Init callback: initSuccess receives an int code, and initError takes no arguments.
 */
package com.common.lib.tpxxtwlistener;

public interface TpxxtwActiveListener {
    void initSuccess(int code);
    void initError();
}
