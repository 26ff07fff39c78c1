package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Part of the okhttputils replacement: collects url, headers and body, then builds the call.
 */
public class OkHttpRequestBuilder {
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    private final String mMethod;
    private final Request.Builder mBuilder = new Request.Builder();
    /**
     * Without content() a POST sends an empty text/plain body here, whereas okhttputils'
     * postString throws when content is null.
     */
    private String mContent = "";

    public OkHttpRequestBuilder(String method) {
        mMethod = method;
    }

    public OkHttpRequestBuilder url(String url) {
        mBuilder.url(url);
        return this;
    }

    public OkHttpRequestBuilder addHeader(String key, String value) {
        mBuilder.addHeader(key, value);
        return this;
    }

    public OkHttpRequestBuilder content(String content) {
        mContent = content;
        return this;
    }

    public RequestCall build() {
        if ("POST".equals(mMethod)) {
            mBuilder.post(RequestBody.create(TEXT, mContent));
        }
        return new RequestCall(mBuilder.build());
    }
}
