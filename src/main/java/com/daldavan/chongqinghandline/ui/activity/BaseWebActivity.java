/*
 * Base for pages that host a WebView and expose themselves to the page's JavaScript under JS_NAME.
 * A subclass creates mWebView and then calls initWebView. DetailWebViewClient sends every in-page
 * navigation to onLoadUrl and closes the progress dialog when a page finishes. JavaScript calls to
 * webShare are reposted to the UI thread before onWebShare runs. Back presses go through the
 * noBack and closeDialog pair, and onDestroy releases the WebView and clears the ShareUtils
 * reference if it points at it.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.Dialog;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daldavan.chongqinghandline.utils.ShareUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网页页面的基类。页面的 JavaScript 通过接口名 "android" 调用本页面：
 * android.BJTTchangeJl(...)（子类提供）、android.webShare(type) 请求分享。
 */
public class BaseWebActivity extends BaseActivity {

    public static final String JS_NAME = "android";

    protected WebView mWebView;
    protected String detailId;
    /**
     * 离开页面确认框（Utils.isNoBack 标记的链接）
     */
    protected Dialog closeDialog;
    /**
     * 链接要求离开前确认 (标题栏返回与返回键都问 closeDialog)
     */
    protected boolean noBack = false;
    protected TextView tvLeft;

    protected void initWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Registers the activity object itself, so its public methods marked @JavascriptInterface
        // become callable from page scripts; mWebView must already be set.
        mWebView.addJavascriptInterface(this, JS_NAME);
        // tvLeft may be null when the subclass has no such view; when present, the extra replaces
        // its label with the caller's name.
        if (tvLeft != null && getIntent().hasExtra("fromActivity")) {
            tvLeft.setText(getIntent().getStringExtra("fromActivity"));
        }
    }

    /**
     * 页面内的链接交给 onLoadUrl，页面加载完关闭进度框
     */
    public class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            onLoadUrl(url);
            // Returning true stops the WebView from loading the URL itself, so nothing loads
            // unless the subclass's onLoadUrl does it.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog();
        }
    }

    /**
     * 页面内点击的链接，由子类决定如何加载
     */
    public void onLoadUrl(String url) {
    }

    @JavascriptInterface
    public void webShare(final String type) {
        // Interface methods are called on a WebView background thread, so UI work in onWebShare
        // has to move to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onWebShare(type);
            }
        });
    }

    /**
     * 网页请求分享，type 为分享渠道
     */
    public void onWebShare(String type) {
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when a dialog exists and the link set noBack; otherwise back
        // closes at once.
        if (closeDialog != null && noBack) {
            closeDialog.show();
        } else {
            closeActivity();
        }
    }

    public byte[] readInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 at end of stream; only the len bytes actually read are copied, so a
        // short last read adds no stale buffer bytes.
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        inputStream.close();
        return out.toByteArray();
    }

    @Override
    protected void onDestroy() {
        // The identity check clears the static reference only when it holds this page's WebView,
        // so ShareUtils keeps no destroyed view and another page's view is left in place.
        if (ShareUtils.webView == mWebView) ShareUtils.webView = null;
        if (mWebView != null) mWebView.destroy();
        super.onDestroy();
    }
}
