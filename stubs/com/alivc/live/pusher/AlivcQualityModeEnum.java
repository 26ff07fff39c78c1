package com.alivc.live.pusher;

/**
 * Stand-in for the Alivc live pusher SDK (camera/streaming device): quality mode.
 */
public enum AlivcQualityModeEnum {
    QM_RESOLUTION_FIRST
}
