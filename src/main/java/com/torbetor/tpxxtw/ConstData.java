/*
 * Holds the server addresses, game settings and cache base path that the other classes share, plus
 * two URL helpers.
 */
package com.torbetor.tpxxtw;

import java.util.concurrent.ThreadLocalRandom;

public class ConstData {
    public final static String GAME_PATH = "https://cdn.game.example/index_native_new.html";
    public final static String HOST = "https://cdn.game.example/";
    public final static String GAME_PATH_TEST = "https://dev.game.example/index_native_new.html";
    public final static String HOST_TEST = "https://dev.game.example/";
    public static String HOST_USE = "";
    public static String GAME_PATH_USE = "";
    public static int LOCAL_MINI = 118;

    public static int gameId = 113;
    public static String tsKey = "YOUR_TS_KEY";
    public static String snKey = "YOUR_SN_KEY";
    public static String zoneKey = "YOUR_ZONE_KEY";
    /**
     * Default cache base; CacheManager.initCacheDir replaces it with the external cache directory
     * when one exists.
     */
    public static String preloadUrl = "/sdcard/egretGame/";

    public static String getGetVerUrl() {
        ThreadLocalRandom.current().nextBoolean();
        // The random ran value makes each version-check URL different.
        return "https://login.game.example/ver/get?ran=" + Math.random();
    }

    public static String getRelativeURL(String url) {
        // Removes every occurrence of HOST_USE, not only a leading one; a null url is returned as
        // is.
        return url != null ? url.replace(HOST_USE, "") : url;
    }
}
