/*
 * Holds message type names as public static String fields of a package-private class, so only this
 * package can read them; each value is the same text as its field name.
 */
package com.torbetor.tpxxtw;

class SendToGameType {
    /**
     * 登录、登出与账号切换
     */
    public static String login                  = "login";
    public static String logout                 = "logout";
    public static String switchAccount          = "switchAccount";

    /**
     * Value is "cache_change", matching the field name like every other entry.
     */
    public static String cache_change           = "cache_change";

    /**
     * 游戏缓存初始化
     */
    public static String cache_setup            = "cache_setup";

    /**
     * 游戏进行资源更新
     */
    public static String res_update             = "res_update";

    /**
     * 游戏上报
     */
    public static String gamereport             = "gamereport";

    /**
     * 支付
     */
    public static String pay             = "pay";

    /**
     * Value "chargeopen", spelled exactly like the field.
     */
    public static String chargeopen             = "chargeopen";


    /**
     * 清除本地缓存
     */
    public static String clean                  = "clean";
}
