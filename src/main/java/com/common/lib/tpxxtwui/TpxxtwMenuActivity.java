/*
 * Shows the user-center menu: the account's name and login-type icon, bind rows for platform,
 * Google, Facebook, mail and phone, and links to support, privacy and account switching. onCreate
 * calls loadBindState, which fixes the language code, reads the session token from preferences and
 * posts sdk/getBindState. That reply styles each bind label and sets the matching bound flag,
 * which onClick checks before it starts a bind flow. Google binding goes through a sign-in intent
 * whose result returns in onActivityResult, and Facebook binding registers FacebookLoginCallback
 * on a CallbackManager that onActivityResult also feeds. On success, both bind replies store the
 * new server token in preferences and finish the activity.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwbase.TpxxtwBaseCommonApi;
import com.common.lib.tpxxtwmodel.TpxxtwBindStatusBean;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwFastJson;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.common.lib.tpxxtwweb.TpxxtwServiceWorkorderActivity;
import com.common.lib.tpxxtwweb.TpxxtwWebViewActivity;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import sdk.api.PlatformApi;

import app.sdk.ToastUtils;
import app.sdk.ResourceUtils;
import app.sdk.ParamsBuilder;
import app.sdk.DefaultLocaleUtils;
import app.sdk.LanguageStore;

import dialog.DialogUtils;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户中心界面
 * */
public class TpxxtwMenuActivity extends TpxxtwBaseActivity {

    private TextView privacyProtocolText;

    private PlatformApi presenter;
    private TextView platformBindText;
    private TextView mailBindText;

    private RelativeLayout closeRelativeLayout;

    private RelativeLayout websiteRelativeLayout;
    private ImageView closeImage;
    private TextView phoneBindText;
    private TextView facebookBindText;
    private TextView googleBindText;
    private ImageView loginTypeImage;
    private TextView userIdText;
    /**
     * Account name from the data store, set in setListeners; both the Google bind and
     * FacebookLoginCallback send it as name.
     */
    String userName;
    /**
     * Login channel code of the current account. It chooses which bind rows are shown and is
     * passed on in bind requests and to the mail-bind screen. It stays null when the data store
     * has no user info.
     */
    String loginChannel;
    private int channelId;
    private View platformBindLayout;
    private View facebookBindLayout;
    private View googleBindLayout;
    private View mailBindLayout;
    private LinearLayout switchAccountLayout;
    private LinearLayout customServiceLayout;
    /**
     * Set in loadBindState before the bind-state request is posted, and read by the privacy link
     * and the three label-style setters, which call equals on it.
     */
    private String language;

    @Override
    protected void setContentLayout() {
        setContentViewByName("activity_menu");
    }

