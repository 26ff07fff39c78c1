package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldavan.chongqinghandline.model.ComMarketModel;

import java.util.List;

/**
 * 社区列表（二手物品、邻里帮找、我要爆料）
 */
public class MarketAdapter extends BaseAdapter {

    private Context mContext;
    private List<ComMarketModel.ComMarket.ComMarketList> mList;
    private String mType;

    public MarketAdapter(Context context, List<ComMarketModel.ComMarket.ComMarketList> list, String type) {
        mContext = context;
        mList = list;
        mType = type;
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
