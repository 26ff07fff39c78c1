/*
 * Loads and shows one channel's news list with pull-to-refresh and load-more. getList posts the
 * channel id, the paging cursor mBeginNum and a page size of 10, plus the stored area for channel
 * 102. It uses request code 0 for a refresh that replaces the list and 1 for a load that appends.
 * onSuccess fills mList, sets up the first page's special rows, marks where the previous first
 * item now sits and moves the cursor to the last item's newsCTime. List view positions are shifted
 * by the special rows, so newsIndex maps them back before a detail opens. Sticky EventBus events
 * from the detail page update a row's visit count.
 */
package com.daldavan.chongqinghandline.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.NewsLVAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.IClickRefresh;
import com.daldavan.chongqinghandline.model.DetailChangeEvent;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.NumberUtils;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个频道的新闻列表 (参数 id = 频道 id); 频道 102 (社区) 按所选地区
 */
public class NewsListFragment extends BaseHandlerFragment {
    /**
     * Used both for the list request and as the URL handed to the adapter.
     */
    public static final String GET_NEWS_LIST = "http://news.example/1022/getNewsList.php";
    View mView;
    PullRefreshLayout mRefreshLayout;
    ListView mListView;
    NewsLVAdapter mAdapter;
    /**
     * Passed to the adapter when it is built, and changed only with clear and addAll, never
     * reassigned.
     */
    List<NewsModel.NewsBody.BaseNews> mList = new ArrayList<>();
    String mChannelId;
    /**
     * Area sent with the last channel-102 request, compared with the stored area when the
     * broadcast arrives.
     */
    String mAreaFlag = "";
    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the newsCTime of the last
     * loaded item.
     */
    long mBeginNum = 0;

