/*
 * Binds a news feed list in which each row is one BaseNews item, and initData picks which of
 * several stacked blocks inside the shared row view to show. Positions set by the owner
 * (BannerPos, BanVideoPos, BanLivePos, BiDuPos, BerQingjishi) mark rows that become a paged
 * banner, a horizontal list or a scrolling ticker. These special rows appear only after
 * setBannerData, setBannerVideo, setBannerLive or setBiduData has set mHasBanner to true. Other
 * rows render as video, big picture, single picture, three pictures or text, then get tag, date,
 * area and visit labels. Native express ads are requested with renderQQAD, arrive through the
 * NativeExpressADListener callbacks, and are placed by index into the rows listed in adLocations.
 * Deletion goes through a confirm popup that dims the HomeActivity window, checked rows are kept
 * as news ids in deleteIds, and most state changes end in notifyDataSetChanged so every visible
 * row is rebound.
 */
package com.daldavan.chongqinghandline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.interfaces.BannerEntity;
import com.daldavan.chongqinghandline.interfaces.IClickRefresh;
import com.daldavan.chongqinghandline.model.NewsModel;
import com.daldavan.chongqinghandline.ui.activity.BqjsActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.utils.NumberUtils;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ShareUtils;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;
import com.daldavan.chongqinghandline.utils.widget.MyImageView;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;
import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NewsLVAdapter extends PekingBaseAdapter<NewsModel.NewsBody.BaseNews> implements CompoundButton.OnCheckedChangeListener, NativeExpressAD.NativeExpressADListener {
    /**
     * Number of ads requested per loadAD call in renderQQAD. Ads are matched to adLocations by
     * index, so a location whose index is past the number of ads returned gets none: the failed
     * lookup throws, and initData catches and logs it.
     */
    private static final int AD_COUNT = 10;
    private static final String TAG = "NewsLVAdapter";
    /**
     * Screen width in pixels, read once per adapter; getHolder derives the thumbnail and video
     * heights from it.
     */
    private final float screenWidth = Utils.getDensity()[0];
    String mChannelCode;
    Context mContext;
    LayoutInflater mInflater;
    Typeface mTypeface;
    BiDuAdapter mBiDuAdapter;
    View mContentView;
    PopupWindow mPopWin;
    ViewPager mViewPager;
    View[] mPagesTop;
    /**
     * Gates the row-type switching in initData: while false, no row is turned into a banner,
     * must-read or ticker block.
     */
    Boolean mHasBanner = false;
    Boolean mHasJiShi = false;
    /**
     * A value of -1 means there is no such row, since list positions start at 0. initData tests
     * the banner, video and live positions first, then BiDuPos, then BerQingjishi, so if two
     * fields share a position the earlier test wins.
     */
    public int BannerPos = -1;
    public int BanVideoPos = -1;
    public int BanLivePos = -1;
    public int BerQingjishi = -1;
    public int BiDuPos = -1;
    public boolean showQQAd;
    public boolean showCheckable;
    List<NewsModel.NewsBody.BaseNews> mBiDuList = new ArrayList<>();
    int mMaxNumber = 1000000;
    List<NewsModel.NewsBody.BaseNews> mList = new ArrayList<>();
    List<BannerEntity> imageUrls = new ArrayList<>();
    public List<NewsModel.NewsBody.BaseNews> mBannerList = new ArrayList<>();
    public List<NewsModel.NewsBody.BaseNews> mBanVideo = new ArrayList<>();
    public List<NewsModel.NewsBody.BaseNews> mBanLive = new ArrayList<>();
    public List<NewsModel.NewsBody.BaseNews> mJiShiList = new ArrayList<>();
    /**
     * Rebuilt from mJiShiList on each bind of the ticker row, so ticker index i matches mJiShiList
     * index i.
     */
    private ArrayList<String> mBQJSTitleList = new ArrayList<>();
    /**
     * News ids of checked rows, kept in check order without duplicates. onCheckedChanged writes
     * it, and initData reads it to restore each checkbox.
     */
    public Set<String> deleteIds = new LinkedHashSet<>();
    private Set<String> topIds = new LinkedHashSet<>();
    /**
     * Layout switch for the row being bound, overwritten per row: video items force "2", and other
     * items get typeIdCache, the value last passed to setType ("0" until then). "1" and "2" select
     * the video layout; anything else selects the picture layout.
     */
    private String typeId = "";
    private String typeIdCache = "0";
    /**
     * The refresh marker appears only when this URL contains getNewsList and refPos is above 0.
     */
    private String urlLike = null;
    private IClickRefresh onClickRefresh;
    private int refPos = 0;
    String mNewsList;
    private final NativeExpressAD mADManager;
    /**
     * Null until onADLoaded; entry i is the ad shown at the list position adLocations.get(i).
     */
    private List<NativeExpressADView> nativeExpressADViews;

    /**
     * List positions that host an ad, filled by the owner. initData locates a position with
     * binarySearch, so the list must stay sorted ascending. onADClosed removes entries so it stays
     * aligned with nativeExpressADViews.
     */
    public List<Integer> adLocations = new ArrayList<>();

    /**
     * Creates the ad manager with this adapter as its listener, so ad results come back through
     * the callbacks below; no ads are requested until renderQQAD. This form leaves mNewsList and
     * mChannelCode null, so the delete icon is not forced visible and the channel 19 and 102
     * branches do not match.
     */
    public NewsLVAdapter(Context context, int layoutResId, List<NewsModel.NewsBody.BaseNews> data) {
        super(context, layoutResId, data);
        mList = data;
        ADSize adSize = new ADSize(-1, -1);
        this.mADManager = new NativeExpressAD(context, adSize
                , context.getString(R.string.qq_ad_key), context.getString(R.string.qq_ad_native_express), this);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Same as the first constructor, but a non-null mNewsList makes each row show the delete icon
     * unless the pinned tag hides it. The channel code feeds the subject, area and detail-intent
     * code.
     */
    public NewsLVAdapter(Context context, int layoutResId, List<NewsModel.NewsBody.BaseNews> data, String newslist, String channelCode) {
        super(context, layoutResId, data);
        mList = data;
        ADSize adSize = new ADSize(-1, -1);
        this.mADManager = new NativeExpressAD(context, adSize
                , context.getString(R.string.qq_ad_key), context.getString(R.string.qq_ad_native_express), this);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mNewsList = newslist;
        mChannelCode = channelCode;

    }

    public Set<String> getTopIds() {
        return topIds;
    }

    public void setOnClickRefresh(IClickRefresh onClickRefresh) {
        this.onClickRefresh = onClickRefresh;
    }

    /**
     * Asynchronous: results arrive in onADLoaded or onNoAD. The owner must also set showQQAd and
     * adLocations before any ad appears in a row.
     */
    public void renderQQAD() {
        mADManager.loadAD(AD_COUNT);
    }

    /**
     * Stores the channel type both as the current value and as the cache that initData restores
     * for non-video items.
     */
    public void setType(String type) {
        typeId = type;
        typeIdCache = typeId;
    }

    public void setUrlLike(String urlLike) {
        this.urlLike = urlLike;
    }

    public void setRefPos(int refPos) {
        this.refPos = refPos;
    }

    @Override
    protected PekingViewHolder getHolder(View rootView) {
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/FZLTHK_BJQN.TTF");
        NewsViewHolder newsViewHolder = new NewsViewHolder();
        newsViewHolder.mNewsLin_more = rootView.findViewById(R.id.neironlin);
        newsViewHolder.mBQjishiLinear = rootView.findViewById(R.id.iln_bqjs_Linear);
        newsViewHolder.mbqjsTitle = rootView.findViewById(R.id.iln_qbjs_title);
        newsViewHolder.active_text = rootView.findViewById(R.id.active_text);
        newsViewHolder.mPicNewsRelat = rootView.findViewById(R.id.pic_news_Rela);
        newsViewHolder.mBannerLin = rootView.findViewById(R.id.bannerlinner);
        newsViewHolder.mBanner = rootView.findViewById(R.id.home_banner);
        newsViewHolder.mTitle_bqjx = rootView.findViewById(R.id.mtitle_bqjx);
        newsViewHolder.mTextRDJX = rootView.findViewById(R.id.redianjingxuan);
        // The literal holds backslash-n pairs. Replacing them with real newlines stacks the four
        // characters vertically, one per line.
        newsViewHolder.mTextRDJX.setText("热\\n点\\n精\\n选".replace("\\n", "\n"));
        newsViewHolder.mTextRDJX.setTypeface(mTypeface);
        newsViewHolder.mViewPager = rootView.findViewById(R.id.new_viewpager);
        newsViewHolder.mNew_viewpagerRela = rootView.findViewById(R.id.new_viewpagerRela);
        newsViewHolder.news_bigRelat = rootView.findViewById(R.id.news_bigRelat);
        newsViewHolder.subject_relat = rootView.findViewById(R.id.subject_relat);
        newsViewHolder.subject_image = rootView.findViewById(R.id.subject_image);
        newsViewHolder.subject_bqztImage = rootView.findViewById(R.id.subject_bqztImage);
        newsViewHolder.subject_bqztTitle = rootView.findViewById(R.id.subject_bqztTitle);
        newsViewHolder.subject_top = rootView.findViewById(R.id.subject_top);
        newsViewHolder.subject_time = rootView.findViewById(R.id.subject_time);
        newsViewHolder.mDelete = rootView.findViewById(R.id.iln_delete);
        newsViewHolder.mMustRead = rootView.findViewById(R.id.mustread);
        newsViewHolder.mBQJX = rootView.findViewById(R.id.jingxuan_layout);
        newsViewHolder.mRecycleview = rootView.findViewById(R.id.recycleview);
        newsViewHolder.showRefresh = rootView.findViewById(R.id.tv_show_refresh);
        newsViewHolder.fl_express_ad_container = rootView.findViewById(R.id.fl_express_ad_container);
        //视频
        newsViewHolder.iv_news_big = rootView.findViewById(R.id.iv_news_big);
        newsViewHolder.pic_news_picsize = rootView.findViewById(R.id.pic_news_picsize);
        newsViewHolder.shipin_share = rootView.findViewById(R.id.shipin_share);
        newsViewHolder.shipin_shareImage = rootView.findViewById(R.id.item_share);
        newsViewHolder.jc_video_player = rootView.findViewById(R.id.jc_video_player);
        newsViewHolder.jc_video_Title = rootView.findViewById(R.id.jc_video_Title);
        newsViewHolder.jc_video_player.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //视频
        newsViewHolder.tv_item_news_title = rootView.findViewById(R.id.tv_item_news_title);
        newsViewHolder.tv_item_news_title.setTypeface(mTypeface);
        newsViewHolder.tv_item_news_content = rootView.findViewById(R.id.tv_item_news_content);
        newsViewHolder.ll_three_pics_group = rootView.findViewById(R.id.ll_three_pics_group);
        newsViewHolder.tv_item_news_tag = rootView.findViewById(R.id.tv_item_news_tag);
        newsViewHolder.tv_item_news_publisher = rootView.findViewById(R.id.tv_item_news_publisher);
        newsViewHolder.tv_item_news_data = rootView.findViewById(R.id.tv_item_news_data);
        newsViewHolder.tv_item_news_area = rootView.findViewById(R.id.tv_item_news_area);
        newsViewHolder.tv_item_news_visit = rootView.findViewById(R.id.tv_item_news_visit);
        newsViewHolder.iv_item_news_visit = rootView.findViewById(R.id.iv_item_news_visit);
        newsViewHolder.iv_news_single = rootView.findViewById(R.id.iv_news_single);
        newsViewHolder.iv_news1 = rootView.findViewById(R.id.iv_news_3_1);
        newsViewHolder.iv_news2 = rootView.findViewById(R.id.iv_news_3_2);
        newsViewHolder.iv_news3 = rootView.findViewById(R.id.iv_news_3_3);
        newsViewHolder.viewAbovePic = rootView.findViewById(R.id.view_above_pic);
        newsViewHolder.cb_news = rootView.findViewById(R.id.cb_news);
        // Taps on the refresh marker go to the owner's IClickRefresh; with none set, a tap does
        // nothing.
        newsViewHolder.showRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickRefresh != null) {
                    onClickRefresh.onRefresh();
                }
            }
        });
        // The thumbnails take 324/1080 of the screen width at a 3:2 ratio: 324x216 on a 1080px
        // screen and 216x144 on a 720px screen. The single thumbnail gets the same size as each of
        // the three.
        int pic_width = (int) (screenWidth * 324 / 1080);
        int pic_height = pic_width * 2 / 3;
        newsViewHolder.iv_news1.getLayoutParams().width = pic_width;
        newsViewHolder.iv_news1.getLayoutParams().height = pic_height;
        newsViewHolder.iv_news2.getLayoutParams().width = pic_width;
        newsViewHolder.iv_news2.getLayoutParams().height = pic_height;
        newsViewHolder.iv_news3.getLayoutParams().width = pic_width;
        newsViewHolder.iv_news3.getLayoutParams().height = pic_height;
        newsViewHolder.iv_news_single.getLayoutParams().width = pic_width;
        newsViewHolder.iv_news_single.getLayoutParams().height = pic_height;

        //视频
        int big_height = (int) ((screenWidth - 2 * ResLoader.getDimention(R.dimen.padding_normal)) * 35 / 69);
        newsViewHolder.iv_news_big.getLayoutParams().height = big_height;
        newsViewHolder.jc_video_player.getLayoutParams().height = big_height;
        newsViewHolder.viewAbovePic.getLayoutParams().height = big_height;

        return newsViewHolder;
    }

    @Override
    protected void initData(final NewsModel.NewsBody.BaseNews newsBody, PekingViewHolder holder, final int position) {
        final NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
        // Resets to the normal layout first; the openClass 6 check further down may switch to the
        // subject layout.
        newsViewHolder.news_bigRelat.setVisibility(View.VISIBLE);
        newsViewHolder.subject_relat.setVisibility(View.GONE);
        newsViewHolder.mTitle_bqjx.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));
        newsViewHolder.mTitle_bqjx.setTypeface(mTypeface);
        // Without a news list argument the icon keeps the visibility it last had. The pinned-tag
        // branch further down can hide it again.
        if (mNewsList != null) {
            newsViewHolder.mDelete.setVisibility(View.VISIBLE);
        }
        // The confirm popup is inflated anew on each tap and placed beside the icon. The
        // HomeActivity window is dimmed to 0.5 until dismissal restores full alpha, so mContext
        // must be a HomeActivity or the cast throws.
        newsViewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentView = mInflater.inflate(R.layout.pop_cha_fankui, null);
                View view = mContentView.findViewById(R.id.sure_text);
                View cancle = mContentView.findViewById(R.id.canlan_text);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopWin.dismiss();
                        // position is the one captured when this row was bound, mapped to the
                        // data index as getView maps it. notifyDataSetChanged rebinds the rows
                        // after it, shifted up by one.
                        getDataList().remove(position >= getChangePos()[0] ? position - getChangePos()[1] : position);
                        notifyDataSetChanged();
                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopWin.dismiss();
                        setBackgroundAlpha((HomeActivity) mContext, 1f);
                    }
                });
                mPopWin = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The helper right-aligns the popup to the screen and puts it above or below the
                // anchor; the popup is then moved 20px further left.
                int[] pos = calculatePopWindowPos(v, mContentView);
                pos[0] = pos[0] - 20;
                mPopWin.showAtLocation(v, Gravity.START | Gravity.TOP, pos[0],
                        pos[1]);
                showAsDropDown(mPopWin, newsViewHolder.mDelete, 0, 0);
                mPopWin.setOutsideTouchable(true);
                // A background drawable combined with outside-touchable and focusable lets a tap
                // outside the popup close it, and that runs the dismiss listener below.
                mPopWin.setBackgroundDrawable(new BitmapDrawable());
                mPopWin.setFocusable(true);
                mPopWin.update();
                setBackgroundAlpha((HomeActivity) mContext, 0.5f);
                mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha((HomeActivity) mContext, 1f);
                    }
                });
            }
        });
        // The three banner positions share one ViewPager block and differ only in the list they
        // page through. Only the main banner shows its header block.
        if (mHasBanner) {
            if (position == BannerPos || position == BanVideoPos || position == BanLivePos) {
                newsViewHolder.mBQjishiLinear.setVisibility(View.GONE);
                newsViewHolder.mNewsLin_more.setVisibility(View.GONE);
                newsViewHolder.mPicNewsRelat.setVisibility(View.GONE);
                newsViewHolder.mNew_viewpagerRela.setVisibility(View.VISIBLE);
                newsViewHolder.mViewPager.setVisibility(View.VISIBLE);
                newsViewHolder.mRecycleview.setVisibility(View.GONE);
                newsViewHolder.mMustRead.setVisibility(View.GONE);
                newsViewHolder.mBanner.setVisibility(View.GONE);
                if (position == BannerPos) {
                    newsViewHolder.mBannerLin.setVisibility(View.VISIBLE);
                    viewpagerNetWork(newsViewHolder.mViewPager, mBannerList);
                }else {
                    newsViewHolder.mBannerLin.setVisibility(View.GONE);
                    if (position == BanVideoPos) {
                        viewpagerNetWork(newsViewHolder.mViewPager, mBanVideo);
                    }else {
                        viewpagerNetWork(newsViewHolder.mViewPager, mBanLive);
                    }
                }
                // The block's height depends on its laid-out width, so it is set in a one-shot
                // pre-draw listener that removes itself before resizing. The height is the width
                // minus 15dp on each side, divided by 1.8: a 1080px block at 3x density gives
                // (1080 - 90) / 1.8 = 550.
                newsViewHolder.mNew_viewpagerRela.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        newsViewHolder.mNew_viewpagerRela.getViewTreeObserver().removeOnPreDrawListener(this);
                        ViewGroup.LayoutParams layoutParams = newsViewHolder.mNew_viewpagerRela.getLayoutParams();
                        int height = (int) ((newsViewHolder.mNew_viewpagerRela.getWidth() - Utils.dip2px(15) * 2) / 1.8);
                        //设置高得height
                        layoutParams.height = height;
                        newsViewHolder.mNew_viewpagerRela.setLayoutParams(layoutParams);
                        return true;
                    }
                });
                // Switching pages stops every playing video, including those on pages kept alive
                // by the off-screen limit.
                newsViewHolder.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        JzvdStd.releaseAllVideos();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }else if (position == BiDuPos) {
                newsViewHolder.mBQjishiLinear.setVisibility(View.GONE);
                newsViewHolder.mNewsLin_more.setVisibility(View.GONE);
                newsViewHolder.mPicNewsRelat.setVisibility(View.GONE);
                newsViewHolder.mBannerLin.setVisibility(View.GONE);
                newsViewHolder.mViewPager.setVisibility(View.GONE);
                newsViewHolder.mNew_viewpagerRela.setVisibility(View.GONE);
                newsViewHolder.mMustRead.setVisibility(View.VISIBLE);
                newsViewHolder.mBQJX.setVisibility(View.VISIBLE);
                newsViewHolder.mRecycleview.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                newsViewHolder.mRecycleview.setHasFixedSize(true);
                newsViewHolder.mRecycleview.setLayoutManager(manager);
                mBiDuAdapter = new BiDuAdapter(mContext, mBiDuList);
                newsViewHolder.mRecycleview.setAdapter(mBiDuAdapter);
            } else if (position == BerQingjishi) {
                newsViewHolder.mBQjishiLinear.setVisibility(View.VISIBLE);
                newsViewHolder.mNewsLin_more.setVisibility(View.GONE);
                newsViewHolder.mBannerLin.setVisibility(View.GONE);
                newsViewHolder.mViewPager.setVisibility(View.GONE);
                newsViewHolder.mNew_viewpagerRela.setVisibility(View.GONE);
                newsViewHolder.mMustRead.setVisibility(View.GONE);
                newsViewHolder.mBQJX.setVisibility(View.GONE);
                mBQJSTitleList.clear();
                for (int i = 0; i < mJiShiList.size(); i++) {
                    mBQJSTitleList.add(mJiShiList.get(i).newsTitle);
                }
                newsViewHolder.mbqjsTitle.startWithList(mBQJSTitleList, R.anim.anim_bottom_in, R.anim.anim_top_out);
                newsViewHolder.mbqjsTitle.setOnItemClickListener(setTitleOnClick);
            } else {
                newsViewHolder.mBQjishiLinear.setVisibility(View.GONE);
                newsViewHolder.mNewsLin_more.setVisibility(View.VISIBLE);
                newsViewHolder.mBannerLin.setVisibility(View.GONE);
                newsViewHolder.mViewPager.setVisibility(View.GONE);
                newsViewHolder.mNew_viewpagerRela.setVisibility(View.GONE);
                newsViewHolder.mMustRead.setVisibility(View.GONE);
                newsViewHolder.mBQJX.setVisibility(View.GONE);
            }
        }
        try {
            newsViewHolder.jc_video_player.release();
        } catch (Exception e) {
            // ignored: the player may not be set up yet
        }
        // A video item overrides the channel type. Restoring typeIdCache keeps the override from
        // carrying into the next non-video row bound through the same field.
        if ("1".equals(newsBody.isVideo)) {
            typeId = "2";
        } else {
            typeId = typeIdCache;
        }
        // Cleared first because a recycled row may still hold an ad view placed in it for another
        // position.
        newsViewHolder.fl_express_ad_container.removeAllViews();
        try {
            // The nth entry of adLocations gets the nth loaded ad. For example, with adLocations
            // [3, 9, 15], position 9 gives index 1, so the second ad is added and rendered. An
            // index beyond the ads returned throws, which is caught and logged, and the row stays
            // without an ad.
            if (showQQAd && adLocations.contains(position) && Utils.checkCollect(nativeExpressADViews, 0)) {
                int indexOf = Collections.binarySearch(adLocations, position);
                if (indexOf >= 0 && indexOf < adLocations.size()) {
                    newsViewHolder.fl_express_ad_container.addView(nativeExpressADViews.get(indexOf));
                    nativeExpressADViews.get(indexOf).render();
                }
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }

        // getChangePos()[1] is subtracted to turn the list position into a data index before
        // comparing it with refPos. The read-time text is set only when readTime parses to a
        // non-zero number; otherwise the earlier text stays.
        if (!StringUtils.isEmpty(urlLike) && urlLike.contains("getNewsList") && refPos > 0 && position - getChangePos()[1] == refPos) {
            newsViewHolder.showRefresh.setVisibility(View.VISIBLE);
            if (NumberUtils.parseLong(newsBody.readTime, 0L) != 0) {
                newsViewHolder.showRefresh.setText(PekingApplication.getPekingAppContext()
                        .getString(R.string.already_read, Utils.getPastTime(newsBody.readTime)));
            }
        } else {
            newsViewHolder.showRefresh.setVisibility(View.GONE);
        }
        // The id tag is set before setChecked. If the recycled box's listener fires, it then
        // records this row's id, and the state it records already matches deleteIds.
        newsViewHolder.cb_news.setTag(R.string.position, newsBody.newsId);
        newsViewHolder.cb_news.setVisibility(showCheckable ? View.VISIBLE : View.GONE);
        newsViewHolder.cb_news.setChecked(deleteIds.contains(newsBody.newsId));
        newsViewHolder.cb_news.setOnCheckedChangeListener(this);

        // Subject layout for openClass 6, except on positions reserved for special rows. It
        // expects a non-empty newsPic, a newsCTime in seconds (multiplied by 1000 for the date
        // formatter), and non-null mood and icon.
        if (newsBody.openClass != null && newsBody.openClass.equals("6") && position != BanVideoPos && position != BannerPos && position != BanLivePos && position != BerQingjishi && position != BiDuPos) {
            newsViewHolder.news_bigRelat.setVisibility(View.GONE);
            newsViewHolder.subject_relat.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(newsBody.newsPic.get(0))
                    .error(R.mipmap.ic_place_h_m)
                    .placeholder(R.mipmap.ic_place_h_m)
                    .into(newsViewHolder.subject_image);
            newsViewHolder.subject_time.setText(Utils.getChatTime2(Long.parseLong(newsBody.newsCTime) * 1000, "yyyy年MM月dd日"));
            newsViewHolder.subject_bqztTitle.setText(newsBody.newsTitle);
            newsViewHolder.subject_bqztTitle.setTypeface(mTypeface);
            newsViewHolder.subject_time.setVisibility(View.VISIBLE);
            newsViewHolder.subject_top.setVisibility(View.VISIBLE);
            // The top badge stays only for pinned items, whose mood is "0".
            if (!newsBody.mood.equals("0")) {
                newsViewHolder.subject_top.setVisibility(View.GONE);
            }
            // Outside channel 19, the time and badge are hidden, and the icon image is shown only
            // when icon is not empty.
            if (!"19".equals(mChannelCode)) {
                newsViewHolder.subject_time.setVisibility(View.GONE);
                newsViewHolder.subject_top.setVisibility(View.GONE);
                if (!newsBody.icon.equals("")) {
                    newsViewHolder.subject_bqztImage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(newsBody.icon).into(newsViewHolder.subject_bqztImage);
                } else {
                    newsViewHolder.subject_bqztImage.setVisibility(View.GONE);
                }
            }
        }
        // "1" or "2" selects the video layout. The default branch chooses among big, single,
        // three-picture and text layouts by the item's pictures.
        switch (typeId) {
            case "1":
            case "2":
                newsViewHolder.jc_video_player.setVisibility(View.VISIBLE);
                newsViewHolder.jc_video_Title.setVisibility(View.VISIBLE);
                newsViewHolder.shipin_share.setVisibility(View.VISIBLE);

                newsViewHolder.iv_news_big.setVisibility(View.GONE);
                newsViewHolder.iv_news_single.setVisibility(View.GONE);
                newsViewHolder.ll_three_pics_group.setVisibility(View.GONE);
                newsViewHolder.pic_news_picsize.setVisibility(View.GONE);
                newsViewHolder.active_text.setVisibility(View.GONE);
                // The release at the top of initData runs first, so the recycled player drops its
                // old source before it takes this item's link.
                newsViewHolder.jc_video_player.setUp(newsBody.videoLink, "", 0);

                newsViewHolder.jc_video_Title.setText(newsBody.newsTitle);
                if (Utils.checkCollect(newsBody.newsPic, 0)) {
                    PekingImageLoader.getInstance(newsBody.newsPic.get(0), newsViewHolder.jc_video_player.thumbImageView, R.drawable.button_transparent_shape);
                } else {
                    newsViewHolder.jc_video_player.thumbImageView
                            .setImageResource(R.drawable.button_transparent_shape);
                }
                newsViewHolder.tv_item_news_title.setVisibility(View.GONE);

                // Tapping the video title opens NewsDetailActivity with the detail link, the
                // channel code and the openClass.
                newsViewHolder.jc_video_Title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, NewsDetailActivity.class);
                        intent.putExtra("link", newsBody.detailLink);
                        intent.putExtra("title_type", mChannelCode);
                        intent.putExtra("openclass", newsBody.openClass);
                        mContext.startActivity(intent);
                    }
                });

                newsViewHolder.shipin_shareImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing takes newsPic.get(0) as the icon, or none for an empty list.
                        ShareUtils.oneKeyShare(mContext, Utils.checkCollect(newsBody.newsPic, 0) ? newsBody.newsPic.get(0) : "", newsBody.newsTitle,
                                newsBody.content, newsBody.detailLink, 0, newsBody.newsId, 1);
                    }
                });
                break;
            default:
                newsViewHolder.jc_video_player.setVisibility(View.GONE);
                newsViewHolder.jc_video_Title.setVisibility(View.GONE);
                newsViewHolder.tv_item_news_title.setVisibility(View.VISIBLE);
                newsViewHolder.shipin_share.setVisibility(View.GONE);

                // A bigpic or bigPic of "1" wins and gives the big picture. Otherwise checkCollect
                // at index 2 decides between one thumbnail and three pictures taken from indices 0
                // to 2. An empty picture list gives a text-only row.
                if (Utils.checkCollect(newsBody.newsPic, 0)) {
                    if ("1".equals(newsBody.bigpic) || "1".equals(newsBody.bigPic)) {
                        newsViewHolder.iv_news_big.setVisibility(View.VISIBLE);
                        newsViewHolder.iv_news_single.setVisibility(View.GONE);
                        newsViewHolder.tv_item_news_title.setMaxLines(Integer.MAX_VALUE);
                        newsViewHolder.tv_item_news_title.setMinLines(0);
                        newsViewHolder.ll_three_pics_group.setVisibility(View.GONE);
                        newsViewHolder.pic_news_picsize.setVisibility(View.GONE);
                        newsViewHolder.active_text.setVisibility(View.GONE);
                        PekingImageLoader.getInstance(newsBody.newsPic.get(0), newsViewHolder.iv_news_big, R.mipmap.ic_place_h_l);
                        if (newsBody.openClass != null && newsBody.openClass.equals("5")) {//openClass=5 图片
                            newsViewHolder.pic_news_picsize.setVisibility(View.VISIBLE);
                            newsViewHolder.pic_news_picsize.setText(newsBody.content + "pics");
                        } else if (newsBody.openClass != null && newsBody.openClass.equals("2")) {//openClass=2 活动
                            newsViewHolder.active_text.setVisibility(View.VISIBLE);
                        }
                    } else if (!Utils.checkCollect(newsBody.newsPic, 2)) {
                        newsViewHolder.iv_news_big.setVisibility(View.GONE);
                        newsViewHolder.pic_news_picsize.setVisibility(View.GONE);
                        newsViewHolder.active_text.setVisibility(View.GONE);
                        newsViewHolder.iv_news_single.setVisibility(View.VISIBLE);
                        // At text size settings "2" or "3", the title beside a single thumbnail is
                        // limited to one line; at other settings it may take two.
                        String textSizeCode = PrefController.loadParam("config", "textSize");
                        if (textSizeCode.equals("2") || textSizeCode.equals("3"))
                            newsViewHolder.tv_item_news_title.setMaxLines(1);
                        else
                            newsViewHolder.tv_item_news_title.setMaxLines(2);
                        newsViewHolder.ll_three_pics_group.setVisibility(View.GONE);
                        Glide.with(mContext).load(newsBody.newsPic.get(0)).placeholder(R.mipmap.ic_place_h_s).into(newsViewHolder.iv_news_single);
                    } else {
                        newsViewHolder.iv_news_big.setVisibility(View.GONE);
                        newsViewHolder.pic_news_picsize.setVisibility(View.GONE);
                        newsViewHolder.active_text.setVisibility(View.GONE);
                        newsViewHolder.iv_news_single.setVisibility(View.GONE);
                        newsViewHolder.tv_item_news_title.setMaxLines(Integer.MAX_VALUE);
                        newsViewHolder.tv_item_news_title.setMinLines(0);
                        newsViewHolder.ll_three_pics_group.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(newsBody.newsPic.get(0)).placeholder(R.mipmap.ic_place_h_s).into(newsViewHolder.iv_news1);
                        Glide.with(mContext).load(newsBody.newsPic.get(1)).placeholder(R.mipmap.ic_place_h_s).into(newsViewHolder.iv_news2);
                        Glide.with(mContext).load(newsBody.newsPic.get(2)).placeholder(R.mipmap.ic_place_h_s).into(newsViewHolder.iv_news3);
                    }
                } else {
                    newsViewHolder.tv_item_news_title.setMaxLines(2);
                    newsViewHolder.tv_item_news_title.setMinLines(1);
                    newsViewHolder.iv_news_big.setVisibility(View.GONE);
                    newsViewHolder.pic_news_picsize.setVisibility(View.GONE);
                    newsViewHolder.active_text.setVisibility(View.GONE);
                    newsViewHolder.iv_news_single.setVisibility(View.GONE);
                    newsViewHolder.ll_three_pics_group.setVisibility(View.GONE);
                }
                break;
        }
        // Title sizes are reapplied on every bind, so a changed text size setting shows on the
        // next rebind.
        newsViewHolder.tv_item_news_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));
        newsViewHolder.jc_video_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));
        Log.d("NewsListFragment", "initData: Utils.getRegulationsSP(R.dimen.text_title, 2)=" +
                Utils.getRegulationsSP(R.dimen.text_title, 2) + "");
        // finalTitle, when present, replaces newsTitle. Both pass through Html.fromHtml, so markup
        // in them is rendered rather than shown as text.
        if (StringUtils.isEmpty(newsBody.finalTitle)) {
            newsViewHolder.tv_item_news_title.setText(Html.fromHtml(newsBody.newsTitle));
        } else {
            newsViewHolder.tv_item_news_title.setText(Html.fromHtml(newsBody.finalTitle));
        }
        if (!StringUtils.isEmpty(newsBody.finalContent)) {
            newsViewHolder.tv_item_news_content.setVisibility(View.VISIBLE);
            newsViewHolder.tv_item_news_content.setText(Html.fromHtml(newsBody.finalContent));
        } else {
            newsViewHolder.tv_item_news_content.setVisibility(View.GONE);
        }
        // Tag and publisher follow mood. "0" is pinned and also hides the delete icon; "2" is an
        // ad; "5" shows the publisher as the tag and hides the separate publisher label; "3" is a
        // subject. Empty or other moods fall back to holdItemBottom, which shows no tag.
        if (!StringUtils.isEmpty(newsBody.mood) && newsBody.mood.equals("0")) {
            newsViewHolder.tv_item_news_tag.setVisibility(View.VISIBLE);
            newsViewHolder.tv_item_news_tag.setText("置顶");
            newsViewHolder.mDelete.setVisibility(View.GONE);
            newsViewHolder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.blueThem));
            newsViewHolder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.blueThem);
            newsViewHolder.tv_item_news_publisher.setVisibility(View.VISIBLE);
            newsViewHolder.tv_item_news_publisher.setText(newsBody.publisher);
        } else if (!StringUtils.isEmpty(newsBody.mood)) {
            switch (newsBody.mood) {
                case "2":
                    newsViewHolder.tv_item_news_tag.setVisibility(View.VISIBLE);
                    newsViewHolder.tv_item_news_tag.setText("广告");
                    newsViewHolder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.ad);
                    newsViewHolder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.ad));
                    newsViewHolder.tv_item_news_publisher.setVisibility(View.VISIBLE);
                    newsViewHolder.tv_item_news_publisher.setText(newsBody.publisher);
                    break;
                case "5":
                    //机构
                    newsViewHolder.tv_item_news_tag.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(newsBody.publisher)) {
                        newsViewHolder.tv_item_news_tag.setText(newsBody.publisher);
                        newsViewHolder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.jiGou);
                        newsViewHolder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.jiGou));
                    } else
                        newsViewHolder.tv_item_news_tag.setVisibility(View.GONE);
                    newsViewHolder.tv_item_news_publisher.setVisibility(View.GONE);
                    break;
                case "3":
                    newsViewHolder.tv_item_news_tag.setVisibility(View.VISIBLE);
                    newsViewHolder.tv_item_news_tag.setText("专题");
                    newsViewHolder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1),
                            R.color.zhuanTi);
                    newsViewHolder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.zhuanTi));
                    newsViewHolder.tv_item_news_publisher.setVisibility(View.VISIBLE);
                    newsViewHolder.tv_item_news_publisher.setText(newsBody.publisher);
                    break;
                default:
                    holdItemBottom(newsBody, newsViewHolder);
                    break;
            }
        } else {
            holdItemBottom(newsBody, newsViewHolder);
        }

        // readTime, when set, is shown instead of the creation time.
        String s1 = StringUtils.isEmpty(newsBody.readTime) ? newsBody.newsCTime : newsBody.readTime;
        newsViewHolder.tv_item_news_data.setText(Utils.getPastTime(s1));
        // In channel 102 the area field is an index into the configured area list, so area "2"
        // shows areas.get(2). It must parse as an int inside the list's range.
        if (null != mChannelCode && mChannelCode.equals("102")) {
            int index = Integer.valueOf(newsBody.area);
            String area = PrefController.getConfig().getBody().areas.get(index);
            newsViewHolder.tv_item_news_area.setText(area);
        }
        // An empty or unparsable count becomes 0 and hides the counter. Above 10000 it shows whole
        // ten-thousands followed by W+, so 25000 becomes 2W+, while 10000 itself shows as 10000.
        String visit = StringUtils.isEmpty(newsBody.visit) ? "0" : newsBody.visit;
        int visitInt = NumberUtils.parseInt(visit, 0);
        if (visitInt > 0) {
            if (visitInt > 10000) {
                newsViewHolder.tv_item_news_visit.setText(TextUtils.concat(String.valueOf(visitInt / 10000), "W+"));
            } else {
                newsViewHolder.tv_item_news_visit.setText(visit);
            }
            newsViewHolder.iv_item_news_visit.setVisibility(View.VISIBLE);
            newsViewHolder.tv_item_news_visit.setVisibility(View.VISIBLE);
        } else {
            newsViewHolder.iv_item_news_visit.setVisibility(View.GONE);
            newsViewHolder.tv_item_news_visit.setVisibility(View.GONE);
        }

        // Colours are reset on every bind so none carry over from a recycled row.
        newsViewHolder.viewAbovePic.setVisibility(View.GONE);
        newsViewHolder.tv_item_news_title.setTextColor(ResLoader.getColor(R.color.text_black));
        newsViewHolder.tv_item_news_content.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        newsViewHolder.tv_item_news_visit
                .setTextColor(ResLoader.getColor(R.color.text_gray_light));
        newsViewHolder.tv_item_news_data
                .setTextColor(ResLoader.getColor(R.color.text_gray_light));
        newsViewHolder.tv_item_news_publisher
                .setTextColor(ResLoader.getColor(R.color.text_gray_light));
    }

    /**
     * A ticker click opens BqjsActivity with the tapped item's newsCTime plus one, as a string:
     * "1000" is sent as "1001". The index is taken modulo the list size, so an index past the end
     * wraps around. newsCTime must parse as an int.
     */
    MarqueeView.OnItemClickListener setTitleOnClick = new MarqueeView.OnItemClickListener() {
        @Override
        public void onItemClick(int i, TextView textView) {
            Intent intent = new Intent(mContext, BqjsActivity.class);
            intent.putExtra("newCtime", (Integer.valueOf(mJiShiList.get(i % mJiShiList.size()).newsCTime) + 1) + "");
            mContext.startActivity(intent);
        }
    };


    /**
     * Fallback footer with no tag; the publisher label shows only when there is a publisher. The
     * first setVisibility is always overridden by the if/else below.
     */
    private void holdItemBottom(NewsModel.NewsBody.BaseNews newsBody, NewsViewHolder newsViewHolder) {
        newsViewHolder.tv_item_news_tag.setVisibility(View.GONE);
        newsViewHolder.tv_item_news_publisher.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(newsBody.publisher)) {
            newsViewHolder.tv_item_news_publisher.setVisibility(View.VISIBLE);
            newsViewHolder.tv_item_news_publisher.setText(newsBody.publisher);
        } else {
            newsViewHolder.tv_item_news_publisher.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views looked up once in getHolder. The row layout contains every kind of block,
     * and initData only shows or hides them.
     */
    private class NewsViewHolder extends PekingViewHolder {
        RelativeLayout mBQjishiLinear;
        MarqueeView mbqjsTitle;
        RelativeLayout mPicNewsRelat;
        RelativeLayout mNew_viewpagerRela;
        RelativeLayout mBannerLin;
        ViewPager mViewPager;
        RecyclerBanner mBanner;
        TextView mTitle_bqjx;
        TextView mTextRDJX;
        RelativeLayout news_bigRelat;
        RelativeLayout subject_relat;
        ImageView subject_image;
        private CustomTextView subject_top;
        private TextView subject_time;
        private TextView subject_bqztTitle;
        private ImageView subject_bqztImage;
        LinearLayout mNewsLin_more;
        LinearLayout mMustRead;
        LinearLayout mBQJX;
        RecyclerView mRecycleview;
        private TextView showRefresh;
        private FrameLayout fl_express_ad_container;

        private ImageView iv_news_big;
        private TextView pic_news_picsize;
        private LinearLayout shipin_share;
        private LinearLayout shipin_shareImage;
        private JzvdStd jc_video_player;
        private TextView jc_video_Title;

        private TextView tv_item_news_title, tv_item_news_content;
        private CustomTextView tv_item_news_visit, tv_item_news_tag, tv_item_news_publisher, tv_item_news_data, tv_item_news_area;
        LinearLayout ll_three_pics_group;
        private ImageView iv_news1, iv_news2, iv_news3, iv_news_single, iv_item_news_visit;
        private View viewAbovePic;
        private CheckBox cb_news;
        ImageView mDelete;
        TextView active_text;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String newsId = (String) buttonView.getTag(R.string.position);
        if (isChecked) {
            deleteIds.add(newsId);
        } else {
            deleteIds.remove(newsId);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onNoAD(AdError pAdError) {
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                pAdError.getErrorCode(), pAdError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> pList) {
        this.nativeExpressADViews = pList;
        notifyDataSetChanged();
    }

    @Override
    public void onRenderFail(NativeExpressADView pNativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView pNativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView pNativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView pNativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView pNativeExpressADView) {
        // Removes the closed ad with its slot in adLocations (ads are matched to adLocations by
        // index, so the others keep their rows), and rebinds so the row no longer shows it.
        adLocations.remove(nativeExpressADViews.indexOf(pNativeExpressADView));
        // This runs after the adLocations removal, because that removal needs the closed ad's
        // index, which is gone once the ad leaves this list.
        nativeExpressADViews.remove(pNativeExpressADView);
        notifyDataSetChanged();
        Log.i(TAG, "onADClosed: " + pNativeExpressADView.toString());
    }

    @Override
    public void onADLeftApplication(NativeExpressADView pNativeExpressADView) {
        Log.i(TAG, "onADLeftApplication: " + pNativeExpressADView.toString());
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView pNativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay: " + pNativeExpressADView.toString());
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView pNativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay: " + pNativeExpressADView.toString());
    }

    /**
     * Stores the banner list by reference, copies its items into imageUrls, sets mHasBanner and
     * rebinds.
     */
    public void setBannerData(List<NewsModel.NewsBody.BaseNews> mrlist, Boolean hasBanner) {
        mHasBanner = hasBanner;
        imageUrls.clear();
        imageUrls.addAll(mrlist);
        mBannerList = mrlist;
        notifyDataSetChanged();
    }

    /**
     * Stores the video banner list by reference, sets mHasBanner and rebinds.
     */
    public void setBannerVideo(List<NewsModel.NewsBody.BaseNews> mrlist, Boolean hasBanner) {
        mHasBanner = hasBanner;
        mBanVideo = mrlist;
        notifyDataSetChanged();
    }

    /**
     * Stores the live banner list by reference, sets mHasBanner and rebinds.
     */
    public void setBannerLive(List<NewsModel.NewsBody.BaseNews> mrlist, Boolean hasBanner) {
        mHasBanner = hasBanner;
        mBanLive = mrlist;
        notifyDataSetChanged();
    }

    /**
     * Replaces the ticker list and rebinds. hasBanner is ignored, so another setter must turn
     * mHasBanner on before the ticker row appears.
     */
    public void setBerQingJiShiData(List<NewsModel.NewsBody.BaseNews> mrlist, Boolean hasBanner) {
        mJiShiList = mrlist;
        notifyDataSetChanged();
    }

    /**
     * Copies the items into mBiDuList, which keeps its identity. This method does not rebind, so
     * the must-read row shows the new items at its next bind.
     */
    public void setBiduData(List<NewsModel.NewsBody.BaseNews> list, Boolean hasBanner) {
        mHasBanner = hasBanner;
        mBiDuList.clear();
        this.mBiDuList.addAll(list);
    }

    /**
     * Builds one page per item and hands the pages to NewViewPagerAdapter. Each page has an image,
     * and video items also get a JzvdStd set up with the video link and the first picture as
     * thumbnail. Pages are rebuilt on each bind, and setting the off-screen limit to the item
     * count keeps all of them attached. mViewPager and mPagesTop are overwritten each time, so
     * they refer to the last banner row bound.
     */
    public void viewpagerNetWork(ViewPager viewPager, final List<NewsModel.NewsBody.BaseNews> mListInfo) {
        mViewPager = viewPager;
        mPagesTop = new View[mListInfo.size()];
        for (int i = 0; i < mPagesTop.length; i++) {
            mPagesTop[i] = mInflater.inflate(R.layout.news_viewpage_item,
                    null);
            MyImageView imageSliding = mPagesTop[i]
                    .findViewById(R.id.viewpage_item_image);
            JzvdStd videoview = mPagesTop[i]
                    .findViewById(R.id.viewpage_item_video);//video
            videoview.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            videoview.setVisibility(View.GONE);
            imageSliding.setBaseNews(mListInfo.get(i));
            // Items with an empty picture list get no image request; newsPic and isVideo must not
            // be null.
            if (mListInfo.get(i).newsPic.size() != 0) {
                Glide.with(mContext).load(mListInfo.get(i).newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m).into(imageSliding);

            }
            //-------1视频0图片
            if (mListInfo.get(i).isVideo.equals("1")) {
                videoview.setVisibility(View.VISIBLE);
                if (mListInfo.get(i).newsPic.size() != 0) Glide.with(mContext).load(mListInfo.get(i).newsPic.get(0))
                        .placeholder(R.mipmap.ic_place_h_m)
                        .into(videoview.thumbImageView);
                videoview.setUp(mListInfo.get(i).videoLink, "", 0);
            }
            //-------
            TextView view = mPagesTop[i].findViewById(R.id.news_title);
            view.setText(mListInfo.get(i).newsTitle);
            view.setTypeface(mTypeface);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_big, 2));
            TextView news_from = mPagesTop[i].findViewById(R.id.news_from);
            news_from.setText(mListInfo.get(i).publisher);
            // The image click reads the item back from the view and sets an empty openClass to
            // "1", writing it into the item. When intentToActivityInOpenClass returns null,
            // nothing opens.
            imageSliding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NewsModel.NewsBody.BaseNews data = ((MyImageView) arg0).getBaseNews();
                    if (TextUtils.isEmpty(data.openClass)) data.openClass = "1";
                    Intent intent = Utils.intentToActivityInOpenClass(data.openClass, data.detailLink, mContext, 1);
                    if (intent != null) {
                        intent.putExtra("fromActivity", "返回");
                        mContext.startActivity(intent);
                    }
                }
            });
            // index copies i so the title listener reads the item this page was built for.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = Utils.intentToActivityInOpenClass(mListInfo.get(index).openClass, mListInfo.get(index).detailLink, mContext, 1);
                    if (intent != null) {
                        intent.putExtra("fromActivity", "返回");
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        mViewPager.setAdapter(new NewViewPagerAdapter(mContext, mListInfo, mPagesTop));
        mViewPager.setOffscreenPageLimit(mListInfo.size());
        mViewPager.setPageMargin(Utils.dip2px(7));
    }

    /**
     * Collapses the row, then removes the data entry at position and rebinds. Removal waits for
     * the end of the animation, so the list does not rebind while the row is still shrinking.
     */
    private void deletePattern(final View view, final int position) {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getDataList().remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        // collapse the row, then remove it from the list
        collapse(view, animationListener);
    }

    /**
     * Shrinks the view's layout height linearly from its measured height over 300 ms; for a 300px
     * row at interpolated time 0.5 the height is 150px. At the end the view is set to GONE instead
     * of to height 0. willChangeBounds returns true because the animation changes layout.
     */
    private void collapse(final View view, Animation.AnimationListener animationListener) {
        final int originHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) { //达到指定的持续时间内
                    view.setVisibility(View.GONE); //设置View的可视模式
                } else {
                    view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime); //view的大小
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (animationListener != null) {
            animation.setAnimationListener(animationListener); //设置动画的监听
        }
        animation.setDuration(300); //设置动画的持续时间
        view.startAnimation(animation); //开始动画
    }

    /**
     * From Android N on, the popup height is capped to the space between the anchor's visible
     * bottom and the bottom of the screen: on a 1920px screen with the anchor's bottom at 1500
     * that is 420px. Earlier versions show the popup with the height it already has.
     */
    public static void showAsDropDown(PopupWindow pop, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();

            anchor.getGlobalVisibleRect(visibleFrame);

            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

            pop.setHeight(height);

            pop.showAsDropDown(anchor, xoff, yoff);
        } else {
            pop.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * Sets the window alpha and the dim flag together. A value of exactly 1 clears
     * FLAG_DIM_BEHIND, and any other value sets it.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {//弹出popuowindow是背景变灰色
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Returns screen x and y for the popup's top-left corner. The usable height is the screen
     * height minus 44dp. If the space below the anchor is smaller than the popup's measured
     * height, the popup goes above the anchor; otherwise it goes just below. Example: usable
     * height 1788 and an anchor at y 1700 with height 60 leave 28px, so a 300px popup goes to y
     * 1400. x always right-aligns the popup with the screen edge.
     */
    private static int[] calculatePopWindowPos(final View anchorView,
                                               final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = (int) Utils.getDensity()[1] - Utils.dip2px(44);
        final int screenWidth = (int) Utils.getDensity()[0];
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
