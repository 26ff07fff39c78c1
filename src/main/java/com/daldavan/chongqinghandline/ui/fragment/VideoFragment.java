/*
 * Shows a pull-to-refresh video list for one channel, with an optional banner carousel header and
 * a button that opens a live-streaming camera screen. A pull-down or the first visible moment
 * leads to getListData, whose reply reaches onSuccess with request type 0; that reply resets or
 * extends mVideoNews, moves the beginNum cursor to the last item's time and, for channel "1",
 * rebuilds the banner header through viewpagerNetWork. Scroll callbacks record the number of
 * visible rows, and when scrolling stops and a stored preference allows it, autoPlayVideo starts
 * the first fully visible player. The live button hands a push configuration built in initView to
 * LiveCameraActivity once toCheckPermission reports that both permissions are granted.
 */
package com.daldavan.chongqinghandline.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.LiveGridvideoListAdapter;
import com.daldavan.chongqinghandline.adapter.NewViewPagerAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.BannerEntity;
import com.daldavan.chongqinghandline.model.FreeBannerModel;
import com.daldavan.chongqinghandline.model.LiveModel;
import com.daldavan.chongqinghandline.model.LiveVideo;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.LiveCameraActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.MyImageView;
import com.daldavan.chongqinghandline.utils.widget.PekingPopupUtil;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.chongqinghandline.videopage.JZExoPlayer;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * onSuccess and onError, overridden from BaseHandlerFragment, receive the network replies, and the
 * requestType given to doPost selects how each reply is parsed.
 */
public class VideoFragment extends BaseHandlerFragment implements View.OnClickListener {

