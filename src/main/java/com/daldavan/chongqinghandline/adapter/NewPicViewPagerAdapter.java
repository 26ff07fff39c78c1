/*
 * Pages a pager through views built beforehand, one per picture-news entry. The page count comes
 * from the list, while instantiateItem and destroyItem index the view array by the same position,
 * so the array needs an entry for each list item. Each view is also its page key, which is why
 * isViewFromObject compares by identity.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.daldavan.chongqinghandline.model.PicNewsModel;

import java.util.List;

public class NewPicViewPagerAdapter extends PagerAdapter {

    Context mContext;
    List<PicNewsModel.PicNewList> mPicNewList;
    View[] mPagesTop;

    public NewPicViewPagerAdapter(Context context, List<PicNewsModel.PicNewList> picNewList, View[] pagesTop) {
        this.mContext = context;
        this.mPicNewList = picNewList;
        this.mPagesTop = pagesTop;
    }

    @Override
    public int getCount() {
        return mPicNewList.size();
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
        // The same view is added again each time its page is created, so removing it here keeps it
        // from having two parents.
        container.removeView(mPagesTop[position]);
    }
}
