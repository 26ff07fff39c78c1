/*
 * Lays out four equally wide labels, 小 to 超大, drawn at 14 to 20 sp so each shows its own size.
 * Tapping one highlights it and reports its index 0-3 to the listener, while setRating only
 * highlights and reports nothing. The bar starts on 1.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 字号选择条: 0 小, 1 标准, 2 大, 3 超大; 点选一档时通知 OnRatingListener
 */
public class TextRatingBar extends LinearLayout implements View.OnClickListener {
    private static final String[] LABELS = {"小", "标准", "大", "超大"};
    private static final int[] SIZES = {14, 16, 18, 20};
    private final TextView[] mItems = new TextView[LABELS.length];
    private OnRatingListener mOnRatingListener;

    public TextRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            mItems[i] = new TextView(context);
            mItems[i].setText(LABELS[i]);
            mItems[i].setTextSize(SIZES[i]);
            mItems[i].setGravity(Gravity.CENTER);
            // The tag holds the index that onClick reads back, so LABELS, SIZES and mItems must
            // keep the same order.
            mItems[i].setTag(i);
            mItems[i].setOnClickListener(this);
            // Width 0 with weight 1 splits the bar into equal columns.
            addView(mItems[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setRating(1);
    }

    /**
     * One item gets selected state and red text. A rating outside 0-3 leaves all four grey.
     */
    public void setRating(int rating) {
        for (int i = 0; i < mItems.length; i++) {
            mItems[i].setSelected(i == rating);
            mItems[i].setTextColor(i == rating ? Color.RED : Color.GRAY);
        }
    }

    public void setOnRatingListener(OnRatingListener listener) {
        mOnRatingListener = listener;
    }

    @Override
    public void onClick(View v) {
        int rating = (Integer) v.getTag();
        setRating(rating);
        if (mOnRatingListener != null) {
            mOnRatingListener.onRating(rating);
        }
    }

    public interface OnRatingListener {
        void onRating(int ratingSize);
    }
}
