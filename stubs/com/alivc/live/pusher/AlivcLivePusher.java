package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the Alivc live pusher SDK (camera/streaming device): there is no camera or
 * streaming server here. It keeps the state our code sets (config, previewing, pushing to which
 * address), readable through the plain getters.
 */
public class AlivcLivePusher {
    private AlivcLivePushConfig mConfig;
    private boolean mPreviewing;
    private String mPushUrl;

    public void init(Context context, AlivcLivePushConfig config) {
        mConfig = config;
    }

    public void startPreview(SurfaceView surfaceView) {
        checkInit();
        mPreviewing = true;
    }

    public void stopPreview() {
        mPreviewing = false;
    }

    public void startPush(String url) {
        checkInit();
        mPushUrl = url;
    }

    public void stopPush() {
        mPushUrl = null;
    }

    public void destroy() {
        mPreviewing = false;
        mPushUrl = null;
        mConfig = null;
    }

    private void checkInit() {
        if (mConfig == null) {
            throw new IllegalStateException("pusher not initialised");
        }
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public boolean isPushing() {
        return mPushUrl != null;
    }

    public String getPushUrl() {
        return mPushUrl;
    }
}
