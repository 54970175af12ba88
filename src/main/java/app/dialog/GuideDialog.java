/*
 * Shows a guide pop-up from the "dialog_guide" layout with two images whose URLs come from the
 * store's guide data. Only the confirm image is clickable. Tapping it opens the guide's outside
 * link and leaves the dialog showing.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.tpxxtwbase.BaseDialog;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;

import app.sdk.ImageLoader;
import app.sdk.ResourceUtils;
import app.sdk.UrlOpener;

public class GuideDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ImageView guideUrlImage;
    private ImageView makeSureImage;

    public GuideDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initContentView() {
        setContentLayout("dialog_guide");
    }

    @Override
    protected void initListeners() {
        // The guide image gets no listener, so taps on it do nothing.
        this.makeSureImage.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        this.guideUrlImage = (ImageView) findViewById(ResourceUtils.getIdId(this.context, "guide_url_image"));
        this.makeSureImage = (ImageView) findViewById(ResourceUtils.getIdId(this.context, "make_sure_image"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadImages() {
        // The context is cast to Activity for loading, so the dialog must be created from an
        // Activity. The store's guide data must be present before the images load.
        ImageLoader.loadImageAsync((Activity) this.context, TpxxtwDataStore.getInstance().getGuideBean().getData().getMake_sure_image(), this.makeSureImage);
        ImageLoader.loadImageAsync((Activity) this.context, TpxxtwDataStore.getInstance().getGuideBean().getData().getGuide_url(), this.guideUrlImage);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getIdId(this.context, "make_sure_image")) {
            UrlOpener.open((Activity) this.context, TpxxtwDataStore.getInstance().getGuideBean().getData().getJump_outside_url());
        }
    }
}
