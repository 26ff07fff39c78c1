package com.daldavan.chongqinghandline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class LiveGridvideoListAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewsModel.NewsBody.BaseNews> mList;
    private Activity mActivity;

    public LiveGridvideoListAdapter(Context context, List<NewsModel.NewsBody.BaseNews> list, Activity activity) {
        mContext = context;
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_video, parent, false);
        }
        final NewsModel.NewsBody.BaseNews news = mList.get(position);
        JzvdStd video = convertView.findViewById(R.id.item_zbimg);
        video.setUp(news.videoLink, news.newsTitle, Jzvd.SCREEN_WINDOW_LIST);
        // 列表中的位置 (含头部), 滑出屏幕时 Jzvd.onScrollReleaseAllVideos 据此停播
        video.positionInList = position + ((ListView) parent).getHeaderViewsCount();
        PekingImageLoader.getInstance(news.getUrl(), video.thumbImageView, R.mipmap.ic_place_h_m);
        video.titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Utils.intentToActivityInOpenClass(TextUtils.isEmpty(news.openClass) ? "1" : news.openClass,
                        news.detailLink, mActivity, 1);
                if (intent != null) {
                    intent.putExtra("fromActivity", "返回");
                    mActivity.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
