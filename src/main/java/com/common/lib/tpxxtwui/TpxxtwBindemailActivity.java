/*
 * Lets the user attach an email address to the account. Tapping send posts the email and an
 * account name to user/sendEmailVcode and starts a countdown on the button when the server
 * accepts. Confirming posts the email, the code, the name and the token, when one exists, to
 * sdk/bindEmail and finishes on code 1. initData chooses the name, and every click re-reads both
 * input fields before dispatching.
 */
package com.common.lib.tpxxtwui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ToastUtils;
import app.sdk.ResourceUtils;
import app.sdk.ParamsBuilder;

import dialog.DialogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxtwBindemailActivity extends TpxxtwBaseActivity {
    private EditText emailEdit;
    private EditText vcodeEdit;
    private TextView sendCodeButton;
    private TextView confirmButton;
    private View backLayout;
    /**
     * Volatile because the countdown thread and the UI thread both read and write these two
     * fields.
     */
    private volatile boolean counting = true;
    private volatile int countdown = 62;
    private String  loginChannel;

    private String email;
    private String vcode;
    private String token;
    /**
     * Account name sent with both requests; chosen once in initData.
     */
    private String name;


    @Override
    protected void initViews() {
        confirmButton = (TextView) findViewByName("confirmtext");
        sendCodeButton = (TextView) findViewByName("getsmscode_btn");
        emailEdit = (EditText) findViewByName("et_user_name");
        vcodeEdit = (EditText) findViewByName("et_user_psd");
        backLayout = findViewByName("iv_login_back_rl");


    }

    @Override
    protected void initData() {
        // Stored token with an empty-string default; bindEmail sends it only when non-empty.
        token = (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "token", "");
        loginChannel = TpxxtwDataStore.getInstance().getUserInfo().getLogin_channel();
        // Both the "4" login-channel branch and the other branch run the same steps: the non-empty
        // "account" preference wins, otherwise the data store's user name is used.
        if ("4".equals(loginChannel)) {
            if (!TextUtils.isEmpty((String) TpxxtwSharedPreferenceUtil.getPreference(this, "account", ""))) {
                name = (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "account", "");
                if (TextUtils.isEmpty(name)) {
                    name = TpxxtwDataStore.getInstance().getUserInfo().getName();
                }
            } else {
                name = TpxxtwDataStore.getInstance().getUserInfo().getName();
            }
        } else {
            if (!TextUtils.isEmpty((String) TpxxtwSharedPreferenceUtil.getPreference(this, "account", ""))) {
                name = (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "account", "");
                if (TextUtils.isEmpty(name)) {
                    name = TpxxtwDataStore.getInstance().getUserInfo().getName();
                }
            } else {
                name = TpxxtwDataStore.getInstance().getUserInfo().getName();
            }
        }
    }

    @Override
    protected void setContentLayout() {
        setContentViewByName("activity_bindemail");
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void setListeners() {
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * Resets the flag and the counter before starting the thread, so each start counts from 62;
     * the button shows 61S down to 0S, then re-enables when the value reaches -1.
     */
    public void startCountdown() {
        counting = true;
        countdown = 62;
        sendCodeButton.setEnabled(false);

        // The worker sleeps off the main thread and posts each label change back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (counting) {
                    countdown--;

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stopping is decided on the UI thread, so the loop can run one more
                            // pass after this update before it sees counting set to false.
                            if (countdown < 0) {
                                counting = false;
                                sendCodeButton.setEnabled(true);
                                sendCodeButton.setText(R.string.get_vcode);
                            } else {
                                sendCodeButton.setText(countdown + "S");
                            }
                        }
                    });

                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed and read on every click, including the back row, so the handlers
        // always see the current input.
        email = emailEdit.getText().toString().trim();
        vcode = vcodeEdit.getText().toString().trim();

        if (v.getId() == ResourceUtils.getIdId(activity, "getsmscode_btn")) {
            sendEmailVcode();
        } else if (v.getId() == ResourceUtils.getIdId(activity, "confirmtext")) {
            bindEmail();
        } else if (v.getId() == ResourceUtils.getIdId(activity, "iv_login_back_rl")) {
            finish();
        }
    }

    /**
     * Only the email is checked here; the request carries the common params plus email and name.
     */
    private void sendEmailVcode() {
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(activity, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = ParamsBuilder.buildCommonParams();

        params.put("email", email);
        params.put("name", name);

        TpxxtwUrlHttpUtil.post("user/sendEmailVcode", params, new TpxxtwCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String msg) {
                LogUtils.e("请求结果", msg);
                ToastUtils.showFailure(activity);
                DialogUtils.dismissLoading();
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果", response);

                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    String msg = obj.optString("msg");

                    // The success toast shows first, then the countdown starts and disables the
                    // button.
                    if (code == 1) {
                        Toast.makeText(activity, R.string.email_send_finsh, Toast.LENGTH_SHORT).show();
                        startCountdown();
                    } else {
                        ToastUtils.showMessage(activity,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires a non-empty email and code; each missing value gets its own toast and stops the
     * request.
     */
    private void bindEmail() {

        if (TextUtils.isEmpty(email)) {
            Toast.makeText(activity, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            Toast.makeText(activity, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = ParamsBuilder.buildCommonParams();
        // The token key is left out entirely when no token is stored, rather than sent empty.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        params.put("email", email);
        params.put("vcode", vcode);
        params.put("name", name);

        TpxxtwUrlHttpUtil.post("sdk/bindEmail", params, new TpxxtwCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String msg) {
                DialogUtils.dismissDialog(3);
                LogUtils.e("请求结果", msg);
                ToastUtils.showFailure(activity);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    String msg = obj.optString("msg");
                    // Success closes the screen without a toast; any other code shows the server's
                    // msg, and an unparseable body is only printed.
                    if (code == 1) {
                        finish();
                    } else {
                        ToastUtils.showMessage(activity,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }
}
