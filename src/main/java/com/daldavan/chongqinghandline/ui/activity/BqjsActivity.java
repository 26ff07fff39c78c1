/*
 * Shows a paged list of "jishi" news older than the newCtime extra. A pull-to-refresh resets the
 * cursor mBeginNum to that start time and reloads. Pulling up sends the same request with the
 * cursor moved to the creation time of the last loaded item. Both replies reach onSuccess, where
 * the request type (0 refresh, 1 load more) decides whether the list is replaced or appended.
 * Tapping a row opens the screen Utils picks from the item's openClass and detailLink.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.MustReadAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.ui.fragment.NewsListFragment;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.NumberUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 即时列表: 首页即时滚动条点开, 显示早于 extra newCtime 的即时新闻
 */
public class BqjsActivity extends BaseActivity {
    PullRefreshLayout mRefreshLayout;
    MustReadAdapter mAdapter;
    List<NewsModel.NewsBody.BaseNews> mList = new ArrayList<>();
    /**
     * Start time taken from the intent; 0 when the extra is missing or not a number.
     */
    long mNewCtime;
    /**
     * Paging cursor sent as beginNum; it holds a creation time, not a row index.
     */
    long mBeginNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "即时");
        View view = getLayoutInflater().inflate(R.layout.fragment_news_list, baseLayout, false);
        addToBase(view);
        mNewCtime = NumberUtils.parseLong(getIntent().getStringExtra("newCtime"), 0L);
        ListView listView = view.findViewById(R.id.news_list);
        mAdapter = new MustReadAdapter(this, R.layout.item_must_read, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Utils may return null, and then the tap does nothing.
                Intent intent = Utils.intentToActivityInOpenClass(mList.get(position).openClass, mList.get(position).detailLink, BqjsActivity.this, 1);
                if (intent != null) startActivity(intent);
            }
        });
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                // Example: with newCtime 1700 the first page is requested with beginNum 1700; if
                // its last item has newsCTime 1650, the next load sends 1650.
                mBeginNum = mNewCtime;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                // Request code 0 comes back in onSuccess and marks this as a refresh.
                getList(0);
            }

            @Override
            public void onLoading(PullRefreshLayout refreshLayout) {
                getList(1);
            }
        });
        // Calls onRefresh, which makes the first fetch.
        mRefreshLayout.autoRefresh();
    }

    private void getList(int type) {
        Body body = new Body();
        body.put("typeId", "jishi");
        body.put("beginNum", mBeginNum);
        // Page size: 10 items per request.
        body.put("amount", 10);
        OKHttpClient.doPost(NewsListFragment.GET_NEWS_LIST, new BaseModel(body), this, type);
    }

    @Override
    public void onSuccess(String result, int type) {
        // Both indicators stop before the reply is checked, so neither spins on after a server
        // error.
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        NewsModel model = GsonUtil.fromJson(result, NewsModel.class);
        // On a server error the list stays as it was and nothing is shown.
        if (model.getHead().error_code != 0) return;
        // Only a refresh clears the list; a load-more appends.
        if (type == 0) mList.clear();
        mList.addAll(model.getBody().news);
        // An empty page marks the end in the footer. The toast shows only on load-more, so an
        // empty refresh just leaves an empty list.
        if (model.getBody().news.isEmpty()) {
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
            if (type == 1) ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
        } else {
            // The cursor moves to the last item's newsCTime; an unparseable value gives 0.
            mBeginNum = NumberUtils.parseLong(mList.get(mList.size() - 1).newsCTime, 0L);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Exception error, int type) {
        // Stops both indicators so the user can pull again.
        super.onError(error, type);
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
    }
}
