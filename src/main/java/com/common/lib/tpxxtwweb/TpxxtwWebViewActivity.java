/*
 * TpxxtwWebViewBuilder takes a context and a url and starts this Activity with the url as an
 * extra. initViews finds the title, progress bar and WebView by resource name and enables
 * JavaScript. It keeps navigation inside the WebView and hands progress and title updates to a
 * FileChooserChromeClient. That client is kept in a field because onActivityResult passes
 * file-picker results on to it.
 */
package com.common.lib.tpxxtwweb;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.lib.tpxxtwbase.TpxxtwBaseActivity;
import com.common.lib.tpxxtwmodel.TpxxtwDataStore;

import app.sdk.FileChooserChromeClient;

/**
 * Shows the page of the extra "url" in a WebView, with its title and load progress. A relative
 * URL such as "sdk/jump2wap?..." is taken from the SDK's base URL.
 */
public class TpxxtwWebViewActivity extends TpxxtwBaseActivity {

    private FileChooserChromeClient chromeClient;

    public static class TpxxtwWebViewBuilder {
        private Context context;
        private String url;

        public TpxxtwWebViewBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public TpxxtwWebViewBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * setContext must come first. The intent always names this class, so the builder never
         * opens a subclass such as the work-order page.
         */
        public void start() {
            Intent intent = new Intent(context, TpxxtwWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    @Override
    protected void setLayout() {
        setLayoutByName("tpxxtw_webview");
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewByName("web_title");
        ProgressBar progressBar = (ProgressBar) findViewByName("web_progress");
        WebView webView = (WebView) findViewByName("web_view");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes followed links load inside this WebView instead of an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        chromeClient = new FileChooserChromeClient(this, progressBar, titleText);
        webView.setWebChromeClient(chromeClient);
        String url = getIntent().getStringExtra("url");
        // Any url not starting with "http", which also covers "https", gets the base URL in front.
        // A null extra is left unchanged.
        if (url != null && !url.startsWith("http")) {
            url = TpxxtwDataStore.getInstance().getBaseUrl() + url;
        }
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the chooser hand the picked file to the page. chromeClient is set in initViews, so
        // this relies on initViews having run.
        chromeClient.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
    }
}
