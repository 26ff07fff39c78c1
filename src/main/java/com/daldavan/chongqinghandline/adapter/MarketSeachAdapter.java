package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.ComMarketSeachModel;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.utils.Utils;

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_market, parent, false);
            convertView.findViewById(R.id.market_pics).setVisibility(View.GONE);
        }
        final ComMarketSeachModel.ComMarket.ComMarketList item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.market_title)).setText(
                ("1".equals(modde) ? "我的留言" : item.userName + " 留言") + "：" + item.content);
        ((TextView) convertView.findViewById(R.id.market_content)).setText("原帖：" + item.title);
        ((TextView) convertView.findViewById(R.id.market_info)).setText(Utils.getPastTime(item.cTime));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, NewsDetailActivity.class)
                        .putExtra("link", item.detailLink)
                        .putExtra("title_type", 5)
                        .putExtra("market", "1"));
            }
        });
        return convertView;
    }
}
