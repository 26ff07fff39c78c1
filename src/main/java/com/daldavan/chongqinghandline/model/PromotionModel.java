/*
 * Splash promotion response. The body describes an image or a video, an optional ad mode, and a
 * RepUrl of tracking addresses. showFollow and clickFollow send a GET to every show URL or click
 * URL through OKHttpClient.followGet. RepUrl implements Serializable, so it can be put in an
 * Intent extra.
 */
package com.daldavan.chongqinghandline.model;

import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

/**
 * 开屏推广 (getOpenScreen)
 */
public class PromotionModel extends BaseResult<PromotionModel.PromotionBody> {

    public static class PromotionBody {
        /**
         * 1 图片, 2 视频
         */
        public int type;
        public String imgUrl;
        public String link;
        public String showTime;
        /**
         * 2: 广点通开屏
         */
        public int adMood;
        /**
         * "2": 下载广告
         */
        public String adType;
        public String openClass;
        /**
         * "1": 全屏, space 为底部图标位置
         */
        public String full;
        public String space;
        public String packageName;
        public RepUrl repUrl;
    }

    /**
     * 广告的曝光与点击上报
     */
    public static class RepUrl implements Serializable {
        public List<String> showUrls;
        public List<String> clickUrls;
        public String downloadLink;
        public String packageName;

        public void showFollow() {
            follow(showUrls);
        }

        public void clickFollow() {
            follow(clickUrls);
        }

        private static void follow(List<String> urls) {
            // A null list sends nothing, and an empty list loops zero times.
            if (urls == null) return;
            for (String url : urls) {
                // Both callbacks are empty, so a failed report is neither retried nor surfaced,
                // and the response is discarded.
                OKHttpClient.followGet(url, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
            }
        }
    }
}