    @Override
    protected void initViews() {
        // Views are found by resource name, and these names must match the ones onClick resolves
        // through ResourceUtils.getIdId to tell clicks apart.
        customServiceLayout = (LinearLayout) findViewByName("ll_custom_service");
        switchAccountLayout = (LinearLayout) findViewByName("ll_switch_account");
        userIdText = (TextView) findViewByName("tv_user_id");

        privacyProtocolText = (TextView) findViewByName("tv_privace_protocol");
        closeImage = (ImageView) findViewByName("iv_close");
        platformBindText = (TextView) findViewByName("tv_platform_bind");
        googleBindText = (TextView) findViewByName("tv_google_bind");
        facebookBindText = (TextView) findViewByName("tv_facebook_bind");
        mailBindText = (TextView) findViewByName("tv_mail_bind");
        phoneBindText = (TextView) findViewByName("tv_phone_bind");
        loginTypeImage = (ImageView) findViewByName("iv_login_type");
        platformBindLayout = findViewByName("ll_platform_bind");
        facebookBindLayout = findViewByName("ll_facebook_bind");
        googleBindLayout = findViewByName("ll_google_bind");
        mailBindLayout = findViewByName("ll_mail_bind");
        // The close image and its surrounding layout both close the menu; onClick treats their ids
        // alike.
        closeRelativeLayout = (RelativeLayout) findViewByName("iv_close_rl");
        websiteRelativeLayout = (RelativeLayout) findViewByName("website_rl");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initOthers() {
        presenter = new PlatformApi(this);
    }

    @Override
    protected void setListeners() {
        // Every listener is this activity, so every click goes through onClick, which compares the
        // view id against ids resolved from names.
        customServiceLayout.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);
        privacyProtocolText.setOnClickListener(this);
        mailBindText.setOnClickListener(this);
        platformBindText.setOnClickListener(this);
        facebookBindText.setOnClickListener(this);
        googleBindText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        closeRelativeLayout.setOnClickListener(this);
        phoneBindText.setOnClickListener(this);
        // Without user info, the name, icon and row visibility keep their layout defaults and
        // loginChannel stays null.
        if (TpxxtwDataStore.getInstance().getUserInfo() != null) {
            //"1":google //"2":facebook //"3": 平台账号 //"4":游客
            userName = TpxxtwDataStore.getInstance().getUserInfo().getName();
            if (!TextUtils.isEmpty(userName)) {
                userIdText.setText(userName);
            }
            channelId = TpxxtwDataStore.getInstance().getUserInfo().getChannel_id();
            loginChannel = TpxxtwDataStore.getInstance().getUserInfo().getLogin_channel();
            // For channels 1, 2 and 5, only the platform bind row is offered; the Google, Facebook
            // and mail rows are hidden.
            if ("1".equals(loginChannel)) {
                loginTypeImage.setImageResource(ResourceUtils.getDrawableId(context,"login_type_google"));
                facebookBindLayout.setVisibility(View.GONE);
                googleBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                mailBindLayout.setVisibility(View.GONE);
            } else if ("2".equals(loginChannel)) {
                loginTypeImage.setImageResource(ResourceUtils.getDrawableId(context,"login_type_facebook"));
                facebookBindLayout.setVisibility(View.GONE);
                googleBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                mailBindLayout.setVisibility(View.GONE);
            } else if ("3".equals(loginChannel)) {
                loginTypeImage.setImageResource(ResourceUtils.getDrawableId(context,"user_name"));
                googleBindLayout.setVisibility(View.VISIBLE);
                facebookBindLayout.setVisibility(View.VISIBLE);
                platformBindLayout.setVisibility(View.GONE);
            } else if ("4".equals(loginChannel)) {
                loginTypeImage.setImageResource(ResourceUtils.getDrawableId(context,"login_type_visitor"));
                googleBindLayout.setVisibility(View.VISIBLE);
                facebookBindLayout.setVisibility(View.VISIBLE);
                platformBindLayout.setVisibility(View.GONE);
            } else if ("5".equals(loginChannel)) {//华为登陆
                loginTypeImage.setImageResource(ResourceUtils.getDrawableId(context,"login_type_huawei"));
                facebookBindLayout.setVisibility(View.GONE);
                googleBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                mailBindLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, close included, only shows the activation toast until the data store holds
        // URL data, because most branches read their links from it.
        if (TpxxtwDataStore.getInstance().getUrlData() == null) {
            Toast.makeText(context, R.string.please_active_first, Toast.LENGTH_SHORT).show();
            Toast.makeText(context, ResourceUtils.getStringId(context,"please_active_first"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (v.getId() == ResourceUtils.getIdId(context,"ll_vip_center")) {

            // The user-center URL gets the common jump parameters from ParamsBuilder.buildJumpUrl
            // before the web view opens it.
            String url = TpxxtwDataStore.getInstance().getUrlData().getUser();
            LogUtils.e("WebviewURL", url);
            url = ParamsBuilder.buildJumpUrl(url, context);

            new TpxxtwWebViewActivity.TpxxtwWebViewBuilder().setContext(context)
                    .setUrl(url)
                    .start();
        } else if (v.getId() == ResourceUtils.getIdId(context,"ll_recharge")) {

            String url = TpxxtwDataStore.getInstance().getUrlData().getPay();
            url = ParamsBuilder.buildJumpUrl(url, context);

            new TpxxtwWebViewActivity.TpxxtwWebViewBuilder().setContext(context)
                    .setUrl(url)
                    .start();
        } else if (v.getId() == ResourceUtils.getIdId(context,"ll_custom_service")) {

            // The token is appended with '&', so the support URL is expected to already carry a
            // query. For example, "s?a=1" with token "t" gives "s?a=1&token=t". The token is the
            // one loadBindState read from preferences.
            String url = TpxxtwDataStore.getInstance().getUrlData().getSupport() + "&token=" + token;
            LogUtils.e("EightdRoughtMenuActivity", "onClick:workorderUrl   " + url);

            Intent intent = new Intent(this, TpxxtwServiceWorkorderActivity.class);
            intent.putExtra("url", url);
            // Started with request code 1009; no branch in onActivityResult here compares against
            // that code.
            startActivityForResult(intent, 1009);

        } else if (v.getId() == ResourceUtils.getIdId(context,"ll_switch_account")) {
            // The account-change listener is optional, and the menu closes whether or not one is
            // registered.
            if (TpxxtwDataStore.getInstance().getFloatAccountChangeListener() != null) {
                TpxxtwDataStore.getInstance().getFloatAccountChangeListener().onsuccess();
            }
            overridePendingTransition(0, 0);//去除切换动画;

            finish();
        } else if (v.getId() == ResourceUtils.getIdId(context,"tv_privace_protocol")) {

            // The privacy link starts its query with '?'. A stored language of "en" has already
            // become "en_US" in loadBindState, so the URL ends in "?language=en_US".
            String url = TpxxtwDataStore.getInstance().getUrlData().getPrivacy() + "?language=" + language;

            new TpxxtwWebViewActivity.TpxxtwWebViewBuilder().setContext(context)
                    .setUrl(url)
                    .start();
        } else if (v.getId() == ResourceUtils.getIdId(context,"iv_close") || v.getId() == ResourceUtils.getIdId(context,"iv_close_rl")) {
            finish();
        } else if (v.getId() == ResourceUtils.getIdId(context,"tv_mail_bind")) {
            // emailBound is false until the bind-state reply says otherwise, so a tap before that
            // reply still opens the mail-bind screen.
            if (emailBound) {
                return;
            }
            Intent intent = new Intent(context, TpxxtwBindemailActivity.class);
            intent.putExtra("login_channel", loginChannel);
            intent.putExtra("name", TpxxtwDataStore.getInstance().getUserInfo().getName());
            startActivity(intent);
            overridePendingTransition(0, 0);//去除切换动画;
            // The menu finishes right after handing over to the mail-bind screen, with the
            // transition animation turned off.
            finish();

        } else if (v.getId() == ResourceUtils.getIdId(context,"tv_google_bind")) {
            if (!googleBound) {
                // The client is rebuilt on each tap before use, because startGoogleSignIn reads
                // googleSignInClient, which is null until initGoogleSignInClient runs.
                initGoogleSignInClient(context);
                startGoogleSignIn();
            }
        } else if (v.getId() == ResourceUtils.getIdId(context,"tv_facebook_bind")) {
            if (!facebookBound) {
                // The Facebook result arrives in onActivityResult, which forwards it to the
                // CallbackManager that loginWithFacebook creates.
                loginWithFacebook();
            }
        } else if (v.getId() == ResourceUtils.getIdId(context,"tv_platform_bind")) {
            if (!platformBound) {
                // Unlike the mail and phone rows, the platform bind screen opens on top and the
                // menu stays open.
                TpxxtwBindPlatformActivity.start((Activity) context);
            }
        } else if (v.getId() == ResourceUtils.getIdId(context,"tv_phone_bind")) {
            if (!mobileBound) {
                // Phone binding replaces the menu: the check screen is started and this activity
                // finishes.
                CheckBindSucceeActivity.start((Activity) context);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs after the base onCreate; the bind labels are restyled only when the
        // sdk/getBindState reply is handled.
        super.onCreate(savedInstanceState);
        loadBindState();
    }

    /**
     * Session token read from preferences in loadBindState. It is used for the support link, the
     * Google bind and, through FacebookLoginCallback, the Facebook bind. A successful bind saves a
     * new token to preferences, but this field keeps the value read here.
     */
    String token;

    /**
     * Sets language first, because the label styles and the privacy link read it. An empty stored
     * language falls back to the device default, a stored "en" becomes "en_US", and other values
     * such as "zh_TW" are kept as they are. It then posts sdk/getBindState with the common params
     * and the session token.
     */
    private void loadBindState() {
        //手机账号0：未绑定，1：已绑定
        //邮箱账号0:未绑定，1：已绑定
        //谷歌账号0：未绑定，1：已绑定
        //facebook账号0：未绑定，1：已绑定
        //平台账号0：未绑定，1：已绑定
        if (TextUtils.isEmpty(LanguageStore.getLanguage(TpxxtwDataStore.getInstance().getContext()))) {
            language = DefaultLocaleUtils.getDefaultLanguage();
        } else {
            language = LanguageStore.getLanguage(TpxxtwDataStore.getInstance().getContext());
            if (language.equals("en")) {
                language = "en_US";
            }
            Log.e("EightdRoughtMenuActivity", "post:language " + language);
        }
        HashMap<String, String> params = ParamsBuilder.buildCommonParams();
        // With no stored token, the default "" is put into the params and still sent.
        token = (String) TpxxtwSharedPreferenceUtil.getPreference(this, "token", "");
        params.put("token", token);
        TpxxtwUrlHttpUtil.post("sdk/getBindState", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
                    @Override
                    public void onFailureData(int code, String message) {
                        LogUtils.e("请求结果", message);
                        ToastUtils.showFailure(context);
                    }

                    @Override
                    public void onResponseData(String response) {
                        LogUtils.e("请求返回", response);
                        // If parsing yields null or the reply has no data, every label and bound
                        // flag stays as it was.
                        TpxxtwBindStatusBean info = TpxxtwFastJson.parseObject(response, TpxxtwBindStatusBean.class);
                        if (info == null || info.getData() == null) {
                            return;
                        }
                        // Only the value 1 counts as bound. A bound row gets the grey
                        // already-bound text and sets the flag that onClick checks to skip that
                        // bind flow.
                        if (info.getData().getPt_bind() == 1) {
                            setAlreadyBindStyle(platformBindText);
                            platformBound = true;
                        } else {
                            // An unbound platform row shows the change-account text, where the
                            // other unbound rows show the go-to-bind text.
                            setChangeAccountStyle(platformBindText);
                            platformBound = false;
                        }

                        if (info.getData().getGg_bind() == 1) {
                            setAlreadyBindStyle(googleBindText);
                            googleBound = true;
                        } else {
                            setGotoBindStyle(googleBindText);
                            googleBound = false;
                        }

                        if (info.getData().getFb_bind() == 1) {
                            setAlreadyBindStyle(facebookBindText);
                            facebookBound = true;
                        } else {
                            setGotoBindStyle(facebookBindText);
                            facebookBound = false;
                        }

                        if (info.getData().getEmail_bind() == 1) {
                            setAlreadyBindStyle(mailBindText);
                            emailBound = true;
                        } else {
                            setGotoBindStyle(mailBindText);
                            emailBound = false;
                        }

                        if (info.getData().getMobile_bind() == 1) {
                            setAlreadyBindStyle(phoneBindText);
                            mobileBound = true;
                        } else {
                            setGotoBindStyle(phoneBindText);
                            mobileBound = false;
                        }

                    }


                }

        );
    }

    /**
     * Built by initGoogleSignInClient on each Google bind tap, and null before the first one.
     */
    private GoogleSignInClient googleSignInClient;

    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // RC_SIGN_IN is the request code that onActivityResult routes to handleGoogleSignInResult.
        startActivityForResult(signInIntent, TpxxtwBaseCommonApi.RC_SIGN_IN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is non-null only after loginWithFacebook, so results are forwarded to
        // Facebook only once a Facebook bind has been started.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // The Google result is handled whatever the resultCode; a failed or cancelled sign-in
        // surfaces as the ApiException thrown by getResult in handleGoogleSignInResult.
        if (requestCode == TpxxtwBaseCommonApi.RC_SIGN_IN) {
            handleGoogleSignInResult(data);
        }

    }

    /**
     * The bound flags start false and change only in the bind-state reply; onClick starts a bind
     * flow only when its flag is false.
     */
    private Boolean emailBound = false;
    private Boolean googleBound = false;
    private Boolean facebookBound = false;
    private Boolean platformBound = false;
    private Boolean mobileBound = false;

    private void handleGoogleSignInResult(Intent data) {
        // If sign-in failed, getResult throws ApiException, and the catch below shows the
        // Google-service toast and the dialog.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // An ID token is present because initGoogleSignInClient asked for one with the data
            // store's Google client ID; it is sent as id_token.
            String idToken = account.getIdToken();
            HashMap<String, String> params = ParamsBuilder.buildCommonParams();
            params.put("token", token);
            params.put("id_token", idToken);
            params.put("name", userName);
            // channel_id "1" marks Google, matching the channel codes listed in setListeners.
            params.put("channel_id", "1");
            params.put("login_channel", loginChannel);


            TpxxtwUrlHttpUtil.post("sdk/bindThirdUser", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
                        @Override
                        public void onFailureData(int code, String message) {
                            LogUtils.e("请求结果", message);
                            ToastUtils.showFailure(context);
                        }

                        @Override
                        public void onResponseData(String response) {
                            LogUtils.e("请求 返回  onGoogleLoginResult   -- >" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                String msg = jsonObject.optString("msg");
                                // Code 1 stores the new token and closes the menu; code 6 only
                                // shows msg and closes. Any other code shows msg and keeps the
                                // menu open, because the return skips finish().
                                if (code == 1) {
                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                    String token = dataObject.optString("token");
                                    TpxxtwSharedPreferenceUtil.savePreference(context, "token", token);
                                    ToastUtils.show(context, msg);
                                } else if (code == 6) {
                                    ToastUtils.show(context, msg);
                                } else {
                                    ToastUtils.show(context, msg);
                                    return;
                                }

                                finish();

                            } catch (JSONException e) {
                                // A reply that is not JSON only prints the stack trace, and the
                                // menu stays open.
                                e.printStackTrace();
                            }


                        }
                    }

            );

        } catch (ApiException e) {
            Toast.makeText(context, R.string.google_service_null, Toast.LENGTH_SHORT).show();
            DialogUtils.show(3);
            //出现错误
        }
    }

    public void initGoogleSignInClient(Context context) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(TpxxtwDataStore.getInstance().getGoogleClientId())
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(context, gso);
    }


    /**
     * Marks a row as not yet bound: the localized Gotobind string inside 【】 brackets, in red.
     * language must be non-null here because of the equals calls.
     */
    private void setGotoBindStyle(TextView textView) {
        if (language.equals("zh_CN")) {
            textView.setText("【" + context.getString(R.string.Gotobind) + "】");
        } else if (language.equals("zh_TW")) {
            textView.setText("【" + context.getString(R.string.Gotobind) + "】");
        } else if (language.equals("en_US") || language.equals("en")) {
            textView.setText("【" + context.getString(R.string.Gotobind) + "】");
        } else {
            textView.setText("【" + context.getString(R.string.Gotobind) + "】");
        }
        textView.setTextColor(Color.parseColor("#FF0E38"));
    }

    /**
     * Applied only to the unbound platform row: the Change_account_link string inside 【】, in the
     * same red as the go-to-bind style.
     */
    private void setChangeAccountStyle(TextView textView) {

        if (language.equals("zh_CN")) {
            textView.setText("【" + context.getString(R.string.Change_account_link) + "】");
        } else if (language.equals("zh_TW")) {
            textView.setText("【" + context.getString(R.string.Change_account_link) + "】");
        } else if (language.equals("en_US") || language.equals("en")) {
            textView.setText("【" + context.getString(R.string.Change_account_link) + "】");
        } else {
            textView.setText("【" + context.getString(R.string.Change_account_link) + "】");
        }

        textView.setTextColor(Color.parseColor("#FF0E38"));
    }


    private CallbackManager callbackManager;

    private void loginWithFacebook() {
        // Each tap creates a new CallbackManager that replaces any earlier one, and
        // onActivityResult forwards to whichever is current.
        callbackManager = CallbackManager.Factory.create();
        // Asks only for the public_profile and email read permissions; the login result comes back
        // through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));

        // FacebookLoginCallback gets this activity so it can read token, userName and
        // loginChannel, and so FacebookBindResponseCallback can later finish the menu.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
    }

    /**
     * Marks a row as bound: the already_bind string inside 【】, in grey (#6B6B6B) where unbound
     * rows use red.
     */
    private void setAlreadyBindStyle(TextView textView) {

        if (language.equals("zh_CN")) {
            textView.setText("【" + context.getString(R.string.already_bind) + "】");
        } else if (language.equals("zh_TW")) {
            textView.setText("【" + context.getString(R.string.already_bind) + "】");
        } else if (language.equals("en_US") || language.equals("en")) {
            textView.setText("【" + context.getString(R.string.already_bind) + "】");
        } else {
            textView.setText("【" + context.getString(R.string.already_bind) + "】");
        }
        textView.setTextColor(Color.parseColor("#6B6B6B"));
    }


    private String homeUrl = "http://www.baidu.com/";
    /**
     * Set to the activity itself when the instance is created. Most context uses in this class,
     * and those in the Facebook callbacks, go through this field.
     */
    Context context = this;
}
