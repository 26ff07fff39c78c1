package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.ComMarketModel;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.Utils;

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
        }
        final ComMarketModel.ComMarket.ComMarketList item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.market_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.market_content)).setText(item.content);
        ((TextView) convertView.findViewById(R.id.market_info)).setText(
                item.areaName + "  " + item.userName + "  " + Utils.getPastTime(item.cTime));
        LinearLayout pics = (LinearLayout) convertView.findViewById(R.id.market_pics);
        pics.removeAllViews();
        int size = Utils.dip2px(80);
        for (int i = 0; item.pics != null && i < item.pics.size() && i < 3; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(0, 0, Utils.dip2px(4), 0);
            pics.addView(imageView, size, size);
            PekingImageLoader.getInstance(item.pics.get(i), imageView, R.mipmap.ic_place_h_s);
        }
        pics.setVisibility(pics.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 社区交易帖: title_type 5 加 market, 详情页走 society 的详情与评论接口
                mContext.startActivity(new Intent(mContext, NewsDetailActivity.class)
                        .putExtra("link", item.detailLink)
                        .putExtra("title_type", 5)
                        .putExtra("market", mType));
            }
        });
        return convertView;
    }
}
