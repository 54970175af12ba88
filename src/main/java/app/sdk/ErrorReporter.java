/*
 * Sends an error message and its type to the sdk/getAndroidError endpoint, added to the common
 * request parameters. Both success and failure are only logged, with no retry.
 */
package app.sdk;

import android.util.Log;

import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;

import java.util.Map;

/**
 * 错误上报工具类
 *
 * <p>将应用运行时的错误信息上报到服务器。</p>
 */
public class ErrorReporter {

    /**
     * 上报错误信息
     *
     * <p>将错误信息和错误类型通过 HTTP POST 请求上报到服务器。</p>
     *
     * @param errors    错误信息字符串
     * @param error_type 错误类型标识字符串
     */
    public static void reportError(String errors, String error_type) {
        Map map = ParamsBuilder.buildCommonParams();
        map.put("error", errors);
        map.put("error_type", error_type);

        // The post is asynchronous, so reportError returns before the report is delivered.
        TpxxtwUrlHttpUtil.post("sdk/getAndroidError", map, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMsg) {
                LogUtils.e("请求结果", errorMsg);
            }

            @Override
            public void onResponseData(String stringBack) {
                Log.e("TpxxtwErrorsubmitUtils", "onResponseData:response   --- > " + stringBack);
            }
        });
    }
}
