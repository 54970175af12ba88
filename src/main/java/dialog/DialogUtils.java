/*
 * Keeps at most one loading dialog in a static field and drives it from a main-looper Handler.
 * showLoading closes any earlier dialog and shows a new one. The status methods, whatever their
 * names, all lead to result, with or without a callback: result swaps the spinner for a success or
 * failure text and posts closeRunnable. dismiss cancels that post, clears the field and closes the
 * dialog, whose listener runs the stored callback. The field and the views are touched without
 * locking, so calls belong on the main thread.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.sdk.ResourceUtils;

/**
 * Loading dialog shown over the screen given to showLoading. It can turn into a result (2 success,
 * 3 failure), which closes by itself after a moment; a callback given with the result runs when
 * it closes.
 */
public class DialogUtils {

    public interface DismissCallback {
        void dismiss();
    }

    public interface OnDismissListener extends DismissCallback {
    }

    /**
     * Only this value counts as success: 3 and any other number all show the failure text.
     */
    private static final int STATUS_SUCCESS = 2;
    /**
     * Milliseconds the result text stays up before closeRunnable closes the dialog.
     */
    private static final long RESULT_SHOW_TIME = 1000;

    /**
     * Bound to the main looper, so the delayed close runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static LoadingDialog dialog;

    private static final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public static void showLoading(Context context) {
        // Closes an earlier dialog first, running any callback it holds, so a second showLoading
        // never leaves an untracked dialog on screen.
        dismiss();
        dialog = new LoadingDialog(context);
        dialog.show();
    }

    public static void dismissLoading() {
        dismiss();
    }

    public static void dismissDialog() {
        dismiss();
    }

    public static void dismiss() {
        // Cancels a pending timed close so it cannot later fire against a dialog shown after this
        // call.
        handler.removeCallbacks(closeRunnable);
        if (dialog != null) {
            Dialog closing = dialog;
            // The field is cleared before closing, so a callback that calls showLoading or dismiss
            // finds no current dialog and its new one is not thrown away.
            dialog = null;
            // The dialog's dismiss listener runs the result's callback.
            closing.dismiss();
        }
    }

    public static void dismissLoading(int status) {
        result(status, null);
    }

    public static void dismissDialog(int status) {
        result(status, null);
    }

    public static void show(int status) {
        result(status, null);
    }

    public static void showStatus(int status) {
        result(status, null);
    }

    public static void showResult(int status) {
        result(status, null);
    }

    public static void showStatus(int status, DismissCallback callback) {
        result(status, callback);
    }

    public static void showResult(int status, DismissCallback callback) {
        showStatus(status, callback);
    }

    public static void showDialog(int status, OnDismissListener listener) {
        showStatus(status, listener);
    }

    /**
     * Turns the shown dialog into the result, which closes after a moment. With no dialog up
     * there is nothing to turn, and the callback runs at once.
     */
    private static void result(int status, DismissCallback callback) {
        // Drops an earlier timed close, so a second result restarts the full 1000 ms rather than
        // closing early.
        handler.removeCallbacks(closeRunnable);
        if (dialog == null) {
            if (callback != null) {
                callback.dismiss();
            }
            return;
        }
        // Replaces any callback from an earlier result on this dialog; only the latest one runs.
        dialog.onClose = callback;
        dialog.progressBar.setVisibility(View.GONE);
        // showStatus(2) shows dialog_utils_success; showStatus(3), or any other number, shows
        // dialog_utils_failure.
        dialog.textView.setText(ResourceUtils.getStringId(dialog.getContext(),
                status == STATUS_SUCCESS ? "dialog_utils_success" : "dialog_utils_failure"));
        handler.postDelayed(closeRunnable, RESULT_SHOW_TIME);
    }

    /**
     * Not cancelable, so the back key does not close it; it closes only through dismiss, called
     * directly or by the timed post.
     */
    private static class LoadingDialog extends Dialog {
        final ProgressBar progressBar;
        final TextView textView;
        DismissCallback onClose;

        LoadingDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(ResourceUtils.getLayoutId(context, "dialog_utils_loading"));
            // The transparent window background leaves only the layout's own drawing visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setCancelable(false);
            progressBar = findViewById(ResourceUtils.getIdId(context, "loading_progress"));
            textView = findViewById(ResourceUtils.getIdId(context, "loading_text"));
            textView.setText(ResourceUtils.getStringId(context, "dialog_utils_loading"));
            // Reads onClose when the close happens, so the callback that result set last is the
            // one that fires.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (onClose != null) {
                        onClose.dismiss();
                    }
                }
            });
        }
    }
}
