/*
 * Shows an offline payment prompt whose background, button and close images come from URLs given
 * to the constructor. Pressing the button opens the given jump URL, or, when that URL is empty,
 * starts the work order screen with the support URL and the saved token appended. The close image
 * just dismisses. initData must run before a button press so the token is set.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.tpxxtwbase.BaseDialog;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;
import com.common.lib.tpxxtwweb.TpxxtwServiceWorkorderActivity;

import app.sdk.ImageLoader;
import app.sdk.ResourceUtils;
import app.sdk.UrlOpener;

public class OfflinePayDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ImageView closeImage;
    private ImageView backgroundImage;
    private ImageView payButton;
    private String token;

    private String closeImageUrl;
    private String backgroundUrl;
    private String buttonUrl;
    private String jumpUrl;


    /**
     * An empty or null jumpUrl makes the pay button take the work order path in onClick.
     */
    public OfflinePayDialog(Context context, String backgroundUrl, String buttonUrl, String closeImageUrl, String jumpUrl) {
        super(context);
        this.context = context;
        this.backgroundUrl = backgroundUrl;
        this.buttonUrl = buttonUrl;
        this.closeImageUrl = closeImageUrl;
        this.jumpUrl = jumpUrl;
    }

    @Override
    protected void initContentView() {
        setContentLayout("dialog_offinepay");
    }

    @Override
    protected void initListeners() {
        this.payButton.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        this.closeImage = (ImageView) findViewById(ResourceUtils.getIdId(this.context, "offinepay_closeimage"));
        this.backgroundImage = (ImageView) findViewById(ResourceUtils.getIdId(this.context, "offinepay_background"));
        this.payButton = (ImageView) findViewById(ResourceUtils.getIdId(this.context, "offinepay_btn"));
    }

    @Override
    protected void initData() {
        this.token = (String) TpxxtwSharedPreferenceUtil.getPreference(this.context, "token", "");
    }

    @Override
    protected void loadImages() {
        ImageLoader.loadImageAsync((Activity) this.context, closeImageUrl, this.closeImage);
        ImageLoader.loadImageAsync((Activity) this.context, backgroundUrl, this.backgroundImage);
        ImageLoader.loadImageAsync((Activity) this.context, buttonUrl, this.payButton);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any view other than the close image and the pay button return early without
        // dismissing.
        if (view.getId() != ResourceUtils.getIdId(this.context, "offinepay_closeimage")) {
            if (view.getId() != ResourceUtils.getIdId(this.context, "offinepay_btn")) {
                return;
            }
            // With a jump URL the dialog is dismissed before the link opens. The early return
            // keeps the dismiss call at the end from running a second time.
            if (!TextUtils.isEmpty(jumpUrl)) {
                dismiss();
                UrlOpener.open((Activity) this.context, jumpUrl);
                return;
            }
            String supportUrl = TpxxtwDataStore.getInstance().getUrlData().getSupport();
            // The token is joined with "&", so the support URL is expected to carry a query
            // already. For example, "...?lang=en" becomes "...?lang=en&token=" followed by the
            // token.
            String workorderUrl = supportUrl + "&token=" + this.token;
            // the token stays out of the log
            LogUtils.e("FantasyOfflinepaymentDialog", "onClick:workorderUrl   " + supportUrl);
            // The work order activity receives the full URL through the "url" extra.
            Intent intent = new Intent(this.context, TpxxtwServiceWorkorderActivity.class);
            intent.putExtra("url", workorderUrl);
            this.context.startActivity(intent);
        }
        // Both the close image and the work order path end here, so each leaves the dialog
        // dismissed.
        dismiss();
    }
}
