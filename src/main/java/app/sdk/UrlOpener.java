/*
 * Hands a URL to whatever app handles ACTION_VIEW for it. An empty URL or one with no app to open
 * it ends quietly, and the caller gets no result either way.
 */
package app.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 用浏览器打开网页（ACTION_VIEW）。open 与 openUrl 做同一件事。
 */
public class UrlOpener {

    public static void open(Activity activity, String url) {
        // A null or empty URL returns before any Intent is built, so nothing is started and
        // nothing is logged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Uri.parse does not check the text. A string that no installed app can handle only
            // reaches the catch below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // 没有能打开该地址的应用
            e.printStackTrace();
        }
    }

    public static void openUrl(Activity activity, String url) {
        open(activity, url);
    }
}
