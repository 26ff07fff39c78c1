/*
 * Shows BannerEntity images as horizontal full-width pages that snap one at a time. It turns the
 * pages on a 3-second timer while it is attached and has more than one page. setEntities copies
 * the list, rebinds, returns to the first page and restarts the timer, and attach and detach start
 * and stop the same timer. Clicks report the page position and its entity to an optional listener.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daldavan.chongqinghandline.interfaces.BannerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 一页一张 BannerEntity 图片 (Glide 加载), 每 3 秒自动翻到下一页, 末页之后回到第一页;
 * 点击一页时报告位置和数据
 */
public class RecyclerBanner extends RecyclerView {
    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 3000;
    private final List<BannerEntity> mEntities = new ArrayList<>();
    private final LinearLayoutManager mLayoutManager;
    private OnPagerClickListener mOnPagerClickListener;

    /**
     * Reposts itself each time, so one pending turn exists while turning; restartTurning removes
     * it first to keep that true.
     */
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            // Moves to the page after the first visible one, and after the last page jumps back
            // without animation: with 3 entities, position 2 gives next = 3 and a jump to 0.
            int next = mLayoutManager.findFirstVisibleItemPosition() + 1;
            if (next >= mEntities.size()) {
                scrollToPosition(0);
            } else {
                smoothScrollToPosition(next);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public RecyclerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        // Snaps each scroll to one page, so a fling or an automatic turn ends aligned.
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Anonymous subclass because RecyclerView.ViewHolder is abstract.
                return new ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(final ViewHolder holder, int position) {
                Glide.with(getContext()).load(mEntities.get(position).getUrl()).into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time, not bind time, so it stays right after
                        // data changes. NO_POSITION during a pending update is ignored.
                        int pos = holder.getAdapterPosition();
                        if (mOnPagerClickListener != null && pos != NO_POSITION) {
                            mOnPagerClickListener.onClick(pos, mEntities.get(pos));
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mEntities.size();
            }
        });
    }

    public void setEntities(List<BannerEntity> entities) {
        // 调用方会清空并重新填充同一个列表, 所以这里复制一份
        mEntities.clear();
        // entities must be non-null; an empty list gives an empty banner with no timer.
        mEntities.addAll(entities);
        getAdapter().notifyDataSetChanged();
        scrollToPosition(0);
        restartTurning();
    }

    public void setOnPagerClickListener(OnPagerClickListener listener) {
        mOnPagerClickListener = listener;
    }

    private void restartTurning() {
        removeCallbacks(mTurn);
        // A single page needs no turning, and a detached view waits for onAttachedToWindow to
        // start.
        if (mEntities.size() > 1 && isAttachedToWindow()) {
            postDelayed(mTurn, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the self-reposting loop so it does not run while off screen.
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }

    public interface OnPagerClickListener {
        void onClick(int position, BannerEntity entity);
    }
}
