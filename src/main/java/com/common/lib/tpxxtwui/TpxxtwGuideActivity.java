/*
 * Shows an app-update prompt whose background image and download link come from the user info in
 * TpxxtwDataStore. The close icon dismisses the page only when the update is not forced, and the
 * first back press is swallowed, so under a forced update the download button is the only control
 * that leads anywhere. Both views send taps to onClick, which tells them apart by resource id.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwbase.TpxxtwBaseCommonApi;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ResourceUtils;
import app.sdk.UrlOpener;
import app.sdk.ImageLoader;

public class TpxxtwGuideActivity extends TpxxtwBaseActivity {
    private ImageView backgroundImage,closeImage;
    private Button guideButton;
    private Context context = this;
    private String token;
    private TpxxtwBaseCommonApi commonApi = new TpxxtwBaseCommonApi();

    public static void start(Activity activity) {
        // A null activity starts nothing. With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the
        // task is brought forward and the activities above it are cleared, instead of a second
        // copy being stacked.
        if (activity != null) {
            Intent intent = new Intent(activity, TpxxtwGuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void initViews() {
        backgroundImage = (ImageView) findView("guide_background");
        guideButton = (Button) findView("guide_btn");
        closeImage = (ImageView) findView("guide_closeimage");
        // An empty image URL skips loading, so the layout's own background stays.
        if(!TextUtils.isEmpty(TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_bg_img())) {
            ImageLoader.loadImageAsync((Activity)context, TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_bg_img(), backgroundImage);
        }
    }

    @Override
    protected void initData() {
        token = (String) TpxxtwSharedPreferenceUtil.getPreference(context,"token","");
    }

    @Override
    protected void setLayout() {
        setContentLayout("activity_guide");
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void setListeners() {
        // Needs initViews to have set closeImage and guideButton first, or these calls throw a
        // NullPointerException.
        closeImage.setOnClickListener(this);
        guideButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       if(v.getId() == ResourceUtils.getIdId(context, "guide_closeimage")){
           Log.e("GuideActivity", "onClick:  --- > " + TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_force());
           // Only the exact string "0" allows closing; "1", null or any other value shows the
           // download toast instead.
           if("0".equals(TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_force())){
               finish();
           }else{
               Toast.makeText(context, R.string.Please_download_the_latest_version, Toast.LENGTH_SHORT).show();
           }
       }else if(v.getId() == ResourceUtils.getIdId(context, "guide_btn")){
            UrlOpener.open((Activity) context, TpxxtwDataStore.getInstance().getUserInfo().getUpdate_app_url());
       }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event, with repeat count 0, is consumed and ignored. Repeats from a held
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
