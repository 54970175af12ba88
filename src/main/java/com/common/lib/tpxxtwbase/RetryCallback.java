package com.common.lib.tpxxtwbase;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwutils.LogUtils;

class RetryCallback  extends TpxxtwCallBackUtil.CallBackStringWarp{ final   TpxxtwBaseCommonApi api;
    final  Activity activity;

    RetryCallback(TpxxtwBaseCommonApi api, Activity activity) {
        this.api = api;
        this.activity = activity;
    }

    @Override
    public void onFailureData(int code, String error) {
        LogUtils.e("请求返回",error);
        // failedRequests lives on the shared api and is also incremented by ActivateCallback. Failures of
        // either request use up the same budget, and a retry is posted only while failedRequests stays
        // below 3.
        api.failedRequests++;
        if(api.failedRequests < 3  ){

            // new Handler() binds to the calling thread's Looper. This callback must run on a
            // Looper thread, or the constructor throws.
            new Handler().postDelayed(new RetryTask(this),1000);
        }
    }

    @Override
    public void onResponseData(String response) {
        Log.e("TpxxtwBaseCommonApi", "onResponseData:response-- >  " + response);
    }
}
