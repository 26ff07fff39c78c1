/*
 * Shows a paged feed of community posts for one category, with an area picker and, for the first
 * category, an image banner above the list. The "jumpway" extra picks the category in initView,
 * which also wires the pull-refresh callbacks. Each onResume asks the refresh layout to refresh. A
 * refresh resets the paging cursor, and each page load calls getListData, which posts a list
 * request (key 0) and a banner request (key 4). onSuccess routes each reply by key into
 * mMarketList or imageUrls and moves the cursor forward, and picking an area from the popup saves
 * it and refreshes again.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.MarketAdapter;
import com.daldavan.chongqinghandline.adapter.NewsLVAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.BannerEntity;
import com.daldavan.chongqinghandline.model.ComMarketModel;
import com.daldavan.chongqinghandline.model.FreeBannerModel;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ComMarketActivity extends BaseActivity {
    PullRefreshLayout mPullrefresh;
    ListView mListView_sq;
    RadioGroup mRadioGroup_sq;
    LayoutInflater mInflater;
    /**
     * 1 - 二手物品
     * 2 - 邻里帮找
     * 3 - 我要爆料
     */
    String mIntentType = "0";
    /**
     * Paging cursor sent as beginNum: "0" asks for the newest page, and after each page with more
     * data it becomes the cTime of the last loaded item.
     */
    String mBeginNum = "0";
    /**
     * While this is 1, the next list reply replaces mMarketList instead of appending to it.
     */
    int mPage = 1;

    TextView mTitleText;
    String mJumpWay;

    /**
     * Selected area as a decimal index into mAreasList, kept as a string because it is both sent
     * in requests and saved in preferences.
     */
    String mArea ="0";
    List<String> mAreasList;
    LinearLayout mCity;
    TextView mCityText;

    PopupWindow mPopWin;

    /**
     * Backing list shared with mMarketAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<ComMarketModel.ComMarket.ComMarketList> mMarketList = new ArrayList<>();

    MarketAdapter mMarketAdapter;

    /**
     * Only BannerPic objects are put here, which the banner click handler depends on when it casts
     * each entity.
     */
    private List<BannerEntity> imageUrls = new ArrayList<>();
    RecyclerBanner mBanner;
    RelativeLayout mBannerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_market);
        mInflater = LayoutInflater.from(this);
        mJumpWay = getIntent().getStringExtra("jumpway");
        initView();
    }

    private void initView() {
        mRadioGroup_sq = findViewById(R.id.acm_radioGroup);
        findViewById(R.id.ivActionLeft).setOnClickListener(this);
        findViewById(R.id.acm_newpush).setOnClickListener(this);
        findViewById(R.id.acm_zuijin).setOnClickListener(this);
        findViewById(R.id.acm_rmwp).setOnClickListener(this);

        findViewById(R.id.pushBnt_bottom).setOnClickListener(this);
        findViewById(R.id.acm_findlayout).setOnClickListener(this);
        findViewById(R.id.acm_messagelayout).setOnClickListener(this);

        mCity = findViewById(R.id.activity_city);
        mCityText = findViewById(R.id.mCityText);
        // The saved "mAreaFlag" value must parse as an integer within the size of the configured
        // area list, or Integer.valueOf or get throws here.
        mAreasList = PrefController.getConfig().getBody().areas;
        mArea = PrefController.loadParam("City_cache", "mAreaFlag");
        mCityText.setText(mAreasList.get(Integer.valueOf(mArea)).toString());
        mCity.setOnClickListener(this);

        mPullrefresh = findViewById(R.id.refresh_layout);
        mTitleText = findViewById(R.id.tvTitle);
        mListView_sq = findViewById(R.id.acm_listview);
        // The banner header is inflated for every category, but it is only added to the list for
        // category "1"; the banner still receives data in the other cases.
        View view = mInflater.inflate(R.layout.commartet_bannerhead,null);
        mBanner = view.findViewById(R.id.simple_banner);
        mBannerLayout = view.findViewById(R.id.market_bannerRelat);
        // Banner height is half of its width
        mBannerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first means the height is set only once, on the first draw
                // after layout; returning true lets that draw go ahead. For example, a width of
                // 1080 gives a height of 540.
                mBannerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams layoutParams = mBannerLayout.getLayoutParams();
                layoutParams.height = mBannerLayout.getWidth() / 2;
                mBannerLayout.setLayoutParams(layoutParams);
                return true;
            }
        });
        mPullrefresh.setHeaderView(new ClassicHeader(this, null));
        mPullrefresh.setFooterView(new ClassicLoadView(this, mPullrefresh));
        mPullrefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                // A pull refresh restarts paging from the newest item, re-arms the footer so it
                // can load more again, and scrolls back to the first row before requesting.
                mBeginNum = "0";
                mPage = 1;
                ((ClassicLoadView) mPullrefresh.getFooterView()).loadStart();
                mListView_sq.setSelection(0);
                getListData();
            }

            @Override
            public void onLoading(PullRefreshLayout refreshLayout) {
                // Loading more reuses the cursor and page left by the previous successful reply,
                // so it appends the next page.
                getListData();
            }
        });

        // "1" shows the banner header, "2" hides the radio group, and any other value is treated
        // as category "3", which also hides the bottom bar. Requests send mJumpWay as the type,
        // while the adapter and the push and message screens get mIntentType; the two match only
        // for "1" and "2".
        if (mJumpWay.equals("1")) {//二手
            mTitleText.setText("二手物品");
            mIntentType = "1";
            mListView_sq.addHeaderView(view);
            mMarketAdapter = new MarketAdapter(this,mMarketList,mIntentType);
            mListView_sq.setAdapter(mMarketAdapter);

        } else if (mJumpWay.equals("2")) {//帮找
            mTitleText.setText("邻里帮找");
            mIntentType = "2";
            mRadioGroup_sq.setVisibility(View.GONE);
            mMarketAdapter = new MarketAdapter(this,mMarketList,mIntentType);
            mListView_sq.setAdapter(mMarketAdapter);
        } else {//爆料
            mTitleText.setText("我要爆料");
            mIntentType = "3";
            mRadioGroup_sq.setVisibility(View.GONE);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            mMarketAdapter = new MarketAdapter(this,mMarketList,mIntentType);
            mListView_sq.setAdapter(mMarketAdapter);
        }

        mBanner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener() {
            @Override
            public void onClick(int position, BannerEntity entity) {
                FreeBannerModel.FreeBannerBody.BannerPic bannerPic = (FreeBannerModel.FreeBannerBody.BannerPic) entity;
                // A banner without an open class is handled as open class "1" before the target
                // intent is built.
                if (TextUtils.isEmpty(bannerPic.openClass)){
                    bannerPic.openClass = "1";
                }
                Intent intent = Utils.intentToActivityInOpenClass(bannerPic.openClass, bannerPic.link, ComMarketActivity.this, 1);
                // When the helper returns null for the open class and link, the tap does nothing.
                if (intent != null) {
                    intent.putExtra("fromActivity","返回");
                    startActivity(intent);
                }
            }
        });
        // The banner starts with the empty list and is filled by the key 4 reply.
        mBanner.setEntities(imageUrls);
    }

    private void getListData() {
        Body body = new Body();
        body.put("beginNum", mBeginNum);
        // Each page asks for 10 items in the chosen area, with mode and loss left empty.
        body.put("amount", 10);
        body.put("area", mArea);
        body.put("type", mJumpWay);
        body.put("mode", "");
        body.put("loss", "");
        OKHttpClient.doPost("http://api.example/1022/society/getExchange.php", new BaseModel(body), this, 0);
        // Both refreshing and loading more also fetch the banner again.
        getPicList();
    }

    private void getPicList(){
        Body body = new Body();
        body.put("typeId","0");
        body.put("actType","2");
        // Key 4 marks this reply as the banner reply in onSuccess, so it neither ends the list
        // refresh nor touches the list.
        OKHttpClient.doPost("http://api.example/1022/getActiveShow.php",new BaseModel(body),this,4);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        boolean isLogin;
        switch (v.getId()) {
            case R.id.ivActionLeft:
                finish();
                break;
            case R.id.acm_newpush:
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "切换数据");
                break;
            case R.id.pushBnt_bottom:
                // Posting and viewing messages both require login; Utils.checkLogin receives the
                // prompt text, and the screen opens only when it returns true.
                isLogin = Utils.checkLogin(this, "请您先登录");
                if (isLogin) {
                    intent = new Intent(this, ComPushActivity.class);
                    intent.putExtra("initType", mIntentType);
                    // The push screen receives the category and the current area index.
                    intent.putExtra("areas",mArea);
                    startActivity(intent);
                }
                break;
            case R.id.acm_findlayout:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.acm_messagelayout:
                isLogin = Utils.checkLogin(this, "请您先登录");
                if (isLogin) {
                    intent = new Intent(this, ComMessageActivity.class);
                    intent.putExtra("initType", mIntentType);
                    startActivity(intent);
                }
                break;
            case R.id.activity_city:
                // A new popup is built on every tap, and its list shows every configured area.
                View textEntryView = mInflater.inflate(R.layout.areas_pop_list, null);
                // 创建一个PopuWidow对象
                mPopWin = new PopupWindow(textEntryView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ListView popListView = textEntryView.findViewById(R.id.pop_list_item);
                mPopWin.showAsDropDown(mCity);
                mPopWin.setOutsideTouchable(true);
                mPopWin.setFocusable(true);
                mPopWin.update();
                // The window is dimmed to half alpha while the popup is open, and the dismiss
                // listener restores full alpha however the popup closes.
                NewsLVAdapter.setBackgroundAlpha(ComMarketActivity.this,0.5f);
                mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener(){

                    @Override
                    public void onDismiss() {
                        NewsLVAdapter.setBackgroundAlpha(ComMarketActivity.this,1f);
                    }
                });
                PopListViewAdapter popListViewAdapter = new PopListViewAdapter();
                popListView.setAdapter(popListViewAdapter);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting to the view queues the refresh to run after the current layout pass, and because
        // it is in onResume the feed reloads from the first page on every return to this screen.
        mPullrefresh.post(new Runnable() {
            @Override
            public void run() {
                mPullrefresh.autoRefresh();
            }
        });
    }

    @Override
    public void onSuccess(String result, int key) {
        super.onSuccess(result, key);
        try {
            // Any reply other than the banner also closes both the refresh and the load-more
            // states.
            if (key != 4) {//轮播图的回复不结束列表的刷新与加载
                mPullrefresh.refreshComplete();
                mPullrefresh.loadMoreComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A reply that is not JSON or has no "head" object skips every case below.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject headObj = jsonObject.getJSONObject("head");
            switch (key) {
                case 0:
                    try {
                        ComMarketModel comMarketModel = GsonUtil.fromJson(result, ComMarketModel.class);
                        // For example, after a refresh mPage is 1, so the first reply clears the
                        // old rows. If it has 10 items, the cursor becomes the tenth item's cTime
                        // and mPage becomes 2, so later replies append.
                        if (mPage == 1) {
                            mMarketList.clear();
                        }
                        mMarketList.addAll(comMarketModel.getBody().masketLists);
                        // More pages are assumed only when the server reports error code 0 and
                        // Utils.checkCollect accepts the returned batch; otherwise the footer is
                        // switched to its finished state.
                        boolean hasMore = comMarketModel.getHead().error_code == 0 && Utils.checkCollect(comMarketModel.getBody().masketLists, 0);
                        if (hasMore) {
                            mBeginNum = mMarketList.get(mMarketList.size() - 1).cTime;
                            mPullrefresh.loadMoreComplete();
                            mPage++;
                        } else {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, R.string.no_more_data);
                            ((ClassicLoadView) mPullrefresh.getFooterView()).loadFinish();
                        }
                        // Runs in both branches, so rows already appended are shown even when
                        // there is no more data.
                        mMarketAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    // A missing error_code reads as 0 through optInt and counts as success.
                    int error_code = headObj.optInt("error_code");
                    if (error_code == 0) {
                        dismissProgressDialog();
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "提交成功");
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "提交失败");
                    }
                    break;
                case 4:
                    try {
                        // The banner list is cleared before parsing. If parsing fails, the banner
                        // keeps its old entities while imageUrls is already empty.
                        imageUrls.clear();
                        FreeBannerModel model = GsonUtil.fromJson(result, FreeBannerModel.class);
                        List<FreeBannerModel.FreeBannerBody.BannerPic> pics = model.getBody().pics;
                        imageUrls.addAll(pics);
                        mBanner.setEntities(imageUrls);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the configured area names in the city popup and applies the tapped one.
     */
    class PopListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAreasList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, and convertView is not reused.
            View view = mInflater.inflate(R.layout.areas_pop_list_item, null);
            TextView mText = view.findViewById(R.id.item_text);
            mText.setText(mAreasList.get(position));
            mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position becomes the area index, so tapping the fourth row stores
                    // "3". It is saved under the same preference key read in initView, so the
                    // choice survives a restart.
                    mArea = "" + position;
                    PrefController.storageParam("City_cache", "mAreaFlag", mArea);
                    mCityText.setText(mText.getText().toString());
                    mPopWin.dismiss();
                    // The popup is dismissed first, which restores the dimmed background, and then
                    // the feed is refreshed for the new area.
                    mPullrefresh.autoRefresh();
                }
            });
            return view;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

    }
}
