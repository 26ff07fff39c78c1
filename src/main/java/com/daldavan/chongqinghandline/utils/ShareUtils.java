package com.daldavan.chongqinghandline.utils;

import android.content.Context;
import android.webkit.WebView;

/**
 * 分享
 */
public class ShareUtils {

    public static WebView webView;

    public static void js2ShareWeb(WebView webView) {
    }

    public static void oneKeyShare(Context context, String icon, String title, String content, String link,
                                   int type, String id, int titleType) {
    }

    public static void oneKeyShare1(Context context, String icon, String title, String content, String link,
                                    String type, String id, int titleType) {
    }
}
