/*
 * The setters only store their values, and this stub offers no getters or further settings, while
 * the Alivc SDK's config class also exposes getters.
 */
package com.alivc.live.pusher;

import java.io.Serializable;

/**
 * Stand-in for the Alivc live pusher SDK (camera/streaming device): the push settings, handed
 * between screens as a Serializable extra.
 */
public class AlivcLivePushConfig implements Serializable {
    private AlivcResolutionEnum mResolution;
    private AlivcFpsEnum mFps;
    private boolean mEnableBitrateControl;
    private AlivcPreviewOrientationEnum mPreviewOrientation;
    private AlivcAudioAACProfileEnum mAudioProfile;
    private AlivcQualityModeEnum mQualityMode;
    private boolean mEnableAutoResolution;
    private boolean mFocusBySensor;
    private AlivcPreviewDisplayMode mPreviewDisplayMode;

    public void setResolution(AlivcResolutionEnum resolution) {
        mResolution = resolution;
    }

    public void setFps(AlivcFpsEnum fps) {
        mFps = fps;
    }

    public void setEnableBitrateControl(boolean enable) {
        mEnableBitrateControl = enable;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        mPreviewOrientation = orientation;
    }

    public void setAudioProfile(AlivcAudioAACProfileEnum audioProfile) {
        mAudioProfile = audioProfile;
    }

    public void setQualityMode(AlivcQualityModeEnum qualityMode) {
        mQualityMode = qualityMode;
    }

    public void setEnableAutoResolution(boolean enable) {
        mEnableAutoResolution = enable;
    }

    public void setFocusBySensor(boolean focusBySensor) {
        mFocusBySensor = focusBySensor;
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode mode) {
        mPreviewDisplayMode = mode;
    }
}