    /**
     * Banner pages, one view for each entry of mBannerList, rebuilt as a new array every time
     * viewpagerNetWork runs.
     */
    View[] mPagesTop;
    List<FreeBannerModel.FreeBannerBody.BannerPic> mBannerList2 = new ArrayList<>();
    /**
     * Banner items for channel "1". A type 0 reply with rotations replaces this list, and
     * viewpagerNetWork reads it.
     */
    List<NewsModel.NewsBody.BaseNews> mBannerList = new ArrayList<>();
    View mView;
    /**
     * Set to the current time whenever a type 3 reply arrives while mOffsetId is still "0", that
     * is, for a first page of live items.
     */
    public long mLastTime;
    Context mContext;
    RecyclerBanner mBanner;
    ViewPager mViewPage;
    ListView mGridView;
    ImageView mGoZhiBo;
    TextView mDataNullText;
    View mGridHead;
    LayoutInflater mInflater;
    LiveGridvideoListAdapter mAdapter;
    /**
     * Channel id read from the "id" argument, defaulting to "0", and sent as typeId. The value "1"
     * turns on the banner header and the live button.
     */
    private String mChannelType;
    /**
     * Paging cursor sent as beginNum. A value of 0 asks for the first page; after that it holds
     * the newsCTime of the last loaded item.
     */
    private long beginNum = 0;
    /**
     * Cursor for type 3 replies. "0" marks the first page; after a non-empty page it holds the
     * last item's list id.
     */
    private String mOffsetId = "0";
    private PullRefreshLayout mRefreshLayout;
    RelativeLayout new_viewpagerRela;
    private List<BannerEntity> imageUrls = new ArrayList<>();
    BaseActivity mBaseActivity = new BaseActivity();
    int mType = 1;
    int mMood = 1;
    /**
     * Live items, filled by type 3 replies and replaced by setAdapterData.
     */
    List<LiveModel.LiveBean> mLiveBeen = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so a later call reuses mView and initView runs
        // only the first time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_zbnews_video, container, false);
            mInflater = LayoutInflater.from(getContext());
            initView(mView);
        }
        return mView;
    }

    //获取设置默认的直播推流配置
    private AlivcLivePushConfig mAlivcLivePushConfig;

    /**
     * getArguments must be non-null here, since it is read without a check.
     */
    void initView(View v) {
        // The push configuration is built once here and handed unchanged to the camera screen by
        // goZhiBo: 540p at 20 fps in portrait, AAC-LC audio, resolution favoured over quality with
        // automatic resolution and bitrate control, sensor focus and an aspect-fit preview.
        mAlivcLivePushConfig = new AlivcLivePushConfig();
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);
        mAlivcLivePushConfig.setEnableBitrateControl(true);
        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);//竖屏
        mAlivcLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);
        mAlivcLivePushConfig.setEnableBitrateControl(true);
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);
        mAlivcLivePushConfig.setEnableAutoResolution(true);
        mAlivcLivePushConfig.setFocusBySensor(true);
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT);

        mChannelType = getArguments().getString("id", "0");
        mGridView = v.findViewById(R.id.gridview);
        mGoZhiBo = v.findViewById(R.id.gozhibo);
        mGoZhiBo.setOnClickListener(this);
        // The header is inflated without a parent and is attached to the list only when a channel
        // "1" reply carries banners.
        mGridHead = mInflater.inflate(R.layout.bqjs_head_viewpage, null);
        mDataNullText = v.findViewById(R.id.no_data_text);
        // The adapter is bound to mVideoNews, so every change to that list needs a
        // notifyDataSetChanged call to show up.
        mAdapter = new LiveGridvideoListAdapter(getContext(), mVideoNews, getActivity());
        mGridView.setAdapter(mAdapter);
        mViewPage = mGridHead.findViewById(R.id.new_viewpager);
        new_viewpagerRela = mGridHead.findViewById(R.id.new_viewpagerRela);
        // Sizing waits for the first pre-draw, because the width is not known before layout.
        new_viewpagerRela.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {// 为控件添加一个监听器

                    @Override
                    public boolean onPreDraw() {
                        // 移除监听器
                        new_viewpagerRela.getViewTreeObserver().removeOnPreDrawListener(this);
                        ViewGroup.LayoutParams params = new_viewpagerRela.getLayoutParams();
                        // The height is the width minus 15 dp of margin on each side, divided by
                        // 1.8. For a 1080 px width where dip2px(15) gives 45, that is (1080 - 90)
                        // / 1.8 = 550 px. Removing the listener first keeps this resize to a
                        // single pass.
                        params.height = (int) ((new_viewpagerRela.getWidth() - Utils.dip2px(15) * 2) / 1.8);
                        new_viewpagerRela.setLayoutParams(params);
                        // Returning true lets the current frame go ahead and draw.
                        return true;
                    }
                });

        TextView redianjingxuan = mGridHead.findViewById(R.id.redianjingxuan);
        // The literal holds backslash-n pairs; turning them into real newlines stacks the four
        // characters vertically.
        redianjingxuan.setText("热\\n点\\n精\\n选".replace("\\n", "\n"));
        mRefreshLayout = v.findViewById(R.id.refresh_layout);
        mRefreshLayout.setHeaderView(new ClassicHeader(getActivity(), null));
        mRefreshLayout.setFooterView(new ClassicLoadView(getActivity(), mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                // Resetting the cursor makes onSuccess treat the reply as a first page, and
                // loadStart re-enables the footer after an earlier loadFinish.
                beginNum = 0;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getListData();
            }

            @Override
            public void onLoading(PullRefreshLayout refreshLayout) {
                // Load-more keeps beginNum, so the request continues after the last loaded item.
                getListData();
            }
        });
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //当前场景： 当屏幕停止滚动时
                    case SCROLL_STATE_IDLE:
                        Log.e("videoTest", "SCROLL_STATE_IDLE");
                        // Autoplay runs only after scrolling stops, and only when the stored
                        // Video_cache value equals "zdbf".
                        if (PrefController.loadParam("Video_cache", "videoIsFirst").equals("zdbf")) {
                            autoPlayVideo(view);
                        }
                        break;
                    //当前场景： 滚动且手指触摸屏幕
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    //当前场景： 手指抬离屏幕，但屏幕还在滚动状态
                    case SCROLL_STATE_FLING:
                        Log.e("videoTest", "SCROLL_STATE_FLING");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The library call releases a playing video that has scrolled out of the visible
                // rows. The counts are stored for autoPlayVideo, which reads visibleCount.
                Jzvd.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
                VideoFragment.this.firstVisible = firstVisibleItem;
                VideoFragment.this.visibleCount = visibleItemCount;
                VideoFragment.this.totalCount = totalItemCount;
            }

        });

        mRefreshLayout.setVisibility(View.VISIBLE);
        // setMediaInterface is a static call on JzvdStd, so JZExoPlayer becomes the media engine
        // for all of its players, not only this list's.
        JzvdStd.setMediaInterface(new JZExoPlayer());
    }

    /**
     * Asks for ten items of the current channel, starting from beginNum. The reply comes back to
     * onSuccess with request type 0.
     */
    private void getListData() {
        Body body = new Body();
        body.put("typeId", mChannelType);
        body.put("beginNum", beginNum);
        body.put("amount", 10);
        OKHttpClient.doPost("http://news.example/1022/getVideoList.php", new BaseModel(body), this, 0);
    }

    int firstVisible = 0;
    int visibleCount = 0;
    int totalCount = 0;

    /**
     * getChildAt indexes only the rows on screen, so i walks the visible rows, header included.
     * Rows without a player view, such as the header, are skipped.
     */
    void autoPlayVideo(AbsListView view) {
        for (int i = 0; i < visibleCount; i++) {
            if (view == null || view.getChildAt(i) == null) {
                continue;
            }
            if (view.getChildAt(i).findViewById(R.id.item_zbimg) == null) {
                continue;
            }
            JzvdStd videoPlayerStandard = view.getChildAt(i).findViewById(R.id.item_zbimg);
            Rect newsRect = new Rect();
            videoPlayerStandard.getLocalVisibleRect(newsRect);

            int videoheight = videoPlayerStandard.getHeight();
            // A player counts as fully visible when its local visible rect covers its whole
            // height. For a 400 px player that means top 0 and bottom 400; a clipped one has a
            // non-zero top or a bottom below 400.
            if (newsRect.top == 0 && newsRect.bottom == videoheight) {
                //未播放或出错时，点击开始播放
                if (videoPlayerStandard.currentState == JzvdStd.CURRENT_STATE_NORMAL || videoPlayerStandard.currentState == JzvdStd.CURRENT_STATE_ERROR) {
                    // Playback is started by clicking the player's own start button, which reuses
                    // its click handling.
                    videoPlayerStandard.startButton.performClick();
                }
                // Only the first fully visible player is considered. The loop ends here even if
                // that player was already playing.
                return;
            }
        }
    }

    int page = 1;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gozhibo:
                goZhiBo();
                break;
        }
    }

    /**
     * toCheckPermission asks for the camera with code 0, while onLive uses RP_CAMERA. Both use
     * RP_RECORD_AUDIO for the microphone.
     */
    private static final int RP_RECORD_AUDIO = 1;
    private static final int RP_CAMERA = 2;

    /**
     * Opens the camera screen only when both permissions are already granted. Otherwise a request
     * is sent, and onRequestPermissionsResult calls this method again.
     */
    public void goZhiBo() {
        if (toCheckPermission()) {
            PekingPopupUtil.getMenuInstance().close();
            Bundle bundle = new Bundle();
            // The push configuration travels to the camera screen as a Serializable extra.
            bundle.putSerializable("AlivcLivePushConfig", mAlivcLivePushConfig);
            startActivity(new Intent(getActivity(), LiveCameraActivity.class).putExtras(bundle));
        }
    }

    /**
     * Checks the camera before the microphone and asks for at most one of them per call. Returns
     * true only when both are granted. Fragment.requestPermissions sends the answer to this
     * fragment's onRequestPermissionsResult.
     */
    private boolean toCheckPermission() {
        //判断是否有某项权限
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //申请摄像头权限
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            return false;
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //申请录音权限
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RP_RECORD_AUDIO);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every request code is handled the same way, and only the first result is read. An
        // interrupted request (no result) counts as denied. On a grant, goZhiBo checks again and
        // asks for the next missing permission, so camera and then microphone are requested one
        // after the other.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限请求返回结果（拒绝或者允许）在这里处理
        if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // The dialog names both permissions, because it is shown whichever one was refused.
            DialogUtils.createOneBtnDialog(getContext(), "直播授权",
                    "直播需要开启摄像头、麦克风权限.\n如您已选择不再提示，则可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限")
                    .show();
        } else {
            goZhiBo();
        }
    }

    @Override
    public void onError(Exception error, int requestType) {
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        ToastCtrl.getInstance().showToast(0, "网络异常");
    }

    @Override
    public void onSuccess(String content, int requestType) {
        switch (requestType) {
            case 0:
                try {
                    // The indicators are stopped before parsing, so a malformed reply still ends
                    // the spinner. Any later exception is only logged and skips
                    // notifyDataSetChanged.
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                    final LiveVideo mLiveVideo = GsonUtil.fromJson(content, LiveVideo.class);
                    // A reply to a first-page request replaces the list and drops the header. The
                    // header is added back below only if banners are present.
                    if (beginNum == 0) {
                        mVideoNews.clear();
                        mGridView.removeHeaderView(mGridHead);
                    }
                    if (mChannelType.equals("1")) {
                        // A rotation of -1, or an empty rotations list, leaves the banner off.
                        if (mLiveVideo.getBody().place.rotation == -1 || mLiveVideo.getBody().rotations.size() == 0) {

                        } else {
                            mBannerList = mLiveVideo.getBody().rotations;
                            if (mChannelType.equals("1")) {
                                // 加载更多的回复也可带轮播: 头部只留一个
                                mGridView.removeHeaderView(mGridHead);
                                mGridView.addHeaderView(mGridHead);
                                mGoZhiBo.setVisibility(View.VISIBLE);
                            }
                            viewpagerNetWork();
                        }
                    }
                    //有数据则分页叠加，没有数据则显示加载完成
                    if (mLiveVideo.getHead().error_code == 0) {
                        if (mLiveVideo.getBody().news.size() > 0) {
                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                            mVideoNews.addAll(mLiveVideo.getBody().news);
                            // The next cursor is the last item's newsCTime parsed as a long; for
                            // example "12345" gives a beginNum of 12345. A non-numeric value
                            // throws, and the exception is logged.
                            beginNum = Long.parseLong(mVideoNews.get(mVideoNews.size() - 1).newsCTime);
                        } else {
                            //显示加载完成
                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                        }
                        page++;
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    final LiveModel lives = GsonUtil.fromJson(content, LiveModel.class);
                    List<LiveModel.LiveBean> livesBody = lives.getBody();
                    // On a first page the list is cleared and the load time is recorded.
                    if (mOffsetId.equals("0")) {
                        mLastTime = System.currentTimeMillis();
                        mLiveBeen.clear();
                    }

                    if (livesBody != null && livesBody.size() > 0) {
                        mDataNullText.setVisibility(View.GONE);
                        for (LiveModel.LiveBean beans : livesBody) {
                            mLiveBeen.add(beans);
                        }
                        // Moves the cursor to the last item's list id for the next page.
                        mOffsetId = livesBody.get(livesBody.size() - 1).getData().getListId();
                    } else {
                        // The empty-data text appears only when the first page is empty; an empty
                        // later page only means there is nothing more to load.
                        if (!mOffsetId.equals("0")) {
                            mDataNullText.setVisibility(View.GONE);
                        } else {
                            mDataNullText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                    FreeBannerModel mFreeBannerModel = GsonUtil.fromJson(content, FreeBannerModel.class);
                    // imageUrls is refilled from the banner pictures, and mBannerList2 points to
                    // the parsed list itself rather than a copy.
                    imageUrls.clear();
                    imageUrls.addAll(mFreeBannerModel.getBody().pics);
                    mBannerList2 = mFreeBannerModel.getBody().pics;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    List<NewsModel.NewsBody.BaseNews> mVideoNews = new ArrayList<>();
    List<LiveModel.LiveBean> mLiveBeenData = new ArrayList<>();
    private AlivcPreviewOrientationEnum mOrientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    private int mCameraId = 1;
    private boolean isFlash = false;
    private String mAuthTimeStr = "";
    private String mPrivacyKeyStr = "";
    private boolean mMixStream = false;

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Posting delays autoRefresh to the layout's message queue, so it runs after the current
        // call has returned.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The same posted automatic refresh, run the first time the fragment becomes visible.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list rows when the fragment comes back to the foreground.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Keeps only the items whose status equals type. The filtered copy is built before mLiveBeen
     * is cleared, so passing mLiveBeen itself as liveBeen still works. When nothing matches,
     * mLiveBeen ends up empty.
     */
    public void setAdapterData(List<LiveModel.LiveBean> liveBeen, int type) {
        List<LiveModel.LiveBean> beans = new ArrayList<>();
        for (LiveModel.LiveBean bean : liveBeen) {
            if (bean.getData().getStatus() == type) {
                beans.add(bean);
            }
        }
        mLiveBeen.clear();
        mLiveBeen.addAll(beans);
        mAdapter.notifyDataSetChanged();
    }

    //根据轮播列表生成顶部轮播页
    public void viewpagerNetWork() {
        // One page per banner item.
        mPagesTop = new View[mBannerList.size()];

        // Each page gets its own inflated view. The image holds its BaseNews, so the click handler
        // finds the item from the tapped view without an index.
        for (int i = 0; i < mPagesTop.length; i++) {
            mPagesTop[i] = mInflater.inflate(R.layout.news_viewpage_item, null);
            MyImageView view = mPagesTop[i].findViewById(R.id.viewpage_item_image);

            view.setBaseNews(mBannerList.get(i));
            // No pictures or an empty first picture URL skips loading and leaves the image unset.
            if (Utils.checkCollect(mBannerList.get(i).newsPic, 0) && !mBannerList.get(i).newsPic.get(0).equals("")) {
                Glide.with(this).load(mBannerList.get(i).newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m).into(view);
            }
            TextView title = mPagesTop[i].findViewById(R.id.news_title);
            // The title size comes from the text_big dimension, adjusted through
            // Utils.getRegulationsSP.
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_big, 2));
            title.setText(mBannerList.get(i).newsTitle);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyImageView myImageView = (MyImageView) view;
                    NewsModel.NewsBody.BaseNews baseNews = myImageView.getBaseNews();
                    // An empty openClass is set to "1" before the intent is built, and that
                    // default is written back into the item.
                    if (TextUtils.isEmpty(baseNews.openClass)) {
                        baseNews.openClass = "1";
                    }
                    Intent intent = Utils.intentToActivityInOpenClass(baseNews.openClass, baseNews.detailLink, getContext(), 1);

                    // When the helper returns a null intent, the tap does nothing.
                    if (intent != null) {
                        intent.putExtra("fromActivity", "返回");
                        getContext().startActivity(intent);
                    }
                }
            });
        }
        mViewPage.setAdapter(new NewViewPagerAdapter(getContext(), mBannerList, mPagesTop));
        // The offscreen limit equals the banner count, so every page stays created. Pages are
        // spaced 7 dp apart.
        mViewPage.setOffscreenPageLimit(mBannerList.size());
        mViewPage.setPageMargin(Utils.dip2px(7));
    }

    /**
     * Closes the popup menu. Then, for the first of camera or microphone that is missing, it
     * either shows a settings dialog when a rationale is due or requests the permission through
     * the activity with RP_CAMERA or RP_RECORD_AUDIO. ActivityCompat.requestPermissions delivers
     * the answer to the activity, not to this fragment. With both permissions granted, it only
     * closes the menu and opens nothing.
     */
    private void onLive() {
        PekingPopupUtil.getMenuInstance().close();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //用户曾拒绝过则提示去设置中开启，否则直接申请
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                DialogUtils.createOneBtnDialog(getContext(), "摄像头授权",
                        "直播需要开启摄像头权限.\n如您需要开启摄像头功能可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限")
                        .show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, RP_CAMERA);
            }
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                DialogUtils.createOneBtnDialog(getContext(), "录音授权",
                        "直播需要开启录音权限.\n如您需要开启录音功能可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限")
                        .show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, RP_RECORD_AUDIO);
            }
        }
    }

}
