package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daldavan.chongqinghandline.model.NewsModel;

import java.util.List;

/**
 * 必读横条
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
        return new BiDuViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(BiDuViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class BiDuViewHolder extends RecyclerView.ViewHolder {
        BiDuViewHolder(View itemView) {
            super(itemView);
        }
    }
}
