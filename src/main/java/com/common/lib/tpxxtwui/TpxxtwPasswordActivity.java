/*
 * Runs the password-reset screen where the user enters an account name, an email address, an
 * emailed code and a new password. The name can be prefilled from, or picked out of, the saved
 * account list stored under the "selectphone" preference key, which a dropdown popup shows. The
 * code button posts to user/sendEmailVcode and, on success, starts a once-per-second countdown
 * thread that keeps the button disabled. The confirm button posts to user/resetPwd. On success it
 * stores the new password, moves the account to the front of the saved list and returns to the
 * login screen.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwlistener.TpxxtwRemoveUserinfoListener;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;
import com.common.lib.tpxxtwmodel.TpxxtwUserInfoBean;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwFastJson;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import ui.select.SelectPhonePopup;

import app.sdk.ToastUtils;

import app.sdk.ParamsBuilder;

import dialog.DialogUtils;

import app.sdk.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes its layout, views and listeners through the base activity's hooks; fillUsername in
 * loadIntentData needs the views from initViews and the list from initData to be in place.
 */
public class TpxxtwPasswordActivity extends TpxxtwBaseActivity {

	private TextView getCodeButton;
	private EditText usernameInput;
	private EditText emailInput;
	private EditText phoneCodeInput;
	private EditText confirmPasswordInput;
	private Button confirmButton;
	private String email;
	private String username;
	private String newPassword;
	private String verifyValue;
	private String loginType;
	private Context context = this;
	private View backView;
	private View nameListView;
	private View loginView;
	private SelectPhonePopup<TpxxtwSelectPhoneBean> phonePopup;

	/**
	 * Keeps the countdown thread's loop running; the UI thread sets it to false once countdown
	 * drops below zero.
	 */
	private boolean counting = true;
	/**
	 * Seconds shown on the code button; the worker thread decrements it and the UI thread reads
	 * it, and startCountdown sets it back to 62.
	 */
	private int countdown = 62;
	/**
	 * Saved accounts read from the "selectphone" key in initData, or null; the popup and
	 * fillUsername both index into this list.
	 */
	private List<TpxxtwSelectPhoneBean> selectBeans = null;
	/**
	 * Tracks whether the dropdown is open, so one tap on the name-list icon either opens or closes
	 * it.
	 */
	private Boolean popupShowing = false;

	/**
	 * Runs when the popup removes a saved account: it drops that position from the given list and
	 * persists the list. It then rereads storage and puts the first remaining name into the
	 * username field, or clears the field when none are left. A null or empty list changes
	 * nothing.
	 */
	private TpxxtwRemoveUserinfoListener removeListener = new TpxxtwRemoveUserinfoListener() {
		@Override
		public void removeuserinfosuccess(int position, List<TpxxtwSelectPhoneBean> selectphoneList) {
			TpxxtwSelectPhoneBean phoneBean = null;
			if (selectphoneList != null && selectphoneList.size() > 0) {
				selectphoneList.remove(position);
				TpxxtwSharedPreferenceUtil.putSelectBean(context, selectphoneList, "selectphone");
				popupShowing = false;
				List<TpxxtwSelectPhoneBean> locList = TpxxtwSharedPreferenceUtil
						.getSelectBean(TpxxtwPasswordActivity.this, "selectphone");
				if (locList != null && locList.size() > 0) {
					phoneBean = locList.get(0);
					usernameInput.setText(phoneBean.getName());
				} else {
					usernameInput.setText(null);
				}
			}
		}
	};

