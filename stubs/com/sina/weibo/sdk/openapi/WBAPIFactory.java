package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Stand-in for the Weibo SDK: there is no Weibo app or service here. authorize completes on the
 * main looper with a fresh token for the user "weibo_uid_1", so the app's own login code runs.
 */
public class WBAPIFactory {
    private static int sCount;

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void authorize(Activity activity, final WbAuthListener listener) {
                final String token = "weibo_token_" + (++sCount);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(new Oauth2AccessToken(token, "weibo_uid_1"));
                    }
                });
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }
        };
    }
}
