/*
 * The public entry point for Google and Facebook sign-in, Facebook result handling, Facebook token
 * signing and the floating view. Every override passes its arguments unchanged to the base class
 * implementation. The constructor calls initGoogleAuth with the given context, so that setup runs
 * when the object is created.
 */
package sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.lib.tpxxtwbase.TpxxtwBaseCommonApi;
import com.common.lib.tpxxtwlistener.TpxxtwFaceBookLoginListener;
import com.common.lib.tpxxtwlistener.TpxxtwTokenSignListener;

public class PlatformApi extends TpxxtwBaseCommonApi {
    public PlatformApi(Context context) {
        initGoogleAuth(context);
    }

    @Override
    public void tpxxtwinitGoogleLogin(Context context) {
        super.tpxxtwinitGoogleLogin(context);
    }

    @Override
    public void googleLogin(Activity activity) {
        super.googleLogin(activity);
    }

    @Override
    public void tpxxtwfacebookLogin(Activity activity, TpxxtwFaceBookLoginListener listener) {
        super.tpxxtwfacebookLogin(activity, listener);
    }

    /**
     * Takes the request code, result code and intent of an activity result and hands them to the
     * base class for the Facebook flow.
     */
    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        super.onFacebookResult(requestCode, resultCode, data);
    }

    @Override
    public void showFloatView(Activity activity) {
        super.showFloatView(activity);
    }

    @Override
    public void tpxxtwfbTokenSign(TpxxtwTokenSignListener listener, String loginWay, String accountCache) {
        super.tpxxtwfbTokenSign(listener, loginWay, accountCache);
    }
}