    BroadcastReceiver mAreaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 地区选择后发出; 地区变了才刷新
            if (!mAreaFlag.equals(PrefController.loadParam("City_cache", "mAreaFlag"))) {
                onRefresh();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set; a missing id key falls back to "1".
        mChannelId = getArguments().getString("id", "1");
        // Registered in onCreate and unregistered in onDestroy, so detail events reach the list
        // even while it is off-screen, and sticky ones arrive at registration.
        EventBus.getDefault().register(this);
        if ("102".equals(mChannelId)) {
            // Registered only for channel 102, and onDestroy unregisters under the same condition.
            getActivity().registerReceiver(mAreaReceiver, new IntentFilter("mybroadcasrreceiver"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once, so the list, adapter and refresh layout survive when the pager recreates
        // this fragment's view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_news_list, container, false);
            mListView = mView.findViewById(R.id.news_list);
            // 不感兴趣的弹窗把 context 当作 HomeActivity, 所以用 getActivity()
            mAdapter = new NewsLVAdapter(getActivity(), R.layout.item_news_list, mList, GET_NEWS_LIST, mChannelId);
            mAdapter.setUrlLike(GET_NEWS_LIST);
            mAdapter.setOnClickRefresh(new IClickRefresh() {
                @Override
                public void onRefresh() {
                    NewsListFragment.this.onRefresh();
                }
            });
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openNews(position);
                }
            });
            mRefreshLayout = mView.findViewById(R.id.refresh_layout);
            mRefreshLayout.setFooterView(new ClassicLoadView(getActivity(), mRefreshLayout));
            mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(PullRefreshLayout refreshLayout) {
                    // The cursor is reset so the first page is requested, and the footer is reset
                    // so load-more works again after an earlier end of data.
                    mBeginNum = 0;
                    ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                    getList(0);
                }

                @Override
                public void onLoading(PullRefreshLayout refreshLayout) {
                    // Load-more keeps the cursor left by the last response.
                    getList(1);
                }
            });
        }
        return mView;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // The first load waits until the page is visible, so pages in the pager do not all load at
        // once; autoRefresh goes through the listener above and so calls getList(0).
        mRefreshLayout.autoRefresh();
    }

    /**
     * 首页页签再点一次、字号改了: 按当前字号重绑并刷新
     */
    @Override
    public void onRefresh() {
        // Before the view is built there is nothing to rebind or reload.
        if (mAdapter == null) return;
        // Existing rows are rebound first, e.g. for a new font size, then the list scrolls to the
        // top and reloads.
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(0);
        mRefreshLayout.autoRefresh();
    }

    /**
     * @param type 0 刷新 (替换), 1 加载更多 (追加)
     */
    private void getList(int type) {
        Body body = new Body();
        body.put("typeId", mChannelId);
        body.put("beginNum", mBeginNum);
        body.put("amount", 10);
        if ("102".equals(mChannelId)) {
            // The area is read fresh for each request and remembered for the broadcast check.
            mAreaFlag = PrefController.loadParam("City_cache", "mAreaFlag");
            body.put("area", mAreaFlag);
        }
        // The type goes out as the request code and comes back as onSuccess's type.
        OKHttpClient.doPost(GET_NEWS_LIST, new BaseModel(body), this, type);
    }

    /**
     * 行位置换成 mList 的下标 (专用行在 [sign - changePos, sign) 这一段, 不是新闻: -1)
     */
    private int newsIndex(int position) {
        // change[0] is the position just after the special block and change[1] its length; with
        // {5, 3}, positions 2–4 give -1, 0–1 stay as they are, and 6 maps to 3.
        int[] change = mAdapter.getChangePos();
        if (position >= change[0] - change[1] && position < change[0]) return -1;
        return position >= change[0] ? position - change[1] : position;
    }

    private void openNews(int position) {
        int index = newsIndex(position);
        // Special rows (-1) and positions past the end of mList are ignored.
        if (index < 0 || index >= mList.size()) return;
        NewsModel.NewsBody.BaseNews news = mList.get(index);
        // 社区 (102) 的帖子按社区资讯 (title_type 5) 打开
        Intent intent = Utils.intentToActivityInOpenClass(news.openClass, news.detailLink, getActivity(), "102".equals(mChannelId) ? 5 : 1);
        if (intent != null) {
            // The index goes with the intent so the detail page can send it back as
            // DetailChangeEvent.position.
            startActivity(intent.putExtra(NewsDetailActivity.CLICK_POSITION, index));
        }
    }

    /**
     * 详情页带回的阅读数: channelCode 是详情的 newsId, position 是打开时的下标
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDetailChange(DetailChangeEvent event) {
        // The event is used only if that position still holds the same newsId, since the list may
        // have been reloaded; otherwise it stays sticky for another list holding that item.
        if (event.position < 0 || event.position >= mList.size()
                || !TextUtils.equals(event.channelCode, mList.get(event.position).newsId)) return;
        EventBus.getDefault().removeStickyEvent(event);
        // visit is kept as a string, so the count is converted.
        mList.get(event.position).visit = String.valueOf(event.visitCount);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String result, int type) {
        // Both spinners are stopped whichever request finished.
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        NewsModel model = GsonUtil.fromJson(result, NewsModel.class);
        if (model.getHead().error_code != 0) {
            ToastCtrl.getInstance().showToast(0, model.getHead().error_msg);
            return;
        }
        NewsModel.NewsBody body = model.getBody();
        if (type == 0) {
            // The old first item's id is taken before the list is cleared.
            String firstId = mList.isEmpty() ? null : mList.get(0).newsId;
            mList.clear();
            mList.addAll(body.news);
            setSlots(body);
            // 有新内容时, 上次的第一条前显示 "看到这里 点击刷新"
            int refPos = 0;
            // refPos stays 0 when there was no earlier list or its first item is gone; if that
            // item is now at index 4, refPos is 4.
            for (int i = 0; firstId != null && i < mList.size(); i++) {
                if (firstId.equals(mList.get(i).newsId)) {
                    refPos = i;
                    break;
                }
            }
            mAdapter.setRefPos(refPos);
        } else {
            mList.addAll(body.news);
        }
        // An empty page ends paging in the footer, and only a load-more shows the no-more-data
        // toast.
        if (body.news.isEmpty()) {
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
            if (type == 1) ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
        } else {
            // The cursor moves to the last item of the whole list, using 0 as the fallback
            // argument when newsCTime is not numeric.
            mBeginNum = NumberUtils.parseLong(mList.get(mList.size() - 1).newsCTime, 0L);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 第一页的专用行 (轮播、即时、必读、视频轮播、直播轮播) 连成一段, 其后的新闻行用 setChangePos 对上下标
     */
    private void setSlots(NewsModel.NewsBody body) {
        // Called only on refresh, so special rows come from the first page alone.
        NewsModel.NewsBody.Place place = body.place;
        // Each position is kept only if its data list is non-empty; slot gives -1 otherwise.
        mAdapter.BannerPos = slot(place.rotation, body.rotations);
        mAdapter.BerQingjishi = slot(place.jishi, body.jishi);
        mAdapter.BiDuPos = slot(place.bidu, body.bidu);
        mAdapter.BanVideoPos = slot(place.video, body.videos);
        mAdapter.BanLivePos = slot(place.live, body.lives);
        int first = Integer.MAX_VALUE, count = 0;
        for (int pos : new int[]{mAdapter.BannerPos, mAdapter.BerQingjishi, mAdapter.BiDuPos, mAdapter.BanVideoPos, mAdapter.BanLivePos}) {
            if (pos >= 0) {
                count++;
                first = Math.min(first, pos);
            }
        }
        // The special rows are treated as one run starting at the smallest kept position; e.g.
        // positions 3, -1, 4, -1, -1 give count 2 and first 3, so setChangePos(5, 2), and with
        // none it is (0, 0).
        mAdapter.setChangePos(count == 0 ? 0 : first + count, count);
        // Any special row present counts as having a banner, and the same flag is passed to every
        // setter below.
        boolean hasBanner = count > 0;
        mAdapter.setBannerData(body.rotations, hasBanner);
        mAdapter.setBannerVideo(body.videos, hasBanner);
        mAdapter.setBannerLive(body.lives, hasBanner);
        mAdapter.setBerQingJiShiData(body.jishi, hasBanner);
        mAdapter.setBiduData(body.bidu, hasBanner);
        mAdapter.adLocations = place.ads;
        // QQ ads are rendered only when the place lists ad locations.
        mAdapter.showQQAd = !mAdapter.adLocations.isEmpty();
        if (mAdapter.showQQAd) mAdapter.renderQQAD();
    }

    private static int slot(int pos, List<?> items) {
        // An empty list marks the slot as absent with -1.
        return items.isEmpty() ? -1 : pos;
    }

    @Override
    public void onError(Exception error, int type) {
        // A failed request only stops the spinners, and the list stays as it was.
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if ("102".equals(mChannelId)) getActivity().unregisterReceiver(mAreaReceiver);
        super.onDestroy();
    }
}
