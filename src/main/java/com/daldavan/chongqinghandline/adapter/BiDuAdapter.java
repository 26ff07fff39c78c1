/*
 * RecyclerView adapter for a horizontal strip of must-read news items. Each row shows the item's
 * title and its first picture. A tap passes the item's openClass and detailLink to
 * Utils.intentToActivityInOpenClass, which builds the intent to start. The list is kept by
 * reference, so callers change it and then notify the adapter.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.utils.Utils;

import java.util.List;

/**
 * 必读横条: 每项图片和标题, 点击打开
 */
public class BiDuAdapter extends RecyclerView.Adapter<BiDuAdapter.BiDuViewHolder> {

    private Context mContext;
    private List<NewsModel.NewsBody.BaseNews> mList;

    public BiDuAdapter(Context context, List<NewsModel.NewsBody.BaseNews> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public BiDuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BiDuViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bidu, parent, false));
    }

    @Override
    public void onBindViewHolder(BiDuViewHolder holder, int position) {
        // final so that the click listener, created again on every bind, captures the item at this
        // position.
        final NewsModel.NewsBody.BaseNews news = mList.get(position);
        holder.mTitle.setText(news.newsTitle);
        // getUrl gives an empty string when the item has no pictures, and the placeholder fills
        // the view while the load is pending.
        Glide.with(mContext).load(news.getUrl()).placeholder(R.mipmap.ic_place_h_s).into(holder.mImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Utils.intentToActivityInOpenClass(news.openClass, news.detailLink, mContext, 1);
                // When the helper returns null, the tap does nothing.
                if (intent != null) mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class BiDuViewHolder extends RecyclerView.ViewHolder {
        ImageView mImage;
        TextView mTitle;

        BiDuViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.bidu_image);
            mTitle = itemView.findViewById(R.id.bidu_title);
        }
    }
}
