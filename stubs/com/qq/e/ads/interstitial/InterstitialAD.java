package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK: there is no ad network here, every request reports no ad.
 * loadAD answers onNoAD on the main looper, so show() has nothing to show.
 */
public class InterstitialAD {
    private AbstractInterstitialADListener mListener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        AdError.postNoAd(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNoAD(AdError.noAd());
                }
            }
        });
    }

    public void show() {
    }
}
