/*
 * Base list adapter that inflates resId for new rows, has the subclass build a holder once per row
 * and stores it as the view's tag, then calls initData on each bind. The pair sign and changePos
 * lets the row count exceed the list: changePos extra rows are counted, and positions at or after
 * sign are shifted back by changePos before the list lookup. The last view returned is kept for
 * getCurrentView.
 */
package com.daldavan.chongqinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldavan.chongqinghandline.utils.Utils;

import java.util.List;

public abstract class PekingBaseAdapter<T> extends BaseAdapter {

    public class PekingViewHolder {
    }

    // 插入位置
    private int sign = 0;
    // 偏移的个数
    private int changePos = 0;
    private LayoutInflater inflater;
    private int resId;
    private List<T> list;
    private T obj;
    public View view;
    OnDelItemListener onDelItemListener;
    // 删除
    public interface OnDelItemListener {
        void delete(View v, int position);
    }

    public void setList(List<T> mList) {
        this.list = mList;
    }

    public PekingBaseAdapter() {
    }

    public PekingBaseAdapter(Context context, int resId, List<T> list) {
        inflater = LayoutInflater.from(context);
        this.resId = resId;
        this.list = list;
    }

    public PekingBaseAdapter(Context context, int resId, List<T> list, T obj) {
        inflater = LayoutInflater.from(context);
        this.resId = resId;
        this.list = list;
        this.obj = obj;
    }

    public List<T> getDataList() {
        return list;
    }

    public T getObj() {
        return obj;
    }

    public void setChangePos(int sign, int changePos) {
        this.sign = sign;
        this.changePos = changePos;
    }

    public int[] getChangePos() {
        return new int[]{sign, changePos};
    }

    @Override
    public int getCount() {
        // When the list check fails the count is zero; otherwise changePos is added, so 5 items
        // with changePos 1 give 6 rows.
        return !Utils.checkCollect(list, 0) ? 0 : list.size() + changePos;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PekingViewHolder holder;
        if (view == null) {
            view = inflater.inflate(resId, parent, false);
            holder = getHolder(view);
            view.setTag(holder);
        } else {
            holder = (PekingViewHolder) view.getTag();
        }

        // With sign 2 and changePos 1, positions 0 and 1 read indices 0 and 1, position 2 also
        // reads index 1, and position 5 reads index 4. initData still receives the unshifted
        // position.
        int pos = changePos != 0 && position >= sign ? position - changePos : position;

        initData(list.get(pos), holder, position);
        this.view = view;
        return view;
    }

    public View getCurrentView() {
        return this.view;
    }

    public void setOnDelItemListener(OnDelItemListener listener) {
        this.onDelItemListener = listener;
    }

    protected abstract PekingViewHolder getHolder(View v);

    protected abstract void initData(T t, PekingViewHolder holder, int position);
}
