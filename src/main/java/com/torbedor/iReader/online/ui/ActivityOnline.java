/*
 * Hosts one WebView per screen with JavaScript on, loading the url extra after URL.appendParams
 * has processed it. The page registers with OnlineController when created and unregisters when
 * destroyed, so release can finish every page still open.
 */
package com.torbedor.iReader.online.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.OnlineController;

/**
 * An online page: shows the web address given in the "url" extra, on the configured server.
 */
public class ActivityOnline extends Activity {
    public static final String EXTRA_URL = "url";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnlineController.getInstance().addPage(this);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            mWebView.loadUrl(URL.appendParams(url));
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is no
        // history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        OnlineController.getInstance().removePage(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
