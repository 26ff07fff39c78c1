package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the GDT ad SDK: there is no ad network here, every request reports no ad.
 * This is the error the listeners get, and the helper that reports it later on the main looper.
 */
public class AdError {
    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    /** Runs r on the main looper after the current work, as an answer from the network would. */
    public static void postNoAd(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static AdError noAd() {
        return new AdError(5004, "没有广告");
    }
}
