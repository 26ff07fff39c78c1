/*
 * Binds news items into a numbered list where each row shows either an inline video player or a
 * large picture, plus a title and optional body text. PekingBaseAdapter inflates rows and calls
 * getHolder once per new row, then calls initData on every bind with the row's adapter position.
 * Because rows are recycled, every bind sets the visibility of the player, the picture, the
 * divider and the content, so no state from an earlier item is left behind.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.Utils;

import java.util.List;

public class MustReadAdapter extends PekingBaseAdapter<NewsModel.NewsBody.BaseNews> {
    public MustReadAdapter(Context context, int resId, List<NewsModel.NewsBody.BaseNews> list) {
        super(context, resId, list);
    }

    @Override
    protected PekingViewHolder getHolder(final View view) {
        ViewHolder holder = new ViewHolder();
        holder.iv_news_big = view.findViewById(R.id.iv_news_big);
        holder.jc_video_player = view.findViewById(R.id.jc_video_player);
        holder.tv_current_position = view.findViewById(R.id.tv_current_position);
        holder.tv_item_news_title = view.findViewById(R.id.tv_item_news_title);
        holder.tv_item_news_content = view.findViewById(R.id.tv_item_news_content);
        holder.divider_gone = view.findViewById(R.id.divider_gone);
        return holder;
    }

    @Override
    protected void initData(final NewsModel.NewsBody.BaseNews news, PekingViewHolder holder, int position) {
        // The cast holds because getHolder is the only source of holders for this adapter.
        ViewHolder holders = (ViewHolder) holder;
        // A recycled row may still own a player set up for an earlier item, so it is released
        // before being reconfigured; any exception from release is ignored so that binding
        // continues.
        try {
            holders.jc_video_player.release();
        } catch (Exception e) {
        }
        // Only the first row shows this divider.
        if (position == 0) {
            holders.divider_gone.setVisibility(View.VISIBLE);
        } else {
            holders.divider_gone.setVisibility(View.GONE);
        }
        // An isVideo of exactly "1" selects the player; any other value, including null, shows the
        // picture.
        if ("1".equals(news.isVideo)) {
            holders.jc_video_player.setVisibility(View.VISIBLE);
            holders.iv_news_big.setVisibility(View.GONE);
            holders.jc_video_player.setUp(news.detailLink, "", 0);
            // The first picture, when present, becomes the player's thumbnail; otherwise a
            // transparent shape fills it.
            if (Utils.checkCollect(news.newsPic, 0)) {
                PekingImageLoader.getInstance(news.newsPic.get(0), holders.jc_video_player.thumbImageView, R.drawable.button_transparent_shape);
            } else {
                holders.jc_video_player.thumbImageView.setImageResource(R.drawable.button_transparent_shape);
            }
        } else {
            holders.jc_video_player.setVisibility(View.GONE);
            holders.iv_news_big.setVisibility(View.VISIBLE);
            if (Utils.checkCollect(news.newsPic, 0)) {
                PekingImageLoader.getInstance(news.newsPic.get(0), holders.iv_news_big, R.mipmap.ic_place_h_l);
            } else {
                holders.iv_news_big.setImageResource(R.mipmap.ic_place_h_l);
            }
        }
        // The rank is position + 1, padded to two digits below ten: position 0 gives "01",
        // position 8 gives "09", position 9 gives "10".
        holders.tv_current_position.setText(TextUtils.concat(position < 9 ? "0" : "", String.valueOf(position + 1)));
        holders.tv_item_news_title.setText(Html.fromHtml(news.newsTitle));
        holders.tv_item_news_content.setText(Html.fromHtml(news.content));
        // Content shows only for non-video items with non-empty text.
        holders.tv_item_news_content.setVisibility(!"1".equals(news.isVideo) && !TextUtils.isEmpty(news.content) ? View.VISIBLE : View.GONE);
    }


    private class ViewHolder extends PekingViewHolder {
        private ImageView iv_news_big;
        private View divider_gone;
        private JzvdStd jc_video_player;
        private TextView tv_current_position;
        private TextView tv_item_news_title;
        private TextView tv_item_news_content;
    }
}
