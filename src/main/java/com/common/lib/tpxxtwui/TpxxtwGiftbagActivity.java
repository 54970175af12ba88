/*
 * Shows a gift-bag offer page whose images, tips, code and link all come from the gift info in
 * TpxxtwDataStore, which must already be there when the activity object is built, since the
 * giftCode field reads it at construction. The claim button works in two stages kept in
 * clickState. First it opens the offer URL in a browser. Once the user comes back, onRestart
 * switches to the code image, and the button then copies the code and reports it to the server.
 * One main-thread handler carries the auto-close timers, and both those timers and a successful
 * report show GiftBagWindow and finish the page.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwmodel.TpxxtwSdkGiftInfoBean;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ToastUtils;
import app.sdk.ParamsBuilder;
import app.sdk.ImageLoader;
import app.sdk.DefaultLocaleUtils;
import app.sdk.LanguageStore;

import widget.GiftBagWindow;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TpxxtwGiftbagActivity extends TpxxtwBaseActivity {
    private TextView giftbagText, commentRemarkText;
    private ImageView claimButton, giftbagImage, closeImage;
    private Context context = this;
    private int clickState = 0;//0:显示领取 1：显示复制码
    private String url;
    /**
     * Read once when the activity object is created, so a code that changes later in the data
     * store is not picked up here; a null gift info or data throws a NullPointerException before
     * any lifecycle method runs.
     */
    private String giftCode = TpxxtwDataStore.getInstance().getGiftInfo().getData().getCode();
    private String tips, codeImg, language;
    private int afterHide;
    /**
     * urlClicked is set as soon as a claim tap finds a non-empty URL, before openUrl checks
     * whether a browser exists, and nothing in this class sets it back to false.
     */
    private boolean active = true, urlClicked = false;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TpxxtwGiftbagActivity.class);
        // Request code 1009 lets the caller recognise this page's result in onActivityResult.
        activity.startActivityForResult(intent, 1009);
    }

    @Override
    protected void initViews() {
        claimButton = (ImageView) findView("leaveforbtn");
        giftbagText = (TextView) findView("giftbag_text");
        commentRemarkText = (TextView) findView("comment_remarktext");
        closeImage = (ImageView) findView("giftbag_closeimage");
        commentRemarkText.setText(TpxxtwSdkGiftInfoBean.getInstance().getComment_remark());
        giftbagImage = (ImageView) findView("giftbag_image");
        String bgImg = TpxxtwDataStore.getInstance().getGiftInfo().getData().getBg_img();
        codeImg = TpxxtwDataStore.getInstance().getGiftInfo().getData().getCode_img();
        tips = TpxxtwDataStore.getInstance().getGiftInfo().getData().getTips();
        ImageLoader.loadImageAsync(activity, bgImg, giftbagImage);
        // after_hide arrives as a string. Integer.valueOf throws NumberFormatException for an
        // empty or non-numeric value, and the number is used as seconds by both auto-close timers.
        afterHide = Integer.valueOf(TpxxtwDataStore.getInstance().getGiftInfo().getData().getAfter_hide());
        Log.e("GiftbagActivity", "findViewById: after_hide " + afterHide);
        //获取语言
        language = TextUtils.isEmpty(LanguageStore.getLanguage(TpxxtwDataStore.getInstance().getContext())) ? DefaultLocaleUtils.getDefaultLanguage() : LanguageStore.getLanguage(TpxxtwDataStore.getInstance().getContext());
        LogUtils.e("GiftbagActivity", "findViewById: language  --- >" + language);

        //领取 or 复制码
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stage 0 is the starting state. Setting urlClicked keeps the first timer from
                // closing the page while the user is in the browser, and an empty URL makes the
                // tap do nothing.
                if (clickState == 0) {// 跳转至web
                    url = TpxxtwDataStore.getInstance().getGiftInfo().getData().getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        urlClicked = true;
                        openUrl(context, url);//打开浏览器
                    }
                }else{//复制码
                    // Stage 1 is reached only through onRestart. The code goes to the clipboard
                    // and the tips text is toasted, then reportGiftCode runs on its own thread,
                    // and its result, not this tap, decides whether the page closes right away.
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", giftCode);
                    clipboardManager.setPrimaryClip(clipData);
                    String tips = TpxxtwDataStore.getInstance().getGiftInfo().getData().getTips();
                    Toast.makeText(activity, tips,Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportGiftCode();
                        }
                    }).start();
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any timer still pending is cancelled later in onDestroy.
                finish();
            }
        });


        // With after_hide "5" this fires after 5000 ms. It only shows the window and closes the
        // page if the URL was never opened. onDestroy removes it if it has not fired.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!urlClicked){
                    GiftBagWindow.getInstance().show(activity);
                    finish();
                }
            }
        }, afterHide * 1000);
    }

    //跳转浏览器
    public void openUrl(Context context, String url) {
        // The chooser is started only when some activity can handle ACTION_VIEW for the URL; with
        // none, the call returns silently and no message is shown.
        Intent intent = new Intent();//创建Intent对象。
        intent.setAction(Intent.ACTION_VIEW);//为Intent设置action属性Intent
        intent.setData(Uri.parse(url));//为Intent设置data属性
        ComponentName cn = intent.resolveActivity(context.getPackageManager());//检查是否有系统的浏览器
        if (cn != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setLayout() {
        setContentLayout("activity_giftbag");
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void setListeners() {

    }

    /**
     * Built during construction on the main thread, so its runnables run on the UI thread where
     * finish and the window display happen. A message with what 1 shows the window and closes the
     * page; other values get only the default handling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                GiftBagWindow.getInstance().show(activity);
                activity.finish();
            }
        }
    };

    //上报礼包码
    public void reportGiftCode() {
        // The token defaults to an empty string when none is stored, and it is sent with the
        // common params and the gift code.
        String token = (String) TpxxtwSharedPreferenceUtil.getPreference(activity, "token", "");
        Map<String, String> params = ParamsBuilder.buildCommonParams();
        params.put("token", token);
        params.put("code", giftCode);
        TpxxtwUrlHttpUtil.post("sdk/getCommentGiftAct", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int errno, String message) {
                // On failure the page stays open, and the pending timer from onRestart still
                // closes it later.
                LogUtils.e("请求结果", message);
                ToastUtils.showRequestFailed(activity);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果getCommentGiftAct response--  >  ", response);

                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    // Only code 1 closes the page at once. Any other code leaves it to the timer,
                    // and a response that is not valid JSON is only printed.
                    if(code == 1){
                        GiftBagWindow.getInstance().show(context);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("GiftbagActivity", "onRestart called.");
        // A non-null claimButton means initViews has run. onRestart follows a return from the
        // browser. This second timer replaces any still pending and does not check urlClicked.
        if (claimButton != null) {
            // Swapping to the code image and setting clickState to 1 makes the next claim tap copy
            // and report. With after_hide "0", the new timer runs on the next handler turn, so the
            // page closes almost as soon as the user returns.
            ImageLoader.loadImageAsync(activity, codeImg, giftbagImage);//changeimg
            clickState = 1;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GiftBagWindow.getInstance().show(activity);
                    finish();
                }
            }, afterHide * 1000);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i("GiftbagActivity", "onStart called.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("GiftbagActivity", "onResume called.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("GiftbagActivity", "onPause called.");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("GiftbagActivity", "onStop called.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every callback and message here stops a timer or message 1 from showing the
        // window or calling finish on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        LogUtils.i("GiftbagActivity", "onDestroy called.");
    }

    @Override
    public void onClick(View v) {

    }
}
