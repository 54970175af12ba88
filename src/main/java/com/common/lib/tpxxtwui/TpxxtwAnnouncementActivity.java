/*
 * Shows the SDK notice page in a WebView. initViews builds the page address from the sdk_notice
 * base URL in TpxxtwDataStore, the saved token, a language code, the package name and the current
 * time. loadWebPage then configures the WebView and loads that address. Links stay inside the
 * WebView, and after each page finishes, the page's HTML is passed to a bridge whose handler does
 * nothing. Tapping either close view finishes the screen.
 */
package com.common.lib.tpxxtwui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;
import com.common.lib.tpxxtwutils.LogUtils;
import com.common.lib.tpxxtwutils.TpxxtwSharedPreferenceUtil;

import app.sdk.DefaultLocaleUtils;
import app.sdk.LanguageStore;
import app.sdk.ResourceUtils;

/**
 * SDK公告
 */
public class TpxxtwAnnouncementActivity extends TpxxtwBaseActivity{
    private Context context = this;
    private ImageView closeImage;
    private WebView webView;
    private String token,language,packageName;
    private long timestamp;
    /**
     * Overwritten in initViews before loadWebPage reads it.
     */
    private String url = "http://test-www.example/notice?token=YOUR_TOKEN&language=en_US";
    private String serviceUrl = "https://kefu.example/h5/qy_kefu.php";
    private RelativeLayout closeLayout;
    /**
     * Opens the notice for a result with request code 1005.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TpxxtwAnnouncementActivity.class);
        activity.startActivityForResult(intent, 1005);
    }

    private void loadWebPage(WebView webView, String url) {
        //设置持久化数据开启
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        /*设置支持javascript特效*/
        webSettings.setJavaScriptEnabled(true);
        // 设置图片加载优化（如果加载有问题可尝试注释）
        webSettings.setBlockNetworkImage(true);
        // The net effect of this pair is that network images are not blocked.
        webSettings.setBlockNetworkImage(false);
        // 设置支持js自动弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持缩放, 不显示缩放控件
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        //解决HTTPS访问HTTP的图片
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //加入js调用本地方法的监听
        webView.addJavascriptInterface(new PageSourceBridge(), "local_obj");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载完成后获取页面js代码字串
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前webview打开新链接而不是打开系统浏览器
                view.loadUrl(url);
                return true;
            }
        });

            webView.loadUrl(url);
    }



    @Override
    protected void initViews() {
        closeImage = (ImageView)findView("announcemt_clone");
        webView = (WebView)findView("announcemt_webview");
        closeLayout = (RelativeLayout)findView("announcemt_clone_rl");

        // The token defaults to an empty string and is masked out of the URL when it is logged
        // below.
        token = (String) TpxxtwSharedPreferenceUtil.getPreference(context, "token", "");
        timestamp = System.currentTimeMillis();
        // The package name comes from the context held in TpxxtwDataStore, not from this activity.
        packageName = TpxxtwDataStore.getInstance().getContext().getPackageName();
        // An empty stored language falls back to the default locale's language. A stored en
        // becomes en_US and other values pass through unchanged, so en gives
        // ...?token=T&language=en_US&app_id=<package>&time=<ms>.
        if (TextUtils.isEmpty(LanguageStore.getLanguage(TpxxtwDataStore.getInstance().getContext()))) {
            language = DefaultLocaleUtils.getDefaultLanguage();
        } else {
            language = LanguageStore.getLanguage(TpxxtwDataStore.getInstance().getContext());
            if (language.equals("en"))
                language = "en_US";
            LogUtils.e("EightdRoughtAnnouncementActivity","post:language "+language);
        }
        url = TpxxtwDataStore.getInstance().getUrlData().getSdk_notice()+"?"+"token="+token+"&language="+language+"&app_id="+packageName+"&time="+timestamp;
        LogUtils.e("EightdRoughtAnnouncementActivity","findViewById: 公告 URL ----"+" "+" >    "+url.replace("token="+token, "token=***"));
        loadWebPage(webView,url);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setContentLayout() {
        setContentView("activity_announcemt");
    }

    @Override
    protected void initOthers() {

    }

    @Override
    protected void setListeners() {
        closeImage.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getIdId(context,"announcemt_clone") ||
                v.getId() == ResourceUtils.getIdId(context,"announcemt_clone_rl")) {
            finish();
        }
    }

    @JavascriptInterface
    public void sdkBack(String msg) {
        LogUtils.e("sdkBack--->","sdkBack");
        finish();
    }

    final class PageSourceBridge {
        /** 本地js回调 */
        @JavascriptInterface
        public void showSource(String jsCode) {

        }
    }
}
