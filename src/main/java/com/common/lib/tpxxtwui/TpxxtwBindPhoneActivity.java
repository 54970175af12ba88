/*
 * Lets a signed-in user attach a phone number to the account identified by the stored "token"
 * preference. start passes a prefilled phone and area code as extras. initData reads them, and
 * initViews puts them into the fields, so initData must run first or the fields get null. onClick
 * resolves view ids by name and routes each tap. Sending a code posts the area code joined to the
 * number to sdk/sendMsg and, when the server accepts, starts a background countdown on the send
 * button; confirming posts the same joined number and the code to sdk/bindMobile and finishes on
 * success. Tapping the area-code row fetches the code list from the server and shows it in a
 * dropdown popup.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwAreaCodeBean;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.google.gson.Gson;

import ui.select.CodeSelectPopup;

import app.sdk.ToastUtils;
import app.sdk.ResourceUtils;
import app.sdk.ParamsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TpxxtwBindPhoneActivity extends TpxxtwBaseActivity {
    private RelativeLayout loginBackLayout;
    private ImageView loginBackImage;
    private EditText mobileEdit;
    private EditText vcodeEdit;
    private TextView sendCodeButton;
    private TextView confirmButton;
    private String mobile;
    private String vcode;
    /**
     * Loop flag for the countdown thread; it is cleared on the UI thread once countdown drops
     * below zero, which ends the loop after its current pass.
     */
    private boolean counting = true;
    /**
     * Seconds left on the send button; the worker decrements it before each one-second sleep, so
     * the button shows 61S, 60S … 0S and resets when the value reaches -1.
     */
    private int countdown = 62;
    private String token;
    private ImageView selectImage;
    private TextView areaCodeText;
    /**
     * Rebuilt on every successful area-code load and dismissed by the item listener after a pick.
     */
    private CodeSelectPopup<TpxxtwAreaCodeBean.DataBean.ListBean> areaCodePopup;
    private View selectLayout;
    /**
     * Replaced by each area-code response; the item listener indexes into it by position, so it
     * must hold the list the current popup was built from.
     */
    private List<TpxxtwAreaCodeBean.DataBean.ListBean> areaCodeList = new ArrayList<>();

    private String initialPhone;
    private String initialAreaCode;

    /**
     * Stores the calling activity in the shared data store, passes phone and area code as extras
     * and opens this screen for result with request code 1002; a null context does nothing.
     */
    public static void start(Activity context, String phone, String areaCode) {
        if (context != null) {
            Intent intent = new Intent(context, TpxxtwBindPhoneActivity.class);
            TpxxtwDataStore.getInstance().setContext(context);
            intent.putExtra("getphone", phone);
            intent.putExtra("getAreaCode", areaCode);
            context.startActivityForResult(intent, 1002);
        }
    }


    @Override
    protected void initViews() {
        loginBackLayout = (RelativeLayout) findViewByName("iv_login_back_rl");
        loginBackImage = (ImageView) findViewByName("iv_login_back");
        mobileEdit = (EditText) findViewByName("et_user_name");
        vcodeEdit = (EditText) findViewByName("et_user_psd");
        sendCodeButton = (TextView) findViewByName("getsmscode_btn");
        confirmButton = (TextView) findViewByName("confirmtext");
        selectImage = (ImageView) findViewByName("select_image");
        areaCodeText = (TextView) findViewByName("select_text");
        selectLayout = findViewByName("select_ll");
        mobileEdit.setText(initialPhone);
        areaCodeText.setText(initialAreaCode);
    }

    @Override
    protected void initData() {
        // Token falls back to an empty string and is sent unchanged with both the SMS and the bind
        // request.
        token = (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "token", "");
        // Logs only whether a token exists, never its value.
        Log.e("BindPhone", "token=" + (TextUtils.isEmpty(token) ? "empty" : "present"));
        Intent intent = getIntent();

        initialAreaCode = intent.getStringExtra("getAreaCode");
        initialPhone = intent.getStringExtra("getphone");
    }

    @Override
    protected void setContentLayout() {
        setContentViewByName("activity_bindphone");
    }

    @Override
    protected void initExtra() {
    }

    @Override
    protected void setListeners() {
        loginBackLayout.setOnClickListener(this);
        loginBackImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
    }

    /**
     * Touches the button, so it must run on the UI thread; sendSmsCode calls it from its success
     * callback.
     */
    public void startCountdown() {
        counting = true;
        sendCodeButton.setEnabled(false);

        // The sleep loop runs off the main thread so the one-second waits do not block the UI.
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

                    // Views can only be changed on the main thread, so each tick posts the button
                    // update back to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: after 62 ticks countdown goes from 0 to -1, so this branch
                            // stops the loop, re-enables the button and restores its label.
                            if (countdown < 0) {
                                counting = false;
                                sendCodeButton.setEnabled(true);
                                sendCodeButton.setText("获取验证码");
                            } else {
                                sendCodeButton.setText(countdown + "S");
                            }
                        }
                    });

                }
            }
        }).start();

        countdown = 62;
    }

    /**
     * Receives the mobile number already prefixed with the area code; a server code of 1 shows a
     * success toast and closes the screen, any other code shows the server's msg, and an
     * unparseable body is only printed.
     */
    private void bindPhone(String mobile, String vcode) {
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("mobile", mobile);
        params.put("token", token);
        params.put("vcode", vcode);

        // Request goes out with the common params plus mobile, token and vcode.
        TpxxtwUrlHttpUtil.post("sdk/bindMobile", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String msg) {
                LogUtils.e("请求结果", msg);
                ToastUtils.showFailure(activity);
            }

            @Override
            public void onResponseData(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String msgs = json.optString("msg");
                    if (code == 1) {
                        Toast.makeText(activity, R.string.Binding_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        ToastUtils.showMessage(activity,msgs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server to text a code to the prefixed number; the countdown starts only after the
     * server answers with code 1, so a rejected request leaves the button enabled.
     */
    private void sendSmsCode(String mobile) {
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("mobile", mobile);
        params.put("token", token);

        TpxxtwUrlHttpUtil.post("sdk/sendMsg", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String msg) {
                LogUtils.e("请求结果", msg);
                ToastUtils.showFailure(activity);
            }

            @Override
            public void onResponseData(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    if (code == 1) {
                        startCountdown();
                        Toast.makeText(activity, R.string.email_send_finsh, Toast.LENGTH_SHORT).show();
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
     * Sends no extra parameters and runs on every tap of the area-code row, so each tap builds a
     * fresh popup from a new response.
     */
    public void loadAreaCodes() {
        TpxxtwUrlHttpUtil.post("sdk/getCodeNumber", new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errorCode, String msg) {
                LogUtils.e("请求结果", msg);
                ToastUtils.showFailure(activity);
            }

            @Override
            public void onResponseData(String response) {
                Log.e("TpxxtwBindPhoneActivity", "onResponseData:response    ---- > " + response);

                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    if (code == 1) {
                        JSONObject dataJson = json.optJSONObject("data");
                        JSONArray jsonArray = dataJson.optJSONArray("list");
                        // The popup is shown only when the "list" array exists and is non-empty;
                        // otherwise the tap has no visible effect.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The whole response is parsed again with Gson into the typed bean,
                            // whose list feeds both the field and the popup.
                            TpxxtwAreaCodeBean tpxxtwAreaCodeBean = new Gson().fromJson(response, TpxxtwAreaCodeBean.class);
                            areaCodeList = tpxxtwAreaCodeBean.getData().getList();

                            areaCodePopup = new CodeSelectPopup<>(TpxxtwBindPhoneActivity.this, areaCodeList, areaCodeItemClickListener);
                            areaCodePopup.showAsDropDown(selectLayout);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the tapped position into areaCodeList and writes that entry's code number into the
     * area-code text, which the send and confirm handlers later prefix to the mobile.
     */
    private final AdapterView.OnItemClickListener areaCodeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TpxxtwAreaCodeBean.DataBean.ListBean listBean = areaCodeList.get(position);
            areaCodeText.setText(listBean.getCode_number());
            areaCodePopup.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        // Both the back row and its image close the screen; ids are looked up by name at click
        // time.
        if (v.getId() == ResourceUtils.getIdId(activity, "iv_login_back_rl") || v.getId() == ResourceUtils.getIdId(activity, "iv_login_back")) {
            finish();
        } else if (v.getId() == ResourceUtils.getIdId(activity, "getsmscode_btn")) {
            // Mobile is taken as typed, while the verification code below is trimmed.
            mobile = mobileEdit.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(activity, R.string.Mobile_phone_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(areaCodeText.getText())) {
                // The area-code text and the number are joined as plain strings, for example "86"
                // and "5551234" become "865551234".
                sendSmsCode(areaCodeText.getText() + mobile);
            } else {
                Toast.makeText(activity, R.string.Please_select_the_area_code, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == ResourceUtils.getIdId(activity, "confirmtext")) {
            // Both fields must be non-empty and an area code must be set before bindPhone is
            // called; each missing piece gets its own toast.
            mobile = mobileEdit.getText().toString();
            vcode = vcodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(vcode)) {
                Toast.makeText(activity, R.string.The_mobile_phone_number_and_verification_code_cannot_be_blank, Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(areaCodeText.getText())) {
                bindPhone(areaCodeText.getText() + mobile, vcode);
            } else {
                Toast.makeText(activity, R.string.Please_select_the_area_code, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == ResourceUtils.getIdId(activity, "select_ll")) {
            // A fresh load replaces any earlier list and popup.
            loadAreaCodes();
        }
    }

}
