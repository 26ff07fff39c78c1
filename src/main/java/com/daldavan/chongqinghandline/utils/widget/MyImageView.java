/*
 * Carries the news item the view shows, so a click handler can read the item back from the view;
 * the item is only stored and returned.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daldavan.chongqinghandline.model.NewsModel;

/**
 * 带着所显示新闻的 ImageView (轮播页点击时取回新闻)
 */
public class MyImageView extends ImageView {
    private NewsModel.NewsBody.BaseNews mBaseNews;

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsModel.NewsBody.BaseNews getBaseNews() {
        return mBaseNews;
    }

    public void setBaseNews(NewsModel.NewsBody.BaseNews baseNews) {
        mBaseNews = baseNews;
    }
}
