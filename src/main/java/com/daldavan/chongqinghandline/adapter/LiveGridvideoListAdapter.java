package com.daldavan.chongqinghandline.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldavan.chongqinghandline.model.NewsModel;

import java.util.List;

/**
 * 视频列表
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
        return 0;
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
        return convertView;
    }
}
