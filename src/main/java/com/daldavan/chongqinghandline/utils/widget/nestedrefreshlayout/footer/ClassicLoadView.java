/*
 * A grey, centred loading label tied to one PullRefreshLayout. Its two methods act only on that
 * layout: loadStart turns load-more back on, and loadFinish turns it off before closing the load
 * in progress.
 */
package com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;

/**
 * 加载更多的底部: 加载时显示; loadFinish() 表示没有更多数据, 此后不再加载, 直到 loadStart() (刷新时)
 */
public class ClassicLoadView extends TextView {
    private final PullRefreshLayout mRefreshLayout;

    public ClassicLoadView(Context context, PullRefreshLayout refreshLayout) {
        super(context);
        mRefreshLayout = refreshLayout;
        setGravity(Gravity.CENTER);
        // Ten density-independent pixels, truncated to whole pixels: at density 2.0 the label gets
        // 20 px above and below.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("正在加载...");
        setBackgroundColor(0xFFF5F5F5);
    }

    public void loadStart() {
        mRefreshLayout.setLoadMoreEnable(true);
    }

    public void loadFinish() {
        mRefreshLayout.setLoadMoreEnable(false);
        mRefreshLayout.loadMoreComplete();
    }
}
