package app.sdk;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.common.lib.tpxxtwutils.LogUtils;

/**
 * Adjust 事件上报工具类
 *
 * <p>封装 Adjust SDK 的订单收益与安装引荐来源事件上报。</p>
 */
public class AdjustTracker {

    /**
     * 上报 Adjust 订单收益事件
     *
     * <p>设置订单 ID、收益金额与货币，并附带 order_sn 回调参数。</p>
     *
     * <p><b>注意：</b>money 必须能解析为 double，否则 {@link Double#valueOf(String)} 抛出异常。</p>
     *
     * @param money      订单金额，如 "170.0"
     * @param currency   货币代码
     * @param adjustToken Adjust 事件 Token
     * @param order_sn   订单 SN
     */
    public static void trackRevenue(String money, String currency, String adjustToken, String order_sn) {
        LogUtils.e("money  --->  " + money);
        LogUtils.e("Double  money  --->  " + Double.valueOf(money));
        LogUtils.e("adjustoken --->  " + adjustToken);
        AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
        adjustEvent.setOrderId(order_sn);
        adjustEvent.setRevenue(Double.valueOf(money), currency);
        adjustEvent.addCallbackParameter("order_sn", order_sn);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * 上报安装引荐来源事件到 Adjust
     *
     * <p>将引荐来源链接、点击时间和安装时间作为回调参数随事件上报。</p>
     *
     * @param adjustToken        Adjust 事件 Token
     * @param referrerUrl        安装引荐来源链接
     * @param referrerClickTime  点击引荐链接的时间
     * @param appInstallTime     应用安装时间
     */
    public static void trackInstallReferrer(String adjustToken, String referrerUrl, String referrerClickTime, String appInstallTime) {
        AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
        adjustEvent.addCallbackParameter("referrerUrl", referrerUrl);
        adjustEvent.addCallbackParameter("referrerClickTime", referrerClickTime);
        adjustEvent.addCallbackParameter("appInstallTime", appInstallTime);
        Adjust.trackEvent(adjustEvent);
    }

}
