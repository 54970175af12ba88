/*
 * Presents a grid of five selectable cells on a screen whose images, codes, URL and flags come
 * from the comment bean in TpxxtwDataStore, read once as the fields are initialised. Tapping a
 * cell records its index, and the bottom button then runs a two-stage flow tracked by clickState.
 * The first tap swaps the picture, or opens the configured URL for positions 3 and 4. A later tap
 * copies a code to the clipboard and closes. onRestart moves positions 3 and 4 into that second
 * stage when the user comes back, and force decides whether close and Back may dismiss the screen.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import app.reputation.ReputationAdapter;

import com.common.lib.R;
import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;

import app.sdk.ImageLoader;
import app.sdk.ResourceUtils;
import app.sdk.UrlOpener;

import java.util.ArrayList;
import java.util.List;

public class TpxxtwCommentActivity extends TpxxtwBaseActivity {

    private Context context = this;
    private GridView gridView;
    private List<String> items = new ArrayList<>();
    private ReputationAdapter adapter;
    /**
     * -1 means no cell has been tapped yet, which onClick answers with the Please_Rate_Us message.
     */
    private int selectedPosition = -1;
    /**
     * 0 lets the close button and Back finish the screen; any other value keeps it open.
     */
    private int force = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getForce();
    private ImageView closeImageView;
    private ImageView backgroundImageView;
    private String starHighGradeImg = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getStar_heigh_grade_img();
    private String starHighGradeCode = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getStar_heigh_grade_code();
    /**
     * 0 until the first stage for the chosen branch has run and 1 afterwards; at 1 the next bottom
     * tap copies a code and finishes.
     */
    private int clickState = 0;
    private ImageView bottomImageView;
    private String bgImg  = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getBg_img();
    private String url ;
    private boolean opened = false;
    private String starLowGradeCode = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getStar_low_grade_code();
    /**
     * When 1, picks at positions 3 and 4 hand off to TpxxtwCopycontentActivity instead of handling
     * the URL and copy here.
     */
    private int copySwitch = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getCopy_switch();
    private String starLowGradeImg = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getStar_low_grade_img();

    public static void start(Activity context) {
        if (context != null) {
            Intent intent = new Intent(context, TpxxtwCommentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivityForResult(intent, 1002);
        }

    }

    /**
     * Replaces the primary clip with text as plain text under the label "Label".
     */
    private void copyToClipboard(String text){
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData= ClipData.newPlainText("Label",text);
        clipboardManager.setPrimaryClip(clipData);
    }


    @Override
    protected void initView() {
        // The cells hold just the strings "0" to "4"; only the tapped position is used afterwards.
        for (int i = 0; i < 5; i++) {
            items.add(i + "");
        }
        adapter = new ReputationAdapter(context, items);
        gridView = (GridView) findViewByName("comment_gridview");
        gridView.setAdapter(adapter);
        closeImageView = (ImageView) findViewByName("common_close_imageview");
        bottomImageView  = (ImageView) findViewByName("comment_bottom_imageview");
        backgroundImageView  = (ImageView) findViewByName("comment_background");
        ImageLoader.loadImageAsync((Activity) context,bgImg,backgroundImageView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter receives the tapped index through goodReputationLimit and is
                // redrawn, while selectedPosition keeps the same index for the bottom button.
                adapter.goodReputationLimit = position;
                adapter.notifyDataSetChanged();
                selectedPosition = position;
                Log.e("TpxxtwCommentActivity","onItemClick:position --- > " + position);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setLayoutByName("activity_comment");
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
        if (v.getId() == ResourceUtils.getIdId(context, "comment_bottom_imageview")) {
            // Positions 3 and 4 take the low-grade path; for example, tapping the fourth cell
            // gives 3 here.
            if (selectedPosition > 2) {
                if (1 == copySwitch){
                    TpxxtwCopycontentActivity.start((Activity) context);
                    finish();
                }else{
                    // The first tap opens the URL only if it is non-empty, and clickState stays 0
                    // here. Only onRestart moves it to 1, so an empty URL makes this tap do
                    // nothing.
                    if (clickState == 0) {
                        url = TpxxtwDataStore.getInstance().getAndroidCommentBean().getData().getUrl();
                        Log.e("TpxxtwCommentActivity","onClick: openurl" + url);
                        if (!TextUtils.isEmpty(url)){
                            //使用浏览器打开这个url
                            opened = true;
                            UrlOpener.openUrl((Activity) context,url);
                        }
                    }else{
                        // Reached only after onRestart has set clickState to 1: copies the
                        // low-grade code, shows the copy message and closes.
                        copyToClipboard(starLowGradeCode);
                        Toast.makeText(context,ResourceUtils.getStringId(context,"Copy_success"),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            } else if (selectedPosition >= 0 && selectedPosition <= 2){
                if (clickState == 0) {
                    ImageLoader.loadImageAsync((Activity) context, starHighGradeImg, backgroundImageView);
                    gridView.setVisibility(View.GONE); // 隐藏GridView
                    clickState = 1;
                }else{
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", starHighGradeCode);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(context, R.string.Copy_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }else{
                // Reached while selectedPosition is still -1, that is, before any cell has been
                // tapped.
                Toast.makeText(context, R.string.Please_Rate_Us, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResourceUtils.getIdId(context, "common_close_imageview")) {
            // With force non-zero the close button does nothing.
            if(force == 0){ //非强制
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press is always consumed, so with force non-zero Back cannot leave the
        // screen. Repeated key events and other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (force == 0) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TpxxtwCommentActivity","onRestart called.");
        // For picks at positions 3 or 4, returning to this screen (for example from the browser
        // opened in onClick) hides the grid, shows the low-grade image and sets clickState to 1.
        // The next bottom tap then copies the low-grade code.
        if (backgroundImageView != null) {
            if (selectedPosition> 2) {
                gridView.setVisibility(View.GONE);
                ImageLoader.loadImageAsync((Activity) context, starLowGradeImg, backgroundImageView);
                clickState = 1;
            }
        }
    }
}
