/*
 * Binds community posts into item_market rows. Each row gets a title, the content, an info line of
 * area, user and elapsed time, and up to three square thumbnails that are built at bind time. The
 * type given to the constructor is forwarded on click as the market extra, so NewsDetailActivity
 * knows which section the post came from.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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
public class MarketAdapter extends PekingBaseAdapter<ComMarketModel.ComMarket.ComMarketList> {

    private Context mContext;
    private String mType;

    public MarketAdapter(Context context, List<ComMarketModel.ComMarket.ComMarketList> list, String type) {
        super(context, R.layout.item_market, list);
        mContext = context;
        mType = type;
    }

    @Override
    protected PekingViewHolder getHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.row = v;
        holder.title = v.findViewById(R.id.market_title);
        holder.content = v.findViewById(R.id.market_content);
        holder.info = v.findViewById(R.id.market_info);
        holder.pics = v.findViewById(R.id.market_pics);
        return holder;
    }

    @Override
    protected void initData(final ComMarketModel.ComMarket.ComMarketList item, PekingViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        h.title.setText(item.title);
        h.content.setText(item.content);
        // The three parts are joined with two spaces. For example, area A, user B and a post from
        // one hour ago give A, B and the elapsed-time text, separated that way.
        h.info.setText(item.areaName + "  " + item.userName + "  " + Utils.getPastTime(item.cTime));
        // Rows are recycled, so the previous item's thumbnails must be removed before this item's
        // are added.
        h.pics.removeAllViews();
        // 80dp is converted to pixels once per bind and used as both the width and height of each
        // thumbnail.
        int size = Utils.dip2px(80);
        // The loop stops at whichever comes first: pics is null, the list runs out, or three
        // images are reached. For example, 5 pictures give 3 thumbnails, and null gives none.
        for (int i = 0; item.pics != null && i < item.pics.size() && i < 3; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Right padding of 4dp spaces neighbouring thumbnails apart.
            imageView.setPadding(0, 0, Utils.dip2px(4), 0);
            h.pics.addView(imageView, size, size);
            PekingImageLoader.getInstance(item.pics.get(i), imageView, R.mipmap.ic_place_h_s);
        }
        // Hides the strip when no thumbnail was added, so posts without pictures take no space.
        h.pics.setVisibility(h.pics.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        h.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 社区交易帖: title_type 5 加 market, 详情页走 society 的详情与评论接口
                mContext.startActivity(new Intent(mContext, NewsDetailActivity.class)
                        .putExtra("link", item.detailLink)
                        .putExtra("title_type", 5)
                        .putExtra("market", mType));
            }
        });
    }

    private class ViewHolder extends PekingViewHolder {
        private View row;
        private TextView title, content, info;
        private LinearLayout pics;
    }
}
