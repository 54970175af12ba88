/*
 * Confirms an email binding with a code, using the email and name passed as intent extras. When a
 * token is saved in preferences, the password row is hidden and only the code is posted to
 * sdk/bindEmail. When no token is saved, the password row is shown and the password is posted as
 * well. A reply with code 1 saves the raw response under key_login_res and opens
 * TpxxtwFinishEmailFindActivity with the email, finishing this screen; any other code shows the
 * server message.
 */
package com.common.lib.tpxxtwui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ParamsBuilder;
import app.sdk.ResourceUtils;
import app.sdk.ToastUtils;

import dialog.DialogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxtwSDKVerifyEmaliCodeActivity extends TpxxtwBaseActivity {

    private RelativeLayout loginBackLayout;
    private EditText codeInput;
    private View verifyCodeButton;
    private TextView emailText;
    private String email;
    private String vcode;

    private String name;
    /**
     * Refers to this activity and serves as the Context for toasts, preferences and intents,
     * including inside the anonymous callbacks.
     */
    private Context activityContext = this;

    /**
     * Saved login token read in initData, or an empty string when none is saved. Whether it is
     * empty decides both the visible layout and which submit method runs.
     */
    private String token;

    private LinearLayout passwordLayout;
    private EditText passwordInputView;
    private String password;


    /**
     * Token path: an empty code shows account_vcode_null and sends nothing, and no password is
     * sent here.
     */
    private void submitVcode() {
        vcode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
            Toast.makeText(activityContext, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, String> params = ParamsBuilder.buildCommonParams();
            // onClick calls this method only when token is non-empty, so from there this check
            // always passes.
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            params.put("email", email);
            params.put("vcode", vcode);
            params.put("name", name);

            TpxxtwUrlHttpUtil.post("sdk/bindEmail", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
                @Override
                public void onFailureData(final int code, final String msg) {
                    DialogUtils.dismissLoading(3);
                    LogUtils.e("请求结果", msg);
                    // The failure message is only logged; the user sees the generic toast.
                    ToastUtils.showToast(TpxxtwSDKVerifyEmaliCodeActivity.this.activityContext);
                }

                @Override
                public void onResponseData(final String response) {
                    LogUtils.e("SDKVerifyEmaliCodeActiv", "onResponseData: response   ---  >   89 " + response);
                    LogUtils.e("请求结果", response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // optInt gives 0 when code is missing, so such a reply counts as a
                        // failure. A body that is not a JSON object throws JSONException, and then
                        // only the stack trace is printed, with no toast.
                        int code = object.optInt("code");
                        String msg = object.optString("msg");
                        if (code == 1) {
                            // The raw reply is stored under the same key the register screen uses
                            // for its login response.
                            TpxxtwSharedPreferenceUtil.savePreference(activityContext, "key_login_res", response);
                            Intent intent = new Intent(activityContext, TpxxtwFinishEmailFindActivity.class);
                            intent.putExtra("email", email);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            ToastUtils.showToast(TpxxtwSDKVerifyEmaliCodeActivity.this.activityContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    /**
     * Password path, used when no token is saved: the code and the password must both be
     * non-empty, and if either is missing the same vcode message is shown. Otherwise the request
     * is the same as submitVcode's plus a password field.
     */
    private void submitWithPassword() {
        vcode = codeInput.getText().toString().trim();
        password = passwordInputView.getText().toString().trim();
        if (TextUtils.isEmpty(vcode) || TextUtils.isEmpty(password)) {
            Toast.makeText(activityContext, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
        } else {

            HashMap<String, String> params = ParamsBuilder.buildCommonParams();
            // onClick reaches this method only when token is empty, so from there the token is
            // never added.
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            params.put("email", email);
            params.put("vcode", vcode);
            params.put("name", name);
            params.put("password", password);

            TpxxtwUrlHttpUtil.post("sdk/bindEmail", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
                @Override
                public void onFailureData(final int code, final String msg) {
                    DialogUtils.dismissLoading(3);
                    LogUtils.e("请求结果", msg);
                    ToastUtils.showToast(TpxxtwSDKVerifyEmaliCodeActivity.this.activityContext);
                }

                @Override
                public void onResponseData(final String response) {
                    LogUtils.e("SDKVerifyEmaliCodeActiv", "onResponseData: response   ---  >   89 " + response);
                    LogUtils.e("请求结果", response);
                    try {
                        // Parsed the same way as in submitVcode: a missing code reads as 0, and a
                        // parse error is printed without a toast.
                        JSONObject object = new JSONObject(response);
                        int code = object.optInt("code");
                        String msg = object.optString("msg");
                        if (code == 1) {
                            TpxxtwSharedPreferenceUtil.savePreference(activityContext, "key_login_res", response);
                            Intent intent = new Intent(activityContext, TpxxtwFinishEmailFindActivity.class);
                            intent.putExtra("email", email);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showToast(TpxxtwSDKVerifyEmaliCodeActivity.this.activityContext, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    @Override
    protected void initView() {
        codeInput = (EditText) findView("et_verifyemailcode");  // 验证码
        verifyCodeButton = findView("verifyemailcode_btn");
        emailText = (TextView) findView("text_verifyemailcode");  // 显示的文本
        passwordLayout = (LinearLayout) findView("et_verifyemailpsw_rl");
        passwordInputView = (EditText) findView("et_verifyemailpsw");


        loginBackLayout = (RelativeLayout) findView("iv_login_back_rl");// 返回整个区域
        // The back area simply finishes, returning to whatever screen started this one. Unlike the
        // verify button, it is bound here rather than in bindListeners.
        loginBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 选择密码 还是 验证码 来验证
        if (!TextUtils.isEmpty(token)) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // The default empty string means no token is saved, which selects the password path.
        token = (String) TpxxtwSharedPreferenceUtil.getPreference(activityContext, "token", "");
    }

    @Override
    protected void setContentLayout() {
        setLayoutByName("activity_verifyemalicode");
    }

    @Override
    protected void loadData() {
        // A missing extra leaves email or name null; a null email shows empty text, and the null
        // value goes into the request map as it is.
        email = getIntent().getStringExtra("email");
        name = getIntent().getStringExtra("name");
        emailText.setText(email);
    }

    @Override
    protected void bindListeners() {
        verifyCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Branches on the same token test as initView, so the request matches the fields the user
        // was shown.
        if (v.getId() == ResourceUtils.getIdId(activityContext, "verifyemailcode_btn")) {
            if (!TextUtils.isEmpty(token)) {
                submitVcode();
            } else {
                submitWithPassword();
            }
        }
    }
}
