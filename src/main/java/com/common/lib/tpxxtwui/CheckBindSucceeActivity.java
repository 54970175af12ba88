/*
 * Lets the user type a mobile number and pick an area code, then asks the server to check that
 * number and bind it to the saved login token. Tapping the area-code row fetches the code list and
 * shows it in a drop-down popup. Choosing an item writes its code into the label that confirm
 * later puts in front of the number. A successful reply either confirms the binding or passes the
 * number and code to TpxxtwBindPhoneActivity, and the screen finishes in both cases.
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
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwAreaCodeBean;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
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

public class CheckBindSucceeActivity extends TpxxtwBaseActivity {

    private boolean isFirstLoad = true;
    private EditText mobileEdit;
    private TextView confirmText;
    private String token,mobile;
    private int maxInputLength = 62;
    private View backView;
    private ImageView selectImage;
    private TextView areaCodeText;
    private CodeSelectPopup<TpxxtwAreaCodeBean.DataBean.ListBean> areaCodePopup;
    private List<TpxxtwAreaCodeBean.DataBean.ListBean> areaCodeList = new ArrayList<>();
    private View selectLayout;

    /**
     * Does nothing for a null activity; otherwise it stores the caller in TpxxtwDataStore and
     * opens this screen for a result with request code 1002.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, CheckBindSucceeActivity.class);
            TpxxtwDataStore.getInstance().setContext(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
        }
    }

    /**
     * The mobile parameter already carries the area-code prefix, while the callback reads the
     * field of the same name, which holds only the typed digits.
     */
    private void checkBindMobile(String mobile) {
        Map params = ParamsBuilder.buildCommonParams();
        params.put("mobile",mobile);
        params.put("token", token);
        TpxxtwUrlHttpUtil.get("sdk/checkAndBindMobile", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String msg) {
                // Every transport failure shows the same generic error toast; the code and message
                // passed in are not shown.
                ToastUtils.showError(activity);
            }

            @Override
            public void onResponseData(String response) {
                Log.e("BindPhoneActivity", "response  -- >" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Only code 1 counts as success; for any other code the server's msg is shown
                    // and the screen stays open for another try.
                    if (code == 1) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        int bindState = jsonObjectData.optInt("bind_state");
                        // A bind_state of 1 means the number is already bound; any other value
                        // opens the bind-phone screen with the typed number and the chosen area
                        // code as separate values.
                        if (1 == bindState){
                            Toast.makeText(activity, R.string.Binding_success, Toast.LENGTH_SHORT).show();
                        }else{
                            TpxxtwBindPhoneActivity.start(activity, CheckBindSucceeActivity.this.mobile, areaCodeText.getText().toString());
                        }
                        finish();
                    } else {
                        ToastUtils.showMessage(activity,msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, so the user sees nothing and
                    // the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        mobileEdit = (EditText)findView("et_user_name");
        confirmText = (TextView)findView("confirmtext");
        backView = findView("iv_login_back_rl");
        selectImage = (ImageView) findView("select_image");
        areaCodeText = (TextView) findView("select_text");
        selectLayout = findView("select_ll");
    }

    @Override
    protected void initData() {
        // A missing token falls back to an empty string, which is then sent as-is in the bind
        // request.
        token = (String) TpxxtwSharedPreferenceUtil.getPreference(activity,"token", "");
    }

    @Override
    protected void setContentLayout() {
        setContentView("activity_bindsuccee");
    }

    @Override
    protected void initOthers() {

    }

    @Override
    protected void setListeners() {
        confirmText.setOnClickListener(this);
        backView.setOnClickListener(this);
        selectLayout.setOnClickListener(this);

    }

    /**
     * Handles the area-code reply. With code 1 and a non-empty list, the whole reply is parsed
     * again with Gson and replaces areaCodeList, and a new popup is built and anchored under the
     * area-code row on every load. A missing or empty list shows nothing.
     */
    private TpxxtwCallBackUtil.CallBackStringWarp codeCallBack = new TpxxtwCallBackUtil.CallBackStringWarp() {
        @Override
        public void onFailureData(int code, String msg) {
            ToastUtils.showError(activity);
        }

        @Override
        public void onResponseData(String response) {
            Log.e("BindPhoneActivity","onResponseData:response    ---- > "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optInt("code") == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    JSONArray listArray = dataObject.optJSONArray("list");
                    if (listArray != null && listArray.length() > 0) {
                        TpxxtwAreaCodeBean tpxxtwAreaCodeBean = new Gson().fromJson(response, TpxxtwAreaCodeBean.class);
                        areaCodeList = tpxxtwAreaCodeBean.getData().getList();
                        areaCodePopup = new CodeSelectPopup<>(CheckBindSucceeActivity.this, areaCodeList, areaCodeItemClickListener);
                        areaCodePopup.showAsDropDown(selectLayout);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The position indexes areaCodeList, the same list handed to the popup, so the tapped row and
     * the bean read here match.
     */
    private AdapterView.OnItemClickListener areaCodeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TpxxtwAreaCodeBean.DataBean.ListBean listBean = areaCodeList.get(position);
            areaCodeText.setText(listBean.getCode_number());
            areaCodePopup.dismiss();
        }
    };

    /**
     * Sends no parameters of its own; the reply goes to codeCallBack.
     */
    public void loadAreaCodes() {
        TpxxtwUrlHttpUtil.post("sdk/getCodeNumber",codeCallBack);
    }

    @Override
    public void onClick(View v) {
        // The field is refreshed on every click, including back and area-code taps, so it always
        // holds the last typed text when start reads it.
        mobile = mobileEdit.getText().toString();
        // View ids are resolved by resource name on each click rather than through R.id constants.
        if (v.getId() == ResourceUtils.getIdId(activity,"confirmtext")) {
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(activity, R.string.Mobile_phone_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            // The number is checked before the area code, so an empty number is reported first
            // even when no code has been chosen either.
            if (TextUtils.isEmpty(areaCodeText.getText())) {
                Toast.makeText(activity, R.string.Please_select_the_area_code, Toast.LENGTH_LONG).show();
                return;
            }
            // The label text and the number are joined with nothing between them: a label of 44
            // and input 7700 send 447700.
            checkBindMobile(areaCodeText.getText() + mobile);
        }else if (v.getId() == ResourceUtils.getIdId(activity,"iv_login_back_rl")){
            finish();
        }else if (v.getId() == ResourceUtils.getIdId(activity,"select_ll")){
            loadAreaCodes();
        }
    }
}
