/*
 * Keeps a row of BottomBarItem tabs in step with a ViewPager or, without one, with its own current
 * index. Tab taps go through setCurrentItem. With a pager, the page change comes back through
 * onPageSelected, so both paths end in onSelected, which notifies the listener, stores the index
 * and restyles every tab.
 */
package com.daldavan.chongqinghandline.utils.widget.bottombar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部栏: 子 View 中的 BottomBarItem 即各项, 与 ViewPager 的页一一对应。
 * 选中一项 (点击或翻页) 时先通知监听者, 再更新当前项, 所以监听者里 getCurrentItem() 还是原来那项;
 * 点击已选中的那项同样通知监听者 (此时 getCurrentItem() == position)。
 */
public class BottomBarLayout extends LinearLayout {
    private final List<BottomBarItem> mItems = new ArrayList<>();
    private ViewPager mViewPager;
    private int mCurrentItem;
    private OnItemSelectedListener mOnItemSelectedListener;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomBarItem) {
                final BottomBarItem item = (BottomBarItem) getChildAt(i);
                // Position counts only BottomBarItem children, so another child view placed
                // between tabs does not shift tab indexes.
                final int position = mItems.size();
                mItems.add(item);
                // Equal weights give every tab the same width.
                item.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the current tab notifies directly, because setCurrentItem would
                        // not report an unchanged page.
                        if (position == mCurrentItem) {
                            if (mOnItemSelectedListener != null) {
                                mOnItemSelectedListener.onItemSelected(item, position);
                            }
                        } else {
                            setCurrentItem(position);
                        }
                    }
                });
            }
        }
        // Marks the initial tab (0 unless set earlier) once all tabs are known.
        updateStatus();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Adopts the pager's page before listening, so the bar starts in step. onSelected is not
        // called for it, so the listener hears nothing here.
        mCurrentItem = viewPager.getCurrentItem();
        updateStatus();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSelected(position);
            }
        });
    }

    public BottomBarItem getBottomItem(int position) {
        return mItems.get(position);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int position) {
        if (mViewPager != null) {
            // No smooth scroll. The pager reports the change through onPageSelected, which then
            // notifies and restyles.
            mViewPager.setCurrentItem(position, false);
        } else if (position != mCurrentItem) {
            // Without a pager, only a different position notifies.
            onSelected(position);
        }
    }

    public void showNotify(int position) {
        // position indexes mItems, so an out-of-range value throws.
        mItems.get(position).showNotify(true);
    }

    public void hideNotify(int position) {
        mItems.get(position).showNotify(false);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private void onSelected(int position) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mItems.get(position), position);
        }
        mCurrentItem = position;
        // Restyles every tab, so the tab at the new position is the only one that looks selected.
        updateStatus();
    }

    private void updateStatus() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setStatus(i == mCurrentItem);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int position);
    }
}
