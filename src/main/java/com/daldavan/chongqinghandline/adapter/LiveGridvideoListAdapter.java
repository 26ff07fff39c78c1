/*
 * ListView adapter, built on PekingBaseAdapter, that binds each news item to a JzvdStd player in
 * its row, with the video link, title and cover image. getView reads the ListView's header count
 * before it delegates to the base class, which calls getHolder and initData. This lets initData
 * store the player's absolute position in the list. Tapping the player's title opens the item's
 * detail screen from the host Activity.
 */
package com.daldavan.chongqinghandline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.Utils;

import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * 视频列表: 每条一个播放器 (item_zbimg), 带标题和封面, 点标题打开详情
 */
public class LiveGridvideoListAdapter extends PekingBaseAdapter<NewsModel.NewsBody.BaseNews> {

    private Activity mActivity;
    private int mHeaderCount;

    public LiveGridvideoListAdapter(Context context, List<NewsModel.NewsBody.BaseNews> list, Activity activity) {
        super(context, R.layout.item_live_video, list);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The parent must be a ListView or this cast throws. The count is read on every call, so
        // it stays current if headers are added or removed.
        mHeaderCount = ((ListView) parent).getHeaderViewsCount();
        return super.getView(position, view, parent);
    }

    @Override
    protected PekingViewHolder getHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.video = v.findViewById(R.id.item_zbimg);
        return holder;
    }

    @Override
    protected void initData(final NewsModel.NewsBody.BaseNews news, PekingViewHolder holder, int position) {
        JzvdStd video = ((ViewHolder) holder).video;
        // The list screen mode tells the player that it sits inside a scrolling list.
        video.setUp(news.videoLink, news.newsTitle, Jzvd.SCREEN_WINDOW_LIST);
        // 列表中的位置 (含头部), 滑出屏幕时 Jzvd.onScrollReleaseAllVideos 据此停播
        video.positionInList = position + mHeaderCount;
        PekingImageLoader.getInstance(news.getUrl(), video.thumbImageView, R.mipmap.ic_place_h_m);
        video.titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty openClass falls back to "1", so a video with no class still opens as
                // type 1; a non-empty value such as "6" is passed through unchanged.
                Intent intent = Utils.intentToActivityInOpenClass(TextUtils.isEmpty(news.openClass) ? "1" : news.openClass,
                        news.detailLink, mActivity, 1);
                if (intent != null) {
                    // Tags the detail screen with a return label.
                    intent.putExtra("fromActivity", "返回");
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    private class ViewHolder extends PekingViewHolder {
        private JzvdStd video;
    }
}
