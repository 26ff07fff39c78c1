package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldavan.chongqinghandline.model.ComMarketSeachModel;

import java.util.List;

/**
 * 社区消息列表
 */
public class MarketSeachAdapter extends BaseAdapter {

    /**
     * 2 查看他的，1 查看我的
     */
    public String modde = "2";
    private Context mContext;
    private List<ComMarketSeachModel.ComMarket.ComMarketList> mList;

    public MarketSeachAdapter(Context context, List<ComMarketSeachModel.ComMarket.ComMarketList> list) {
        mContext = context;
        mList = list;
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
