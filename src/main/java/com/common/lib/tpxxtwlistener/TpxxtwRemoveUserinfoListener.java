/*
 * Passes an int code with a list of TpxxtwSelectPhoneBean items; it is the only listener here that
 * hands back a collection.
 */
package com.common.lib.tpxxtwlistener;

import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;

import java.util.List;

/**
 * 登出成功移除用户信息
 */
public interface TpxxtwRemoveUserinfoListener {
    void removeuserinfosuccess(int code,List<TpxxtwSelectPhoneBean> clearuserinfolist);
}
