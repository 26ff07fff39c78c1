/*
 * Response carrying the push address and stream id used to start a live broadcast.
 */
package com.daldavan.chongqinghandline.model;

/**
 * 直播推流地址 (getStream)
 */
public class LiveStreamModel extends BaseResult<LiveStreamModel.StreamBody> {

    public static class StreamBody {
        public String pushUrl;
        public String streamId;
    }
}
