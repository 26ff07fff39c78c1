package com.alivc.live.pusher;

/**
 * Stand-in for the Alivc live pusher SDK (camera/streaming device): audio profile.
 */
public enum AlivcAudioAACProfileEnum {
    AAC_LC
}
