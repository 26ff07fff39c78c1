/*
 * Opens the "link" extra in a WebView titled by the "title" extra, and keeps every tapped link
 * inside the same WebView.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 打开网页：extra "link" 为地址，"title" 为标题
 */
public class WebActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, getIntent().getStringExtra("title"));
        mWebView = new WebView(this);
        addToBase(mWebView);
        // Set before initWebView and the first loadUrl, so the first page's finish closes the
        // progress dialog and taps reach onLoadUrl.
        mWebView.setWebViewClient(new DetailWebViewClient());
        initWebView();
        mWebView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    public void onLoadUrl(String url) {
        super.onLoadUrl(url);
        // Loads the tapped link in the same WebView.
        mWebView.loadUrl(url);
    }
}
