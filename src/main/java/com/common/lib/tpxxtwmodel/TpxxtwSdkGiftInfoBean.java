package com.common.lib.tpxxtwmodel;

/**
 * The comment gift shown on the gift page; one instance; nothing in the app fills it.
 */
public class TpxxtwSdkGiftInfoBean {

    private static final TpxxtwSdkGiftInfoBean instance = new TpxxtwSdkGiftInfoBean();

    public static TpxxtwSdkGiftInfoBean getInstance() {
        return instance;
    }

    private String comment_remark;

    public String getComment_remark() {
        return comment_remark;
    }
}
