/*
 * Runs the second step of a password reset: it receives the email and account name as intent
 * extras, shows the email, and collects the code, the new password and its confirmation. Confirm
 * posts all of these to user/resetPwd. On success it stores the new password under a key chosen by
 * the saved login_type, puts the account first in the saved "selectphone" list and returns to the
 * login screen. The back icon and the layout around it both close the screen.
 */
package com.common.lib.tpxxtwui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;
import com.common.lib.tpxxtwmodel.TpxxtwUserInfoBean;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwFastJson;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ToastUtils;

import app.sdk.ResourceUtils;

import app.sdk.ParamsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxtwResetpasswordsActivity extends TpxxtwBaseActivity {
	private String verificationCode;
	private EditText verificationInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private View confirmButton;
	private TextView emailLabel;
	private String loginType;
	private String newPassword;
	private String email;
	/**
	 * Set from the "name" intent extra; it is sent as the request's name and saved as the account
	 * name, and is null if the extra is missing.
	 */
	private String username;
	private Context context = this;
	private String confirmPassword;
	private ImageView backImage;
	private RelativeLayout backLayout;

	/**
	 * Confirm starts the reset; the back image and its surrounding layout both just finish the
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getIdId(context, "confirm_button")) {
			resetPassword();
		} else if (v.getId() == ResourceUtils.getIdId(context, "resetpsw_emali_back")
				|| v.getId() == ResourceUtils.getIdId(context, "resetpsw_emali_back_rl")) {
			finish();
		}
	}

	/**
	 * 重置密码 user/resetPwd
	 */
	private void resetPassword() {
		verificationCode = verificationInput.getText().toString().trim();
		newPassword = newPasswordInput.getText().toString().trim();
		confirmPassword = confirmPasswordInput.getText().toString().trim();
		// Read before the request so the callback knows whether to save under psw_fast or psd.
		loginType = (String) TpxxtwSharedPreferenceUtil.getPreference(this, "login_type", "");
		if (TextUtils.isEmpty(verificationCode)) {
			Toast.makeText(context, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(context, R.string.login_psd_null, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (TextUtils.isEmpty(confirmPassword)) {
			Toast.makeText(context, R.string.login_psd_null, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Map params = ParamsBuilder.buildCommonParams();
		params.put("name", username);
		params.put("pwd_new", newPassword);
		params.put("pwd_new2", confirmPassword);
		params.put("verify_type", "2");
		params.put("verify_value", verificationCode);
		TpxxtwUrlHttpUtil.post("user/resetPwd", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
			@Override
			public void onFailureData(int code, String errMsg) {
				LogUtils.e("请求结果", errMsg);
				ToastUtils.showRequestError(TpxxtwResetpasswordsActivity.this.context);
			}

			@Override
			public void onResponseData(String response) {
				LogUtils.e("请求 重置密码 confirmResetpsw --->  " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);

					int stateCode = jsonObject.optInt("code");
					String msg = jsonObject.optString("msg");
					if (stateCode == 1) {
						// Login type "4" keeps the password under psw_fast; any other type,
						// including an empty one, uses psd.
						if ("4".equals(loginType)) {
							TpxxtwSharedPreferenceUtil.savePreference(context, "psw_fast", newPassword);
						} else {
							TpxxtwSharedPreferenceUtil.savePreference(context, "psd", newPassword);
						}
						TpxxtwUserInfoBean userInfoBean = TpxxtwFastJson.parseObject(response,
								TpxxtwUserInfoBean.class);
						TpxxtwSelectPhoneBean userBean = new TpxxtwSelectPhoneBean();
						userBean.setUserid(userInfoBean.getData().getId());
						// Takes the name from the intent extra, not from the response; only the id
						// comes from the parsed data.
						userBean.setName(username);
						userBean.setPassword(newPassword);
						String userId = userInfoBean.getData().getId();
						List<TpxxtwSelectPhoneBean> list = new ArrayList<TpxxtwSelectPhoneBean>();
						List<TpxxtwSelectPhoneBean> spBeans = TpxxtwSharedPreferenceUtil
								.getSelectBean(TpxxtwResetpasswordsActivity.this.context, "selectphone");
						// Removes saved entries whose user id matches and then inserts this
						// account at index 0, so it appears first. With no saved list, a new
						// one-entry list is stored.
						if (spBeans != null && spBeans.size() > 0) {
							for (int i = 0; i < spBeans.size(); i++) {
								TpxxtwSelectPhoneBean savedBean = spBeans.get(i);
								String savedUserId = savedBean.getUserid();
								if (userId.equals(savedUserId)) {
									spBeans.remove(i);
								}
							}
							spBeans.add(0, userBean);
							TpxxtwSharedPreferenceUtil.putSelectBean(context, spBeans, "selectphone");
						} else {
							list.add(userBean);
							TpxxtwSharedPreferenceUtil.putSelectBean(context, list, "selectphone");
						}
						// CLEAR_TOP returns to an existing login screen in this task and closes
						// everything above it.
						Intent intent = new Intent(context, TpxxtwSDKLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						ToastUtils.showMessage(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only defers to the base activity, which drives the layout, view and listener hooks below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		verificationInput = (EditText) findViewByName("resetpsw_verification_code");
		newPasswordInput = (EditText) findViewByName("ed_resetnedpsw");
		confirmPasswordInput = (EditText) findViewByName("ed_confirmpsw");
		confirmButton = findViewByName("confirm_button");
		emailLabel = (TextView) findViewByName("resetpsw_emali_tv");
		backImage = (ImageView) findViewByName("resetpsw_emali_back");
		backLayout = (RelativeLayout) findViewByName("resetpsw_emali_back_rl");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setLayout() {
		setContentViewByName("activity_resetpassword");
	}

	/**
	 * Uses emailLabel, so initViews must already have run when this is called.
	 */
	@Override
	protected void loadIntentData() {
		email = getIntent().getStringExtra("email");
		username = getIntent().getStringExtra("name");
		emailLabel.setText(email);

	}

	/**
	 * The confirm view and both back views share this activity's onClick.
	 */
	@Override
	protected void bindListeners() {
		confirmButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

}
