package com.alivc.live.pusher;

/**
 * Stand-in for the Alivc live pusher SDK (camera/streaming device): preview display mode.
 */
public enum AlivcPreviewDisplayMode {
    ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT
}
