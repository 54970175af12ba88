/*
 * Shows short toasts through one method. Every overload ends in show(Context, String), the only
 * place that builds a Toast, so any change to duration or style there applies to all of them.
 */
package app.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 *
 * <p>只带 Context 的方法都用于请求失败，显示同一句固定提示；带文字的方法显示该文字。</p>
 */
public class ToastUtils {

    /**
     * The message is a fixed English literal and is not read from resources, so it reads the same
     * on every device language. Every method without a text argument shows this message.
     */
    private static final String REQUEST_FAILED = "Request failed, please check the network and try again";

    public static void show(Context context, String message) {
        // Toast.makeText needs a thread with a Looper, normally the main thread. Calling any
        // method here from a plain background thread fails.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context) {
        show(context, REQUEST_FAILED);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context) {
        show(context, REQUEST_FAILED);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showRequestFailed(Context context) {
        show(context, REQUEST_FAILED);
    }

    public static void showRequestError(Context context) {
        show(context, REQUEST_FAILED);
    }

    public static void showNetworkError(Context context) {
        show(context, REQUEST_FAILED);
    }

    public static void showFailure(Context context) {
        show(context, REQUEST_FAILED);
    }

    public static void showError(Context context) {
        show(context, REQUEST_FAILED);
    }
}
