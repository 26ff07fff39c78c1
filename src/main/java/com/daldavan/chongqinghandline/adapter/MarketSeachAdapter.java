/*
 * Lists community messages in the same item_market layout as MarketAdapter, with the picture strip
 * hidden. The title line shows who wrote the message and its text, the content line shows the post
 * it belongs to, and the info line shows the elapsed time. The public mode field switches how the
 * title names the writer. A tap opens NewsDetailActivity with market fixed to "1".
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.model.ComMarketSeachModel;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.utils.Utils;

import java.util.List;

/**
 * 社区消息列表
 */
public class MarketSeachAdapter extends PekingBaseAdapter<ComMarketSeachModel.ComMarket.ComMarketList> {

    /**
     * 2 查看他的，1 查看我的
     */
    public String mode = "2";
    private Context mContext;

    public MarketSeachAdapter(Context context, List<ComMarketSeachModel.ComMarket.ComMarketList> list) {
        super(context, R.layout.item_market, list);
        mContext = context;
    }

    @Override
    protected PekingViewHolder getHolder(View v) {
        // The strip is hidden once, when the holder is created. initData never shows it again, so
        // recycled rows keep it hidden.
        v.findViewById(R.id.market_pics).setVisibility(View.GONE);
        ViewHolder holder = new ViewHolder();
        holder.row = v;
        holder.title = v.findViewById(R.id.market_title);
        holder.content = v.findViewById(R.id.market_content);
        holder.info = v.findViewById(R.id.market_info);
        return holder;
    }

    @Override
    protected void initData(final ComMarketSeachModel.ComMarket.ComMarketList item, PekingViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        // Only mode "1" shows the fixed own-message label; any other value, including the default
        // "2", shows the writer's name. For example, user A and content hi give A plus the message
        // label, a full-width colon, then hi.
        h.title.setText(("1".equals(mode) ? "我的留言" : item.userName + " 留言") + "：" + item.content);
        h.content.setText("原帖：" + item.title);
        h.info.setText(Utils.getPastTime(item.cTime));
        h.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // market is always "1" here, unlike MarketAdapter, which forwards its own type.
                mContext.startActivity(new Intent(mContext, NewsDetailActivity.class)
                        .putExtra("link", item.detailLink)
                        .putExtra("title_type", 5)
                        .putExtra("market", "1"));
            }
        });
    }

    private class ViewHolder extends PekingViewHolder {
        private View row;
        private TextView title, content, info;
    }
}
