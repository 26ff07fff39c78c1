package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

/**
 * Stand-in for the Weibo SDK: there is no Weibo app or service here.
 */
public interface WbAuthListener {
    void onComplete(Oauth2AccessToken token);

    void onError(UiError error);

    void onCancel();
}
