/*
 * Lists message entries for one post category, passed as the "initType" extra, in one of two modes
 * switched by the two radio buttons. Paging works as on the market screen: refresh resets the
 * cursor, each page call posts one request with key 0, and onSuccess appends rows and moves the
 * cursor to the last item's cTime. The very first refresh instead starts from the "cTime" extra,
 * and every later refresh starts from "0".
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.MarketSeachAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.ComMarketSeachModel;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

public class ComMessageActivity extends BaseActivity {
    PullRefreshLayout mPullrefresh;
    ListView mListView_sq;
    String mIntentType;
    String mBeginNum = "0";
    int mPage = 1;
    /**
     * Mode "2" is the default and matches the first radio button; the second button switches to
     * "1".
     */
    String mMode = "2";

    MarketSeachAdapter mMarketSeachAdapter;
    List<ComMarketSeachModel.ComMarket.ComMarketList> mSeachList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_message);
        mIntentType = getIntent().getStringExtra("initType");
        initView();
    }

    private void initView() {
        findViewById(R.id.message_radiobtn1).setOnClickListener(this);
        findViewById(R.id.message_radiobtn2).setOnClickListener(this);
        findViewById(R.id.left_image).setOnClickListener(this);
        mListView_sq = findViewById(R.id.acm_listview);
        mPullrefresh = findViewById(R.id.refresh_layout);
        mPullrefresh.setHeaderView(new ClassicHeader(this, null));
        mPullrefresh.setFooterView(new ClassicLoadView(this, mPullrefresh));
        mPullrefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                // The first refresh starts from the time passed in the intent
                if(first==0){
                    first=1;
                    // Uses the "first" flag declared below, so only the automatic refresh from the
                    // first onResume uses the passed time; later resumes and mode switches start
                    // from the newest.
                    mBeginNum = getIntent().getStringExtra("cTime");
                }else{
                    mBeginNum = "0";
                }
                mPage = 1;
                ((ClassicLoadView) mPullrefresh.getFooterView()).loadStart();
                mListView_sq.setSelection(0);
                getListData();
            }

            @Override
            public void onLoading(PullRefreshLayout refreshLayout) {
                getListData();
            }
        });
        // The adapter shares mSeachList, which onSuccess changes in place.
        mMarketSeachAdapter = new MarketSeachAdapter(this, mSeachList);
        mListView_sq.setAdapter(mMarketSeachAdapter);

    }
/**
 * 0 until the first refresh has run, then 1 for the life of the activity.
 */
int first=0;
    private void getListData() {
        Body body = new Body();
        body.put("beginNum", mBeginNum);
        // Unlike the market list, no area is sent, only category, mode and a page size of 10.
        body.put("amount", 10);
        body.put("type", mIntentType);
        body.put("mode", mMode);
        OKHttpClient.doPost("http://api.example/1022/society/getMessage.php", new BaseModel(body), this, 0);
    }

    @Override
    public void onSuccess(String result, int key) {
        super.onSuccess(result, key);
        try {
            // Unlike the market screen, every reply ends both the refresh and the load-more
            // states.
            mPullrefresh.refreshComplete();
            mPullrefresh.loadMoreComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (key) {
            case 0:
                try {
                    ComMarketSeachModel comMarketModel = GsonUtil.fromJson(result, ComMarketSeachModel.class);
                    // A refresh sets mPage to 1, so its reply replaces the rows; later pages
                    // append and advance the cursor to the last row's cTime.
                    if (mPage == 1) {
                        mSeachList.clear();
                    }
                    mSeachList.addAll(comMarketModel.getBody().msgLists);
                    // More pages are assumed only when the server reports error code 0 and
                    // Utils.checkCollect accepts the batch; otherwise the footer is switched to
                    // its finished state.
                    boolean hasMore = comMarketModel.getHead().error_code == 0 && Utils.checkCollect(comMarketModel.getBody().msgLists, 0);
                    if (hasMore) {
                        mBeginNum = mSeachList.get(mSeachList.size() - 1).cTime;
                        mPullrefresh.loadMoreComplete();
                        mPage++;
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, R.string.no_more_data);
                        ((ClassicLoadView) mPullrefresh.getFooterView()).loadFinish();
                    }
                    mMarketSeachAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.message_radiobtn1://查看他的
                mMode = "2";
                // The adapter's mode is updated before the refresh, so rows are drawn for the same
                // mode as the data being requested.
                mMarketSeachAdapter.mode = mMode;
                mPullrefresh.autoRefresh();
                break;
            case R.id.message_radiobtn2://查看的我的
                mMode = "1";
                mMarketSeachAdapter.mode = mMode;
                mPullrefresh.autoRefresh();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queued after the current layout pass; it runs on every resume, so returning here reloads
        // from the first page.
        mPullrefresh.post(new Runnable() {
            @Override
            public void run() {
                mPullrefresh.autoRefresh();
            }
        });
    }
}
