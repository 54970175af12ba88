/*
 * Shows a two-button exit prompt built from the "dialog_exit" layout. Both buttons are found by
 * resource name and send their clicks to onClick. Confirm finishes the host activity and then runs
 * the supplied callback, while cancel only dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.common.lib.tpxxtwbase.BaseDialog;

import app.sdk.ResourceUtils;

public class ExitDialog extends BaseDialog implements View.OnClickListener {
    private Button exitConfirmButton;
    private Button exitCancelButton;
    private Activity activity;
    private Runnable onConfirm;

    /**
     * The activity is kept for the id lookups in onClick and for finishing it on confirm; onConfirm
     * then ends the game.
     */
    public ExitDialog(Activity activity, Runnable onConfirm) {
        super(activity);
        this.activity = activity;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initContentView() {
        setContentLayout("dialog_exit");
    }

    @Override
    protected void initListeners() {
        // Relies on initViews having assigned both buttons first, or these calls throw
        // NullPointerException.
        this.exitConfirmButton.setOnClickListener(this);
        this.exitCancelButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        this.exitConfirmButton = (Button) findViewByName("exit_confirm_btn");
        this.exitCancelButton = (Button) findViewByName("exit_cancel_btn");
    }

    @Override
    protected void loadImages() {
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click and compared with the clicked view, so these
        // names must match those used in initViews.
        if (view.getId() == ResourceUtils.getIdId(this.activity, "exit_confirm_btn")) {
            // This branch never calls dismiss itself, and any exception from finish or the
            // callback is only logged at info level.
            try {
                // Confirm finishes the activity and then lets the caller end the game.
                this.activity.finish();
                this.onConfirm.run();
            } catch (Exception e) {
                Log.i("error", e.getMessage());
            }
        } else if (view.getId() == ResourceUtils.getIdId(this.activity, "exit_cancel_btn")) {
            dismiss();
        }
    }
}