	/**
	 * Resets the flag however the popup gets closed, so the next icon tap opens it again rather
	 * than trying to close it.
	 */
	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			popupShowing = false;
		}
	};

	/**
	 * Assumes popup rows are in the same order as selectBeans, so position maps straight to a
	 * saved account.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			phonePopup.dismiss();
			popupShowing = false;
			TpxxtwSelectPhoneBean phoneBean = selectBeans.get(position);
			usernameInput.setText(phoneBean.getName());
		}
	};

	/**
	 * Requires email and then username to be non-empty, showing a toast for the first one missing.
	 * On a response code of 1 it starts the countdown; any other code shows the server's msg text,
	 * and unparsable JSON is only printed.
	 */
	private void sendEmailCode() {
		email = emailInput.getText().toString().trim();
		username = usernameInput.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(context, R.string.email_null, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(context, R.string.login_account_null, Toast.LENGTH_SHORT).show();
			return;
		}

		HashMap<String, String> params = ParamsBuilder.buildCommonParams();
		params.put("email", email);
		params.put("name", username);
		params.put("check_is_match", "1");
		TpxxtwUrlHttpUtil.post("user/sendEmailVcode", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
			@Override
			public void onFailureData(int code, String errMsg) {
				LogUtils.e("请求结果", errMsg);
				ToastUtils.showRequestError(TpxxtwPasswordActivity.this.context);
				DialogUtils.dismissDialog();
			}

			@Override
			public void onResponseData(String response) {
				LogUtils.e("请求结果", response);
				try {
					JSONObject jsonObject = new JSONObject(response);

					int stateCode = jsonObject.optInt("code");
					String msg = jsonObject.optString("msg");
					if (stateCode == 1) {
						Toast.makeText(context, R.string.email_send_finsh, Toast.LENGTH_SHORT).show();
						startCountdown();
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
	 * Copies the first saved account's name into the username field; with no saved accounts the
	 * field is left as it is.
	 */
	private void fillUsername() {
		if (selectBeans != null && selectBeans.size() > 0) {
			username = selectBeans.get(0).getName();
			if (!TextUtils.isEmpty(username)) {
				usernameInput.setText(username);
			} else {
				usernameInput.setText(null);
			}
		}
	}

	/**
	 * Views are found by resource name, so these strings must match the ids in the
	 * activity_forgetpasseword layout.
	 */
	@Override
	protected void initViews() {
		usernameInput = (EditText) findViewByName("resetpsw_username");
		emailInput = (EditText) findViewByName("resetpsw_emailaddress");
		phoneCodeInput = (EditText) findViewByName("et_phonecode");
		confirmPasswordInput = (EditText) findViewByName("ed_confirmpsw");
		confirmButton = (Button) findViewByName("confirm_change_btn");
		getCodeButton = (TextView) findViewByName("getsmscode_btn");
		backView = findViewByName("goback_image");
		nameListView = findViewByName("iv_login_name_list");
		loginView = findViewByName("login_view");
	}

	/**
	 * The popup gets the same list object as selectBeans, so item clicks here and the popup's rows
	 * refer to one list.
	 */
	@Override
	protected void initData() {
		selectBeans = TpxxtwSharedPreferenceUtil.getSelectBean(context, "selectphone");
		phonePopup = new SelectPhonePopup<TpxxtwSelectPhoneBean>(TpxxtwPasswordActivity.this, selectBeans, itemClickListener,
				removeListener);
		phonePopup.setOnDismissListener(dismissListener);
	}

	@Override
	protected void setLayout() {
		setContentViewByName("activity_forgetpasseword");
	}

	@Override
	protected void loadIntentData() {
		fillUsername();
	}

	@Override
	protected void bindListeners() {
		confirmButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		nameListView.setOnClickListener(this);
	}

	/**
	 * Requires all four fields to be non-empty. Because this screen has a single password field,
	 * the same value is sent as both pwd_new and pwd_new2.
	 */
	public void resetPassword() {
		email = emailInput.getText().toString().trim();
		username = usernameInput.getText().toString().trim();
		newPassword = confirmPasswordInput.getText().toString().trim();
		verifyValue = phoneCodeInput.getText().toString().trim();
		// Read before the request so the callback can choose which preference key receives the new
		// password.
		loginType = (String) TpxxtwSharedPreferenceUtil.getPreference(this, "login_type", "");
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(username) || TextUtils.isEmpty(newPassword)
				|| TextUtils.isEmpty(verifyValue)) {
			Toast.makeText(context, R.string.The_input_cannot_be_null, Toast.LENGTH_SHORT).show();
			return;
		}
		Map params = ParamsBuilder.buildCommonParams();
		params.put("name", username);
		params.put("pwd_new", newPassword);
		params.put("pwd_new2", newPassword);
		params.put("verify_type", "2");
		params.put("verify_value", verifyValue);
		TpxxtwUrlHttpUtil.post("user/resetPwd", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
			@Override
			public void onFailureData(int code, String errMsg) {
				LogUtils.e("请求结果", errMsg);
				ToastUtils.showRequestError(TpxxtwPasswordActivity.this.context);
			}

			@Override
			public void onResponseData(String response) {
				LogUtils.e("请求 重置密码 confirmResetpsw --->  " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);

					int stateCode = jsonObject.optInt("code");
					String msg = jsonObject.optString("msg");
					if (stateCode == 1) {
						// Login type "4" keeps its password under psw_fast; every other type,
						// including an empty one, uses psd.
						if ("4".equals(loginType)) {
							TpxxtwSharedPreferenceUtil.savePreference(context, "psw_fast", newPassword);
						} else {
							TpxxtwSharedPreferenceUtil.savePreference(context, "psd", newPassword);
						}
						// The response is parsed a second time into a bean to get the account's id
						// and name for the saved list.
						TpxxtwUserInfoBean userInfoBean = TpxxtwFastJson.parseObject(response,
								TpxxtwUserInfoBean.class);
						TpxxtwSelectPhoneBean userBean = new TpxxtwSelectPhoneBean();
						userBean.setUserid(userInfoBean.getData().getId());
						userBean.setName(userInfoBean.getData().getName());
						userBean.setPassword(newPassword);
						String userId = userInfoBean.getData().getId();
						List<TpxxtwSelectPhoneBean> list = new ArrayList<TpxxtwSelectPhoneBean>();
						List<TpxxtwSelectPhoneBean> spBeans = TpxxtwSharedPreferenceUtil
								.getSelectBean(TpxxtwPasswordActivity.this.context, "selectphone");
						// Removes saved entries with the same user id and then puts the new entry
						// at index 0. For example, a saved list of [A, B with id 7] becomes [new
						// 7, A] after resetting id 7.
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
						// CLEAR_TOP brings back an existing login screen in this task and closes
						// the screens above it.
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
	 * Counts down once per second on the code button until it can be pressed again.
	 */
	public void startCountdown() {
		counting = true;
		getCodeButton.setEnabled(false);
		// The worker thread only sleeps and counts down; each button update is posted with
		// runOnUiThread because views may only be changed on the UI thread.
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
							// Once the count passes zero, the flag stops the loop and the button
							// is re-enabled with its original label.
							if (countdown < 0) {
								counting = false;
								getCodeButton.setEnabled(true);
								getCodeButton.setText("获取验证码");
							} else {
								getCodeButton.setText(countdown + "S");
							}
						}
					});
				}
			}
		}).start();
		countdown = 62;
	}

	/**
	 * Compares the clicked view's id with ids looked up by resource name, matching how initViews
	 * found the views.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getIdId(context, "getsmscode_btn")) {
			sendEmailCode();
		} else if (v.getId() == ResourceUtils.getIdId(context, "confirm_change_btn")) {
			resetPassword();
		} else if (v.getId() == ResourceUtils.getIdId(context, "goback_image")) {
			// Opens the login screen with no transition animation and closes this one.
			TpxxtwSDKLoginActivity.start((Activity) context);
			overridePendingTransition(0, 0);
			finish();
		} else if (v.getId() == ResourceUtils.getIdId(context, "iv_login_name_list")) {
			// Opens the popup under loginView, or closes it if the flag says it is showing.
			if (popupShowing) {
				popupShowing = false;
				if (phonePopup != null) {
					phonePopup.dismiss();
				}

			} else {
				popupShowing = true;
				if (phonePopup != null) {
					phonePopup.showAsDropDown(loginView);
				}
			}
		}
	}
}
