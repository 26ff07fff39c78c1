package com.daldavan.chongqinghandline.interfaces;

/**
 * 轮播图的一页
 */
public interface BannerEntity {
    /**
     * @return 图片地址
     */
    String getUrl();
}
