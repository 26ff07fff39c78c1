/*
 * Builds the cache paths the app writes to. They are resolved once, from the application context,
 * when the class first loads, so nothing may touch this class before PekingApplication.onCreate
 * has stored that context.
 */
package com.daldavan.chongqinghandline;

import android.content.Context;

import java.io.File;

/**
 * 常量
 */
public class Constants {
    /**
     * 缓存根目录 (外部缓存目录, 没有时用内部缓存目录)
     */
    private static final File CACHE_DIR = cacheDir(PekingApplication.getPekingAppContext());
    /**
     * 开屏视频缓存目录 (文件名以 "/" 开头拼接)
     */
    public static final String Video_CACHE = CACHE_DIR.getAbsolutePath() + "/video";
    /**
     * 下载的安装包目录
     */
    public static final String PEKING_HISTORY_VERSION_PATH = CACHE_DIR.getAbsolutePath() + "/apk";
    /**
     * 微信开放平台 AppID
     */
    public static final String WX_APP_ID = "wx5c2a7f61d3b84e09";

    private static File cacheDir(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, and in that case
        // the internal cache directory is used instead.
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
