/*
 * News list response. news carries the feed. On the first page, the extra lists fill dedicated
 * rows whose row indexes come from Place, where each index starts at -1, meaning absent. BaseNews
 * implements BannerEntity, so the same item can serve as a feed row or as a banner page.
 */
package com.daldavan.chongqinghandline.model;

import com.daldavan.chongqinghandline.interfaces.BannerEntity;

import java.util.List;

/**
 * 资讯列表
 */
public class NewsModel extends BaseResult<NewsModel.NewsBody> {

    public static class NewsBody {
        public List<BaseNews> news;
        /**
         * 第一页的专用行: 轮播、视频轮播、直播轮播、即时、必读, 行位置见 place
         */
        public List<BaseNews> rotations, videos, lives, jishi, bidu;
        public Place place;

        public static class Place {
            /**
             * 行位置, -1 无
             */
            public int rotation = -1, video = -1, live = -1, jishi = -1, bidu = -1;
            /**
             * 信息流广告的行位置
             */
            public List<Integer> ads;
        }

        public static class BaseNews implements BannerEntity {
            public String newsId;
            public String newsTitle;
            public String content;
            public String finalTitle;
            public String finalContent;
            public List<String> newsPic;
            public String detailLink;
            public String videoLink;
            /**
             * "1": 视频
             */
            public String isVideo;
            /**
             * 1 资讯, 2 活动, 5 图集, 6 专题 …
             */
            public String openClass;
            /**
             * 0 置顶, 2 广告, 3 专题, 5 机构
             */
            public String mood;
            public String bigpic;
            public String bigPic;
            public String icon;
            public String publisher;
            /**
             * 发布时间 (秒)
             */
            public String newsCTime;
            public String readTime;
            public String visit;
            /**
             * 地区下标
             */
            public String area;

            @Override
            public String getUrl() {
                // Returns the first picture, or an empty string when newsPic is null or empty. For
                // example, ["a", "b"] gives "a", and [] gives "".
                return newsPic == null || newsPic.isEmpty() ? "" : newsPic.get(0);
            }
        }
    }
}
