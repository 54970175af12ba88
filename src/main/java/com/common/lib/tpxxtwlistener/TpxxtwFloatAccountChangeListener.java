/*
 * Two no-argument callbacks that report success or failure with no details.
 */
package com.common.lib.tpxxtwlistener;

/**
 * 游戏中修改绑定账号完成
 */
public interface TpxxtwFloatAccountChangeListener {
    void onsuccess();
    void onfailed();
}
