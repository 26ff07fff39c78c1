/*
 * Activity banner response. Each BannerPic exposes imgUrl through BannerEntity so banner views can
 * show it, and keeps link and openClass for opening the tapped page.
 */
package com.daldavan.chongqinghandline.model;

import com.daldavan.chongqinghandline.interfaces.BannerEntity;

import java.util.List;

/**
 * 活动轮播图 (getActiveShow)
 */
public class FreeBannerModel extends BaseResult<FreeBannerModel.FreeBannerBody> {

    public static class FreeBannerBody {
        public List<BannerPic> pics;

        public static class BannerPic implements BannerEntity {
            public String imgUrl;
            public String link;
            public String openClass;

            @Override
            public String getUrl() {
                return imgUrl;
            }
        }
    }
}
