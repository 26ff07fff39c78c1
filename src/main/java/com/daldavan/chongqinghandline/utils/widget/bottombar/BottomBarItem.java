/*
 * Builds one bottom-bar tab in code: an icon above a label, centered in the frame, plus a small
 * red dot for unread notices that starts hidden. Icons and text come from the layout's
 * BottomBarItem attributes. setStatus swaps between the normal and selected icon and text color,
 * and BottomBarLayout calls setStatus and showNotify to show the current tab and notices.
 */
package com.daldavan.chongqinghandline.utils.widget.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;

/**
 * 底部栏的一项: 图标 (选中/未选中两张, 布局里用 iconNormal/iconSelected 给出), 文字 (itemText), 未读红点
 */
public class BottomBarItem extends FrameLayout {
    private final ImageView mIcon;
    private final TextView mTextView;
    private final View mDot;
    private int mIconNormalResourceId;
    private int mIconSelectedResourceId;

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBarItem);
        // A missing icon attribute gives 0, which shows no image.
        mIconNormalResourceId = ta.getResourceId(R.styleable.BottomBarItem_iconNormal, 0);
        mIconSelectedResourceId = ta.getResourceId(R.styleable.BottomBarItem_iconSelected, 0);
        String text = ta.getString(R.styleable.BottomBarItem_itemText);
        // Recycled once the three values have been copied out.
        ta.recycle();
        float dp = getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        mIcon = new ImageView(context);
        // Sizes are dp converted by density, so the icon is 24dp square.
        content.addView(mIcon, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
        mTextView = new TextView(context);
        mTextView.setTextSize(12);
        mTextView.setText(text);
        content.addView(mTextView);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mDot = new View(context);
        mDot.setId(R.id.bottom_bar_dot);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mDot.setBackground(dot);
        mDot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams((int) (8 * dp), (int) (8 * dp), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // CENTER_HORIZONTAL puts the 8dp dot 4dp left of center, and the 16dp margin moves it
        // right to center + 12dp, exactly the icon's right edge, 4dp from the top.
        dotParams.leftMargin = (int) (16 * dp);
        dotParams.topMargin = (int) (4 * dp);
        addView(mDot, dotParams);
        // Starts unselected; BottomBarLayout applies the real state after inflation.
        setStatus(false);
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * 只记下选中图标, 下次 setStatus 时生效
     */
    public void setIconSelectedResourceId(int resId) {
        mIconSelectedResourceId = resId;
    }

    public void setStatus(boolean selected) {
        mIcon.setImageResource(selected ? mIconSelectedResourceId : mIconNormalResourceId);
        // Selected and normal text colors are fixed ARGB values here, not resources.
        mTextView.setTextColor(selected ? 0xFFD81E06 : 0xFF999999);
        setSelected(selected);
    }

    /**
     * Package-private, so only code in this package, such as BottomBarLayout, switches the dot.
     */
    void showNotify(boolean show) {
        mDot.setVisibility(show ? VISIBLE : GONE);
    }
}
