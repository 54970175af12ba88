/*
 * Presents a coin payment confirmation built from the "dialog_flattaffirm" layout. The balance and
 * expense texts come from the shared data store, and five images load from URLs in the store's
 * pop-up data. The left icon posts a confirm-pay request, the right icon opens a support link and
 * the close icon dismisses. The token read in initData is reused by confirmCoinPay, so initData
 * must run before any pay click.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.tpxxtwbase.BaseDialog;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwnet.TpxxtwCallBackUtil;
import com.common.lib.tpxxtwnet.TpxxtwUrlHttpUtil;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.ImageLoader;
import app.sdk.ParamsBuilder;
import app.sdk.ResourceUtils;
import app.sdk.ToastUtils;
import app.sdk.UrlOpener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付框
 */
public class FlatAffirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * These "" defaults stay on screen when the store holds no coin info.
     */
    private String coinBalance = "";
    private Context context;
    private TextView coinBalanceView;
    private TextView currentExpendView;
    private String currentExpend = "";
    private ImageView bgImage;
    private ImageView iconImage;
    private ImageView closeImage;
    private ImageView rightIcon;
    private ImageView leftIcon;
    private String token;


    public FlatAffirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initContentView() {
        setContentLayout("dialog_flattaffirm");
    }

    @Override
    protected void initListeners() {
        // All five images must already have been found in initViews, or a NullPointerException
        // follows.
        this.iconImage.setOnClickListener(this);
        this.rightIcon.setOnClickListener(this);
        this.leftIcon.setOnClickListener(this);
        this.bgImage.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);
    }

    /**
     * The two texts are copied from fields filled in initData, which the base runs before this.
     */
    @Override
    protected void initViews() {
        this.bgImage = (ImageView) findViewById(ResourceUtils.getIdId(this.context, "flattaffirm_bg"));
        this.iconImage = (ImageView) findViewById(ResourceUtils.getIdId(this.context, "icon_img"));
        this.closeImage = (ImageView) findViewById(ResourceUtils.getIdId(this.context, "close_icon_image"));
        this.rightIcon = (ImageView) findViewById(ResourceUtils.getIdId(this.context, "r_icon_image"));
        this.leftIcon = (ImageView) findViewById(ResourceUtils.getIdId(this.context, "l_icon_image"));
        this.coinBalanceView = (TextView) findViewById(ResourceUtils.getIdId(this.context, "coin_balance"));
        this.currentExpendView = (TextView) findViewById(ResourceUtils.getIdId(this.context, "current_expend"));
        this.coinBalanceView.setText(this.coinBalance);
        this.currentExpendView.setText(this.currentExpend);
    }

    @Override
    protected void initData() {
        // Falls back to "" when no token preference is stored, and that value is then sent as it
        // is.
        this.token = (String) TpxxtwSharedPreferenceUtil.getPreference(this.context, "token", "");
        if (TpxxtwDataStore.getInstance().getCoininfoBean() != null) {
            // Concatenating with "" turns the balance into a String, whatever type the bean
            // returns.
            this.coinBalance = "" + TpxxtwDataStore.getInstance().getCoininfoBean().getData().getCoin_balance();
            this.currentExpend = TpxxtwDataStore.getInstance().getCoininfoBean().getData().getCurrent_expend();
        }
    }

    @Override
    protected void loadImages() {
        // Each call casts the context to Activity, so the dialog must be built with an Activity,
        // and the store's pop-up data must already be loaded.
        ImageLoader.loadImageAsync((Activity) this.context, TpxxtwDataStore.getInstance().getCoinFirmPopBean().getData().getBg_img(), this.bgImage);
        ImageLoader.loadImageAsync((Activity) this.context, TpxxtwDataStore.getInstance().getCoinFirmPopBean().getData().getIcon(), this.iconImage);
        ImageLoader.loadImageAsync((Activity) this.context, TpxxtwDataStore.getInstance().getCoinFirmPopBean().getData().getClose_icon(), this.closeImage);
        ImageLoader.loadImageAsync((Activity) this.context, TpxxtwDataStore.getInstance().getCoinFirmPopBean().getData().getR_icon(), this.rightIcon);
        ImageLoader.loadImageAsync((Activity) this.context, TpxxtwDataStore.getInstance().getCoinFirmPopBean().getData().getL_icon(), this.leftIcon);
    }

    public void confirmCoinPay() {
        // Starts from the shared request parameters, then adds the store's order, payload, product
        // and user fields for the current purchase, plus the saved token.
        Map params = ParamsBuilder.buildCommonParams();
        params.put("ver2", TpxxtwDataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", TpxxtwDataStore.getInstance().getOrderId());
        params.put("order_token", TpxxtwDataStore.getInstance().getDeveloperPayload());
        params.put("product_id", TpxxtwDataStore.getInstance().getProduct_id());
        params.put("user_id", TpxxtwDataStore.getInstance().getUserInfo().getId());
        params.put("token", this.token);
        TpxxtwUrlHttpUtil.post("PlatformCoin/coinConfirmPay", params, new TpxxtwCallBackUtil.CallBackStringWarp() {
            @Override
            public void onFailureData(int code, String errorMsg) {
                // A failed request is logged and shows a generic request-failed toast, and the
                // dialog stays open.
                LogUtils.e("请求结果", errorMsg);
                ToastUtils.showRequestFailed(FlatAffirmDialog.this.context);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("FlattaffirmDialogsdkPay coinConfirmPay--  >  ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when "code" is absent, so only an explicit 1 dismisses. Any
                    // other code, such as 0, keeps the dialog up and shows no message.
                    int code = jsonObject.optInt("code");
                    jsonObject.optString("msg");
                    if (code == 1) {
                        FlatAffirmDialog.this.dismiss();
                    }
                } catch (JSONException e) {
                    // Response text that is not valid JSON only prints a stack trace, and the
                    // dialog stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on every click and must match the names used in initViews.
        if (view.getId() == ResourceUtils.getIdId(this.context, "l_icon_image")) {
            confirmCoinPay();
        } else if (view.getId() == ResourceUtils.getIdId(this.context, "r_icon_image")) {
            // Opens the support link from the pop-up data and does not close the dialog.
            UrlOpener.open((Activity) this.context, TpxxtwDataStore.getInstance().getCoinFirmPopBean().getData().getKefu_url());
        } else if (view.getId() == ResourceUtils.getIdId(this.context, "close_icon_image")) {
            dismiss();
        } else {
            view.getId();
            ResourceUtils.getIdId(this.context, "flattaffirm_bg");
        }
    }
}
