/*
 * Serves banner pages from a view array built beforehand, one per banner news item. getCount
 * follows the list size while pages are looked up in the array by position, so the two must line
 * up. Each page's view doubles as its key, so isViewFromObject is an identity check.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.daldavan.chongqinghandline.model.NewsModel;

import java.util.List;

public class NewViewPagerAdapter extends PagerAdapter {

    Context mContext;
    View[] mPagesTop;
    List<NewsModel.NewsBody.BaseNews> mBannerList;
    int mMaxNumber = 1000000;

    public NewViewPagerAdapter(Context context, List<NewsModel.NewsBody.BaseNews> bannerList, View[] pagesTop) {
        this.mContext = context;
        this.mBannerList = bannerList;
        this.mPagesTop = pagesTop;
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mPagesTop[position]);
        return mPagesTop[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing the view here lets the same view be added again when its page is recreated.
        container.removeView(mPagesTop[position]);
    }
}
