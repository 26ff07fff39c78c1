package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK: there is no Weibo app or service here. The token the stand-in
 * authorisation hands out; the Weibo user API it is used with is answered by the backend replacement.
 */
public class Oauth2AccessToken {
    private final String mAccessToken;
    private final String mUid;

    public Oauth2AccessToken(String accessToken, String uid) {
        mAccessToken = accessToken;
        mUid = uid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getUid() {
        return mUid;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken);
    }
}
