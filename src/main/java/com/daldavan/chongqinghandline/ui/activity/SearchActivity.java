/*
 * Searches news by the keyword typed in mEtSearch and shows the results in pages. search checks
 * the text, stores it in mKeyword and triggers a pull-to-refresh. onRefresh resets the cursor and
 * requests the first page, and pulling up asks for more using the last result's creation time.
 * onSuccess replaces or appends according to the request type (0 refresh, 1 load more) and marks
 * the end when a page comes back empty.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.NewsLVAdapter;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.NumberUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: 关键词 (多个词用空格分开) 搜标题和内容, 结果分页
 */
public class SearchActivity extends BaseActivity {
    EditText mEtSearch;
    PullRefreshLayout mRefreshLayout;
    NewsLVAdapter mAdapter;
    List<NewsModel.NewsBody.BaseNews> mList = new ArrayList<>();
    /**
     * Last submitted keyword; it starts empty, so a manual pull before any search makes no
     * request.
     */
    String mKeyword = "";
    /**
     * Cursor sent as beginNum: 0 for the first page, then the last item's newsCTime.
     */
    long mBeginNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "搜索");
        View view = getLayoutInflater().inflate(R.layout.activity_search, baseLayout, false);
        addToBase(view);
        mEtSearch = view.findViewById(R.id.et_search);
        // Any editor action runs a search, not only the search key; returning true consumes the
        // event.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        ListView listView = view.findViewById(R.id.news_list);
        mAdapter = new NewsLVAdapter(this, R.layout.item_news_list, mList, null, "0");
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null intent means the tap does nothing.
                Intent intent = Utils.intentToActivityInOpenClass(mList.get(position).openClass, mList.get(position).detailLink, SearchActivity.this, 1);
                if (intent != null) startActivity(intent);
            }
        });
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                // No keyword yet: the spinner stops and no request is sent.
                if (mKeyword.isEmpty()) {
                    mRefreshLayout.refreshComplete();
                    return;
                }
                // A new search starts from 0 rather than from a time.
                mBeginNum = 0;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getList(0);
            }

            @Override
            public void onLoading(PullRefreshLayout refreshLayout) {
                getList(1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            search();
        } else {
            super.onClick(v);
        }
    }

    private void search() {
        String keyword = mEtSearch.getText().toString().trim();
        if (keyword.isEmpty()) {
            ToastCtrl.getInstance().showToast(0, "请输入搜索关键词");
            return;
        }
        // The keyword is stored only after the check, so load-more pages keep using it even if the
        // field is edited.
        mKeyword = keyword;
        // Calls onRefresh, which makes the fetch.
        mRefreshLayout.autoRefresh();
    }

    private void getList(int type) {
        Body body = new Body();
        body.put("keyword", mKeyword);
        body.put("beginNum", mBeginNum);
        body.put("amount", 10);
        OKHttpClient.doPost(HttpApiConstants.SEARCH_LIST_URL, new BaseModel(body), this, type);
    }

    @Override
    public void onSuccess(String result, int type) {
        // Both indicators stop before the reply is checked, on success or server error alike.
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        NewsModel model = GsonUtil.fromJson(result, NewsModel.class);
        if (model.getHead().error_code != 0) {
            ToastCtrl.getInstance().showToast(0, model.getHead().error_msg);
            return;
        }
        // A refresh clears the old results; a load-more appends.
        if (type == 0) mList.clear();
        mList.addAll(model.getBody().news);
        if (model.getBody().news.isEmpty()) {
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
            // An empty first page means no match; an empty later page means there are no more
            // results.
            ToastCtrl.getInstance().showToast(0, type == 0 ? "没有找到相关内容" : getString(R.string.no_more_data));
        } else {
            // Example: if the last result has newsCTime "1650", the next load sends 1650.
            mBeginNum = NumberUtils.parseLong(mList.get(mList.size() - 1).newsCTime, 0L);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Exception error, int type) {
        // Stops both indicators so the user can retry; super handles the error itself.
        super.onError(error, type);
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
    }
}
