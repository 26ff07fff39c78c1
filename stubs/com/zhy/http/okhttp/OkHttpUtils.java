package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Replacement for the okhttputils helper library (not served): request builders over the real
 * OkHttp with one shared client; callbacks are delivered on the main looper.
 */
public class OkHttpUtils {
    private static final OkHttpClient sClient = new OkHttpClient();

    public static OkHttpClient client() {
        return sClient;
    }

    /** POST of a string body (the JSON requests of the app). */
    public static OkHttpRequestBuilder postString() {
        return new OkHttpRequestBuilder("POST");
    }

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder("GET");
    }
}
