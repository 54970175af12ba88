/*
 * Shows a follow-up screen with an image and a tips text taken from the comment bean in
 * TpxxtwDataStore. The bottom button works in two stages held in state. The first tap opens the
 * bean's URL with a view intent and copies the tips text, and openUrl sets copied so that
 * onRestart, on return, hides the tips, shows the low-grade image and moves state to 1. A second
 * tap then copies the low-grade code and closes, while the close button finishes at once.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;

import app.sdk.ImageLoader;
import app.sdk.ResourceUtils;

public class TpxxtwCopycontentActivity extends TpxxtwBaseActivity {

    private Context context = this;
    private ImageView closeImageView;
    private ImageView bottomImageView,backgroundImageView;
    private String starLowGradeImg = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getStar_low_grade_img();
    private String starLowGradeCode = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getStar_low_grade_code();
    private String url;
    private boolean opened = false;
    private int afterHide = Integer.valueOf(TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getAfter_hide());
    private TextView copyText;
    private String tips = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getTips();
    private int state = 0;
    private String codeImg = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getCode_img();
    private boolean copied = false;


    /**
     * Starts this screen for a result with request code 1002 and also finishes the launching
     * activity, so the caller is gone once this screen shows.
     */
    public static void start(Activity context) {
        if (context != null) {
            Intent intent = new Intent(context, TpxxtwCopycontentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivityForResult(intent, 1002);
            context.finish();
        }
    }

    private void copyToClipboard(String text){
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData= ClipData.newPlainText("Label",text);
        clipboardManager.setPrimaryClip(clipData);
    }

    @Override
    protected void initView() {
        closeImageView = (ImageView) findViewByName("common_close_imageview");
        backgroundImageView  = (ImageView) findViewByName("comment_background");
        bottomImageView  = (ImageView) findViewByName("comment_bottom_imageview");
        copyText  = (TextView) findViewByName("copy_text");
        ImageLoader.loadImageAsync((Activity) context,codeImg,backgroundImageView);
        copyText.setText(tips);

    }

    /**
     * Sets copied before launching so that onRestart switches to the second stage when the user
     * comes back. The URI is sent with the ACTION_VIEW action string.
     */
    public void openUrl(Context context, String url) {
        copied = true;
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }



    @Override
    protected void initData() {
    }


    @Override
    protected void initLayout() {
        setLayoutByName("activity_copycontent");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initListener() {
        bottomImageView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getIdId(context, "common_close_imageview")) {
            finish();
        }else if(v.getId() == ResourceUtils.getIdId(context, "comment_bottom_imageview")){
            // Stage 0: a null or empty URL makes this tap do nothing and leaves state at 0.
            if (state == 0) {
                url = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getUrl();
                Log.e("TpxxtwCopycontentActivity","onClick: openurl" + url);
                if (!TextUtils.isEmpty(url)){
                    //使用浏览器打开这个url
                    opened = true;
                    openUrl(context,url);
                    // The tips text is copied right after the view intent is started, so it is on
                    // the clipboard while the user is in the other app.
                    copyToClipboard(tips);
                }
            }else{
                // Stage 1 is reachable only through onRestart after openUrl has run; copied is
                // cleared before closing.
                copyToClipboard(starLowGradeCode);
                Toast.makeText(context, R.string.Copy_success, Toast.LENGTH_SHORT).show();
                copied = false;
                finish();
            }
        }
    }



    /**
     * onDestroy, onPause, onResume and onStop only log their calls on top of the default
     * behaviour.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("TpxxtwCopycontentActivity", "onDestroy: ");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("TpxxtwCopycontentActivity", "onPause: ");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TpxxtwCopycontentActivity","onRestart called.");
        // A true copied means openUrl ran, and the switch happens on any restart, not only one
        // caused by the viewer app.
        if (backgroundImageView != null) {
            if (copied) {
                copyText.setVisibility(View.GONE);
                ImageLoader.loadImageAsync((Activity) context,starLowGradeImg, backgroundImageView);
                state = 1;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TpxxtwCopycontentActivity", "onResume: ");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("TpxxtwCopycontentActivity", "onStop: ");

    }
}
