package com.alivc.live.pusher;

/**
 * Stand-in for the Alivc live pusher SDK (camera/streaming device): preview orientation.
 */
public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT
}
