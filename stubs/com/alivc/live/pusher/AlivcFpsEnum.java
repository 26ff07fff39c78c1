package com.alivc.live.pusher;

/**
 * Stand-in for the Alivc live pusher SDK (camera/streaming device): frame rate.
 */
public enum AlivcFpsEnum {
    FPS_20
}
