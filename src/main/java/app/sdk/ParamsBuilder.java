/*
 * Builds request data for the server. One method returns a map of common game, device and user
 * fields, which callers extend before posting. The other returns a signed relative URL for opening
 * a web page with the current session. buildJumpUrl reads the token from preferences and the user
 * name from the shared data store, while buildCommonParams reads only the data store.
 */
package app.sdk;

import android.content.Context;

import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 构建参数
 */
public class ParamsBuilder {
    /**
     * Returns a relative path and query string. Token, name and redirect_uri are URL-encoded, and
     * timestamp, random value and signature are appended unencoded. jumpUrl should already contain
     * a query string, because the language is appended with "&".
     */
    public static String buildJumpUrl(String jumpUrl, Context context) {
        String token = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "token", "");
        String usernameData = "";
        if (TpxxtwDataStore.getInstance().getUserInfo() != null && TpxxtwDataStore.getInstance().getUserInfo().getName() != null) {
            usernameData = TpxxtwDataStore.getInstance().getUserInfo().getName();
        }
        String redirect_uri = jumpUrl + "&" + "language=" + DefaultLocaleUtils.getLanguage();
        String vtimestamp = System.currentTimeMillis() + "";
        // Yields a six-digit number: r in [0,1) gives r*9+1 in [1,10), and multiplying by 100000
        // then truncating gives 100000 to 999999. For example, r = 0.5 gives 550000.
        String vrand = (int) ((Math.random() * 9 + 1) * 100000) + "";
        // The signature covers the timestamp string followed directly by the random string, with
        // no separator, so the server must join them the same way.
        String vsign = SignUtils.sign(vtimestamp + vrand);
        String url = "sdk/jump2wap?token=" + encode(token) + "&name=" + encode(usernameData) + "&redirect_uri=" + encode(redirect_uri) + "&platform=sdk&origin=sdk&vtimestamp=" + vtimestamp + "&vrand=" + vrand + "&vsign=" + vsign;
        LogUtils.e("URL--->", url);
        return url;
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the checked exception is rethrown
     * unchecked. URLEncoder turns spaces into "+".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns a new map on each call. If either game params or device info is missing, the map is
     * empty. The game id is sent under both "gid" and "game_id".
     */
    public static HashMap<String, String> buildCommonParams() {
        TpxxtwDataStore dataStore = TpxxtwDataStore.getInstance();
        HashMap<String, String> paramsMap = new HashMap<>();
        if (dataStore.getGameParams() != null && dataStore.getDeviceInfo() != null) {
            paramsMap.put("pid", dataStore.getGameParams().getPid());
            paramsMap.put("gid", dataStore.getGameParams().getGid());
            paramsMap.put("game_id", dataStore.getGameParams().getGid());
            paramsMap.put("company_id", dataStore.getGameParams().getCompany_id());
            paramsMap.put("version", dataStore.getDeviceInfo().getVersion());
            paramsMap.put("refer", "google");
            paramsMap.put("device", dataStore.getDeviceInfo().getDevice());
            paramsMap.put("device_brand", dataStore.getDeviceInfo().getDevice_brand());
            paramsMap.put("device_manufacturer", dataStore.getDeviceInfo().getDevice_manufacturer());
            paramsMap.put("device_model", dataStore.getDeviceInfo().getDevice_model());
            paramsMap.put("device_id", dataStore.getDeviceInfo().getDevice_id());
            paramsMap.put("device_os", dataStore.getDeviceInfo().getSystem_version());
            paramsMap.put("platform_id", dataStore.getPlatformId());
            paramsMap.put("adid", dataStore.getDeviceInfo().getAdid());
            paramsMap.put("google_adid", dataStore.getDeviceInfo().getGoogle_id());
            // User id and token are added only when user info exists. Callers that put their own
            // "token" afterwards replace this value.
            if (dataStore.getUserInfo() != null) {
                paramsMap.put("used_id", dataStore.getUserInfo().getId());
                paramsMap.put("token", dataStore.getUserInfo().getToken());
            }
        }
        return paramsMap;
    }
}
