/*
 * Home page that builds one tab label and one NewsListFragment per user channel, in the order of
 * the channel list. A ViewPager shows the pages through a FragmentAdapter on the child manager,
 * and the selected tab is coloured. The view tree is built once and cached in mView, so later
 * onCreateView calls return the same tree. If the arguments carry an ad download report object,
 * the promoted APK is downloaded and installed when the handler reports completion. onRefresh
 * passes on to the page currently shown.
 */
package com.daldavan.chongqinghandline.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.chongqinghandline.Constants;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.FragmentAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.model.PromotionModel;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 用户频道做页签, 每个频道一页 NewsListFragment (参数 id = 频道 id)
 */
public class HomeFragment extends BaseHandlerFragment {
    /**
     * Cached root view; once set, channels, tabs and pages are not rebuilt.
     */
    View mView;
    LinearLayout mTabs;
    ViewPager mViewPager;
    /**
     * Index-aligned with the tab views in mTabs and with the pager pages.
     */
    List<NewsListFragment> mFragments = new ArrayList<>();
    /**
     * 开屏下载广告的上报地址 (HomeActivity 的 extra adDownloadRep)
     */
    Serializable mAdDownloadRep;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home, container, false);
            // Arguments are optional; without them no ad download starts.
            mAdDownloadRep = getArguments() == null ? null : getArguments().getSerializable("adDownloadRep");
            // Runs only when the view is first built, so reusing the cached view does not restart
            // the download.
            downloadAd();
            mTabs = mView.findViewById(R.id.home_tabs);
            mViewPager = mView.findViewById(R.id.home_viewpager);
            List<Channel> channels = ChannelManage.getManage().getUserChannel("1");
            for (int i = 0; i < channels.size(); i++) {
                NewsListFragment fragment = new NewsListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", channels.get(i).id);
                fragment.setArguments(bundle);
                mFragments.add(fragment);
                TextView tab = new TextView(getContext());
                tab.setText(channels.get(i).name);
                tab.setTextSize(16);
                tab.setGravity(Gravity.CENTER);
                tab.setPadding(Utils.dip2px(12), 0, Utils.dip2px(12), 0);
                // Final copy for the anonymous listener, so each tab jumps to its own page.
                final int index = i;
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                // Tab width wraps its text and height fills the tab strip.
                mTabs.addView(tab, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), mFragments));
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                }
            });
            // onPageSelected does not fire for the initial page 0, so it is highlighted here.
            selectTab(0);
        }
        return mView;
    }

    /**
     * 从开屏下载广告进来时 (mAdDownloadRep): 下载所推广的应用 (downloadLink), 下完安装
     */
    private void downloadAd() {
        // Any other type, null included, means there is no ad to download.
        if (!(mAdDownloadRep instanceof PromotionModel.RepUrl)) return;
        final PromotionModel.RepUrl rep = (PromotionModel.RepUrl) mAdDownloadRep;
        // Falls back to the name "ad"; the same name builds the file path handed to installApk
        // below.
        final String name = TextUtils.isEmpty(rep.packageName) ? "ad" : rep.packageName;
        OKHttpClient.downLoadApk(rep.downloadLink, name, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages with what below 100 are ignored; at 100 or more the file is installed,
                // but only while the fragment still has a context.
                if (msg.what >= 100 && getContext() != null) {
                    Utils.installApk(getContext(), new File(Constants.PEKING_HISTORY_VERSION_PATH, name + ".apk"));
                }
                return true;
            }
        }));
    }

    private void selectTab(int position) {
        // The selected tab gets title_bg and every other tab text_black.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(ResLoader.getColor(i == position ? R.color.title_bg : R.color.text_black));
        }
    }

    /**
     * 刷新前面这一页 (首页页签再点一次、字号改了)
     */
    @Override
    public void onRefresh() {
        // Does nothing before the pager exists or when there are no channels.
        if (mViewPager != null && !mFragments.isEmpty()) {
            mFragments.get(mViewPager.getCurrentItem()).onRefresh();
        }
    }
}
