package com.alivc.live.pusher;

/**
 * Stand-in for the Alivc live pusher SDK (camera/streaming device): push resolution.
 */
public enum AlivcResolutionEnum {
    RESOLUTION_540P
}
