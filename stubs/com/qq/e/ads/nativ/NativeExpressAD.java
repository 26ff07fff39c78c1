package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the GDT ad SDK: there is no ad network here, every request reports no ad.
 * loadAD answers onNoAD on the main looper.
 */
public class NativeExpressAD {
    private final NativeExpressADListener mListener;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId,
                           NativeExpressADListener listener) {
        mListener = listener;
    }

    /**
     * loadAD ignores count and always posts onNoAD to the main looper, whereas the GDT SDK
     * requests ads and can report them through onADLoaded.
     */
    public void loadAD(int count) {
        AdError.postNoAd(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(AdError.noAd());
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
