package com.daldavan.chongqinghandline.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载: UIL 的配置与显示选项, 以及用 Glide 把网络图片放进 ImageView
 */
public class PekingImageLoader {

    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * @param placeholder 加载中/失败时显示的图片, 0 为不显示
     */
    public static DisplayImageOptions getImageOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 加载 url 到 imageView, placeholder 为占位图 (0 为无)
     */
    public static void getInstance(String url, ImageView imageView, int placeholder) {
        Glide.with(imageView.getContext().getApplicationContext()).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }
}
