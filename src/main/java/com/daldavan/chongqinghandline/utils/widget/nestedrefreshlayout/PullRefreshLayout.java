/*
 * Moves the content and the header together with translationY instead of relaying them out;
 * setOffset is the one place that positions both and updates the header state. Touch handling
 * tracks one drag from ACTION_DOWN: a downward move past the touch slop with the content at its
 * top starts a pull, and an upward move at the bottom starts a load. Separately, a scroll and
 * layout listener on the view tree starts a load when the content first reaches its bottom.
 * mRefreshing and mLoading each stay true until the matching complete call, and either one blocks
 * a new load.
 */
package com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

/**
 * 下拉刷新 / 上拉加载的容器, 内容是布局里的第一个子 View。
 * 内容在顶部时下拉超过头部高度松手即刷新 (onRefresh), autoRefresh() 直接进入刷新;
 * 设置了底部 View 后, 内容滚到底 (或在底部继续上拉) 即加载更多 (onLoading)。
 * 刷新 / 加载结束由调用方以 refreshComplete() / loadMoreComplete() 告知。
 */
public class PullRefreshLayout extends FrameLayout {
    /**
     * Minimum finger travel before a move counts as a pull or a push.
     */
    private final int mTouchSlop;
    /**
     * Header height, 50dp in px; releasing a pull past it starts a refresh.
     */
    private final int mHeaderHeight;
    private View mTarget;
    private ClassicHeader mHeader;
    private View mFooter;
    private OnRefreshListener mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mLoadMoreEnable = true;
    private boolean mDragging;
    private float mDownY;
    private float mOffset;

    /**
     * Bottom state from the last check, so a load fires only on the change from not-at-bottom to
     * at-bottom.
     */
    private boolean mAtBottom;

    // 内容滚动或重新布局后检查是否刚到底 (加载出错后仍停在底部时不反复加载, 上拉或再滚到底重试)
    private final ViewTreeObserver.OnScrollChangedListener mScrollCheck = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // canScrollVertically(-1) is true only when the content is scrolled down from its top,
            // so content shorter than the view never counts as at bottom here. An upward drag in
            // checkMove covers that case.
            boolean atBottom = mTarget != null && mTarget.canScrollVertically(-1) && !mTarget.canScrollVertically(1);
            if (atBottom && !mAtBottom) {
                startLoading();
            }
            mAtBottom = atBottom;
        }
    };
    /**
     * Runs the same check after layout, so new items that fill or shrink the list are noticed
     * without a scroll event.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutCheck = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            mScrollCheck.onScrollChanged();
        }
    };

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the default header is added, so child 0 is the content from the layout.
        mTarget = getChildAt(0);
        // A header set before inflation finished is kept.
        if (mHeader == null) {
            setHeaderView(new ClassicHeader(getContext(), null));
        }
    }

    public void setHeaderView(ClassicHeader header) {
        // Any previous header is replaced, and reapplying the current offset puts the new one in
        // place at once.
        removeView(mHeader);
        mHeader = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        setOffset(mOffset);
    }

    public void setFooterView(View footer) {
        removeView(mFooter);
        mFooter = footer;
        // Hidden until a load starts, and pinned to the bottom over the content.
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public View getFooterView() {
        return mFooter;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 底部 View 用它开关加载更多 (没有更多数据时关闭)
     */
    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void autoRefresh() {
        // Ignored while a refresh is running, so onRefresh is not called twice.
        if (!mRefreshing) {
            startRefresh();
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
        // Slides the content and the header back to rest; setOffset also resets the header state.
        setOffset(0);
    }

    public void loadMoreComplete() {
        mLoading = false;
        if (mFooter != null) {
            mFooter.setVisibility(GONE);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        // Holds the content exactly one header height down while refreshing.
        setOffset(mHeaderHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        // Loading is blocked if any one of these holds: already loading, refreshing, turned off,
        // no footer or no listener.
        if (mLoading || mRefreshing || !mLoadMoreEnable || mFooter == null || mOnRefreshListener == null) {
            return;
        }
        mLoading = true;
        mFooter.setVisibility(VISIBLE);
        mOnRefreshListener.onLoading(this);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        if (mTarget != null) {
            mTarget.setTranslationY(offset);
        }
        if (mHeader != null) {
            // The header sits one height above the content top: offset 0 hides it at -50dp, and
            // offset 50dp brings it fully into view.
            mHeader.setTranslationY(offset - mHeaderHeight);
            // The second argument tells the header whether releasing now would refresh.
            mHeader.setState(mRefreshing, offset >= mHeaderHeight);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, and removed on detach with the same listener objects.
        getViewTreeObserver().addOnScrollChangedListener(mScrollCheck);
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutCheck);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollCheck);
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutCheck);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTarget == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkMove(ev.getY());
        }
        // Children keep receiving events until a pull begins; then this layout takes the rest of
        // the gesture.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkMove(ev.getY());
                if (mDragging) {
                    // The content moves half as far as the finger and never above rest: a 120dp
                    // pull gives a 60dp offset, past the 50dp threshold.
                    setOffset(Math.max(0, (ev.getY() - mDownY) / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setOffset(Math.max(0, (ev.getY() - mDownY) / 2));
                    // Only a real release past the threshold refreshes; a cancelled gesture, or
                    // one released short of the threshold, springs back to 0.
                    if (mOffset >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setOffset(0);
                    }
                }
                break;
        }
        // Always returns true, so this layout keeps getting the rest of any gesture that reaches
        // it.
        return true;
    }

    private void checkMove(float y) {
        if (mDragging || mTarget == null) {
            return;
        }
        float dy = y - mDownY;
        // Pulling down needs the content at its top and no refresh running. Pushing up at the
        // bottom starts a load without dragging anything.
        if (dy > mTouchSlop && !mRefreshing && !mTarget.canScrollVertically(-1)) {
            mDragging = true;
        } else if (dy < -mTouchSlop && !mTarget.canScrollVertically(1)) {
            startLoading();
        }
    }

    public interface OnRefreshListener {
        /**
         * Both callbacks receive this layout, so the listener can call refreshComplete or
         * loadMoreComplete on it.
         */
        void onRefresh(PullRefreshLayout refreshLayout);

        void onLoading(PullRefreshLayout refreshLayout);
    }

    /**
     * 只需其中一个回调时用它
     */
    public static class OnRefreshListenerAdapter implements OnRefreshListener {
        @Override
        public void onRefresh(PullRefreshLayout refreshLayout) {
        }

        @Override
        public void onLoading(PullRefreshLayout refreshLayout) {
        }
    }
}
