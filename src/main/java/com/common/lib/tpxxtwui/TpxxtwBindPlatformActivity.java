/*
 * Lets the user attach a platform account name and password to the current session token. The bind
 * button runs checkInput, which stops at the first failed rule with a toast and otherwise calls
 * bindPlatform. bindPlatform posts name, password and the stored token to sdk/bindPt. On code 1 it
 * saves the returned token, updates the user name in the data store, puts the new account at the
 * front of the saved "selectphone" list and finishes. The back key is ignored, so the close icon
 * or its layout are the only ways out.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ToastUtils;
import app.sdk.ResourceUtils;
import app.sdk.ParamsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxtwBindPlatformActivity extends TpxxtwBaseActivity {
    private EditText passwordEdit;
    private TextView registerText;
    private EditText nameEdit;
    private View bindButton;
    private View closeButton;
    private RelativeLayout closeLayout;
    private EditText confirmPasswordEdit;

    /**
     * These three fields are filled by checkInput and read later by bindPlatform and its callback,
     * so they hold the values that passed validation.
     */
    private String password;
    private String name;
    private String confirmPassword;

    /**
     * Opens this screen with CLEAR_TOP for request code 1002 and immediately finishes the calling
     * activity; a null activity does nothing.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, TpxxtwBindPlatformActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activity.startActivityForResult(intent, 1002);
            activity.finish();
        }
    }


    @Override
    protected void initViews() {
        passwordEdit = (EditText) findViewByName("et_user_psd");
        registerText = (TextView) findViewByName("tv_register");
        nameEdit = (EditText) findViewByName("et_user_name");
        bindButton = findViewByName("tv_bind_platform");
        closeButton = findViewByName("iv_close");
        closeLayout = (RelativeLayout) findViewByName("iv_close_rl");
        confirmPasswordEdit = (EditText) findViewByName("et_useragain_psd");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setContentLayout() {
        setContentViewByName("activity_sdk_bind_platform");
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void setListeners() {
        bindButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    /**
     * Only the bind button and the two close views have listeners, so other ids fall through with
     * no effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getIdId(this, "tv_bind_platform")) {
            checkInput();
        } else if (v.getId() == ResourceUtils.getIdId(activity, "iv_close") || v.getId() == ResourceUtils.getIdId(activity, "iv_close_rl")) {
            finish();
        }
    }

    /**
     * Empty override consumes the back key instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Checks run in a fixed order: empty name, empty password, name under 6, password under 6,
     * empty confirmation, mismatch. Example: name "abc" with an empty password shows the
     * empty-password toast, because emptiness is tested before length.
     */
    private void checkInput() {//校验输入
        name = nameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {

            Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Lengths are measured after trimming, so "  abcde " counts as 5 and is rejected.
        if (name.length() < 6) {
            Toast.makeText(this, R.string.login_account_less6, Toast.LENGTH_SHORT).show();

            return;
        }
        if (password.length() < 6) {
            Toast.makeText(this, R.string.login_psd_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();

            return;
        }
        // Comparison is case-sensitive and done on trimmed values.
        if (!password.equals(confirmPassword)) {
            Toast.makeText(this, R.string.login_psd_not_equals, Toast.LENGTH_SHORT).show();
            return;
        }

        bindPlatform();
    }

    private void bindPlatform() {
        // Token is read from preferences at send time and defaults to an empty string.
        String token = (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "token", "");

        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("name", name);
        params.put("password", password);
        params.put("token", token);

        TpxxtwUrlHttpUtil.post("sdk/bindPt", params, new TpxxtwCallBackUtil.CallBackStringWarp() {

            @Override
            public void onFailureData(int errorCode, String msg) {
                LogUtils.e("请求结果", msg);
                ToastUtils.showFailure(activity);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果  response   --- > ", response);

                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    // data is read before the code check but only used inside the success branch.
                    JSONObject data = json.optJSONObject("data");
                    if (code == 1) {
                        // These locals shadow the fields; the server's name goes to the data
                        // store, while the saved account entry uses the typed name and password
                        // through the qualified this.
                        String token = data.optString("token");
                        String name = data.optString("name");
                        String userId = data.optString("user_id");
                        TpxxtwDataStore.getInstance().getUserInfo().setName(name);
                        // The returned token replaces the stored one, so later requests use the
                        // new session.
                        TpxxtwSharedPreferenceUtil.savePreference(activity, "token", token);

                        TpxxtwSelectPhoneBean accountBean = new TpxxtwSelectPhoneBean();
                        accountBean.setName(TpxxtwBindPlatformActivity.this.name);
                        accountBean.setPassword(TpxxtwBindPlatformActivity.this.password);
                        accountBean.setUserid(userId);

                        // The new account is put first; no check looks for an existing entry with
                        // the same name, so binding the same account twice saves two entries.
                        List<TpxxtwSelectPhoneBean> newList = new ArrayList<>();
                        List<TpxxtwSelectPhoneBean> savedList = TpxxtwSharedPreferenceUtil.getSelectBean(activity, "selectphone");
                        // An existing non-empty list gets the entry inserted at index 0; otherwise
                        // a one-item list is written.
                        if (savedList != null && savedList.size() > 0) {
                            savedList.add(0, accountBean);
                            TpxxtwSharedPreferenceUtil.putSelectBean(activity, savedList, "selectphone");
                        } else {
                            newList.add(accountBean);
                            TpxxtwSharedPreferenceUtil.putSelectBean(activity, newList, "selectphone");
                        }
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
