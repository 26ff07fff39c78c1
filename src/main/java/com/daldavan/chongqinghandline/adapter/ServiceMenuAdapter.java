package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.utils.res.ResLoader;

import java.util.List;

/**
 * Single-choice menu of strings where the selected row is drawn black on white and the others
 * gray. setSelectedPosition stores the position and refreshes all rows; initData compares it with
 * each row's position.
 */
public class ServiceMenuAdapter extends PekingBaseAdapter<String> {

    public ServiceMenuAdapter(Context context, int resId, List<String> list) {
        super(context, resId, list);
    }

    /**
     * -1 matches no row, so nothing is highlighted until a selection is made.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected PekingViewHolder getHolder(View v) {
        ViewHolder holder = new ViewHolder();
        // The row layout must contain android.R.id.text1.
        holder.menu = v.findViewById(android.R.id.text1);
        return holder;
    }

    @Override
    protected void initData(String s, PekingViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.menu.setText(s);
        // Both branches set text and background colors, so a recycled row never keeps an old
        // highlight.
        if (position == selectedPosition) {
            viewHolder.menu.setTextColor(Color.BLACK);
            viewHolder.menu.setBackgroundColor(ResLoader.getColor(R.color.white));
        } else {
            viewHolder.menu.setTextColor(ResLoader.getColor(R.color.text_gray));
            viewHolder.menu.setBackgroundColor(ResLoader.getColor(R.color.bg_gray_white));
        }
    }

    class ViewHolder extends PekingViewHolder {
        TextView menu;
    }
}
