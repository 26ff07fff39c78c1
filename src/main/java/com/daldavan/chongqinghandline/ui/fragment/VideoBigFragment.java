package com.daldavan.chongqinghandline.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldavan.chongqinghandline.R;

/**
 * 视频页 (首页第 2 个标签): 放视频频道 "1" 的 VideoFragment (带轮播和开直播按钮)
 */
public class VideoBigFragment extends BaseHandlerFragment {

    private VideoFragment mVideoFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setId(R.id.video_page);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mVideoFragment = (VideoFragment) getChildFragmentManager().findFragmentById(R.id.video_page);
        if (mVideoFragment == null) {
            mVideoFragment = new VideoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", "1");
            mVideoFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.video_page, mVideoFragment).commitNow();
        }
        // 第一次显示时 BaseHandlerFragment 再通知到子页
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        if (mVideoFragment != null) {
            mVideoFragment.onRefresh();
        }
    }
}
