package com.common.lib.tpxxtwnet;

/**
 * 网络请求回调。两个方法都在主线程调用。
 */
public class TpxxtwCallBackUtil {

    public static abstract class CallBackStringWarp {

        /**
         * @param code         HTTP 状态码；请求没有得到应答时为 -1
         * @param errorMessage 失败说明
         */
        public abstract void onFailureData(int code, String errorMessage);

        /**
         * @param response HTTP 200 的应答原文
         */
        public abstract void onResponseData(String response);
    }
}
