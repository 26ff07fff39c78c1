/*
 * Video list response that reuses the news item type, with a separate rotation list for the
 * banner.
 */
package com.daldavan.chongqinghandline.model;

import java.util.List;

/**
 * 视频列表 (getVideoList)
 */
public class LiveVideo extends BaseResult<LiveVideo.VideoBody> {

    public static class VideoBody {
        public List<NewsModel.NewsBody.BaseNews> news;
        /**
         * 轮播
         */
        public List<NewsModel.NewsBody.BaseNews> rotations;
        public Place place;
    }

    public static class Place {
        /**
         * -1: 不显示轮播
         */
        public int rotation;
    }
}
