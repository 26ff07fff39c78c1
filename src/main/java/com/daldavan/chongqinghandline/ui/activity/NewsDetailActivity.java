/*
 * Shows one news item, either as a styled web page in a WebView or, when openclass is "5", as a
 * swipeable picture gallery, with a bottom bar for collecting, liking, commenting, sharing and a
 * reading-reward badge. onCreate takes detailLink (and sometimes id, title and content) from the
 * intent, then initView wires the views and starts a background thread that downloads the page,
 * inserts two asset stylesheets before </head> and passes the HTML to the main-thread handler to
 * load. Every server call goes through OKHttpClient with this activity as callback, tagged with a
 * request type that onSuccess and onError switch on: 0 detail, 1 collect, 2 comment, 3 like, 4
 * gallery. The detail response sets the collect and like state, comment count, share text and
 * reward counters that later clicks read, while collect, like and comment requests send whatever
 * detailId holds when clicked.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.NewPicViewPagerAdapter;
import com.daldavan.chongqinghandline.event.GoldCountEvent;
import com.daldavan.chongqinghandline.event.RewardCountEvent;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.model.DetailChangeEvent;
import com.daldavan.chongqinghandline.model.PicNewsModel;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.NumberUtils;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ShareUtils;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;
import com.daldavan.chongqinghandline.utils.widget.PinchImageView;
import com.bumptech.glide.Glide;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Builds on BaseWebActivity, whose inherited members mWebView, detailId, noBack, closeDialog,
 * tvLeft, viewLine, baseLayout and the progress-dialog and network callbacks are used throughout
 * without being declared here.
 */
public class NewsDetailActivity extends BaseWebActivity {
    /**
     * 资讯类型，5为社区
     */
    private int titleType;
    /**
     * 收藏状态 1未收藏， 2已收藏
     */
    private int optMoodCollect;

    /**
     * 点赞状态 1未点赞 2已点赞
     */
    private int optMoodLike;

    /**
     * Starts from the collect extra when one is given and is overwritten, with detailTitle and
     * detailContent, by each successful detail response; share clicks read these at click time, so
     * sharing before that response uses the initial values.
     */
    private String detailIcon;
    private String detailTitle;
    /**
     * 分享内容
     */
    private String detailContent;
    /**
     * The page currently shown; replaced in onPageStarted when a navigated URL carries an article
     * id and in onLoadUrl, and read again by runnable on every download.
     */
    private String detailLink;
    /**
     * Comment count as text from the detail response; parsed with a default of 0 when opening
     * CommentActivity.
     */
    private String detailComment;

    private ImageView ivCollect, ivLike;
    TextView tvWriteComment;
    /**
     * Stays -1 when the caller gives no position; passed unchanged into every DetailChangeEvent.
     */
    private int clickPosition = -1;
    /**
     * Intent key under which callers put clickPosition.
     */
    public static final String CLICK_POSITION = "clickPosition";

    /**
     * 评论数量
     */
    private TextView commentSize;
    /**
     * 评论数量气泡
     */
    private TextView tvBubble;
    /**
     * 点赞数量
     */
    private TextView startSize;
    /**
     * 分享数量
     */
    private TextView shareSize;
    /**
     * 是否允许写评论
     */
    private boolean showCommentDialog = false;
    /**
     * 写评论
     */
    private Dialog writeCommentDialog;
    /**
     * 写评论内容
     */
    private EditText etComment;

    /**
     * 阅读奖励图标
     */
    private ImageView iv_left_reward;
    /**
     * The reward badges are updated only inside BJTTchangeJl's posted runnable; countDownTimer
     * holds the single active cooldown, cancelled before replacement and in onDestroy.
     */
    private CustomTextView ctv_left_reward_count, ctv_gold;
    private PopupWindow popupWindow;
    private CountDownTimer countDownTimer;
    private View ll_state_counter;
    private TextView tv_time_counter;
    //圖集布局
    RelativeLayout mpic_news_Linear;
    ViewPager mViewpager;
    LinearLayout mweb_news_Linear;
    LayoutInflater mInflater;
    /**
     * One inflated page per gallery picture, rebuilt by viewpagerNetWork and handed to the
     * ViewPager adapter.
     */
    View[] mViewPageList;
    /**
     * Written by the worker thread in runnable and read on the main thread only after handler
     * receives the message sent right after the write.
     */
    String htmlAdded;
    /**
     * getStringExtra returns null when the extra is absent, replacing this empty default, so every
     * check tests for null first; "5" selects the gallery and "6" forces titleType 6 in
     * getNewsDetail.
     */
    String openclass = "";//区分圖集和资讯的标志
    LinearLayout mDetailBottomLinear;//底部操作栏
    View rootView;
    /**
     * Non-null hides the collect icon and keeps type 5 in community detail requests instead of 1.
     */
    private String market;
    /**
     * One flag shared by every gallery page's image listener; true means the captions are
     * currently shown.
     */
    boolean clicked = true;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * its messages and posted runnables run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // sendEmptyMessage(0) sets what, not arg1, but arg1 of a fresh message is 0, so every
            // such message lands in case 0.
            switch (msg.arg1) {
                case 0://更換字體
                    // The page link, with the parameters Utils.addUriParams appends, is used as
                    // base URL so relative resources in the downloaded HTML resolve against the
                    // page's own site.
                    mWebView.loadDataWithBaseURL(Utils.addUriParams(detailLink, true), htmlAdded, "text/html", "utf-8", null);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Type 1 is the default when the caller gives no title_type.
            titleType = intent.getIntExtra("title_type", 1);
            market = intent.getStringExtra("market");
            openclass = intent.getStringExtra("openclass");
            clickPosition = intent.getIntExtra(CLICK_POSITION, -1);
            CollectModel.CollectBody.Collect collect = (CollectModel.CollectBody.Collect) intent
                    .getSerializableExtra("collect");
            // A collect extra takes priority and fills the id and share fields directly; next a
            // network "link", then a network "info_link" (which forces type 3), and otherwise a
            // link is built from the newsId extra.
            if (collect != null) {
                detailIcon = Utils.checkCollect(collect.picurl, 0)
                        ? collect.picurl.get(0) : null;
                detailId = collect.id;
                detailTitle = collect.title;
                detailLink = collect.detailLink;
                detailContent = collect.content;
                detailComment = collect.comment;
            } else if (intent.hasExtra("link") && URLUtil.isNetworkUrl(intent.getStringExtra("link"))) {
                detailLink = intent.getStringExtra("link");
            } else if (intent.hasExtra("info_link") && URLUtil.isNetworkUrl(intent.getStringExtra("info_link"))) {
                titleType = 3;
                detailLink = intent.getStringExtra("info_link");
            } else {
                // Appends the newsId extra and a fixed ff parameter after the newsid key; a
                // missing extra becomes the text "null" through string concatenation.
                detailLink = TextUtils.concat("http://news.example/1022/", "newshow.php?newsid="
                        , intent.getStringExtra("newsId") + "&ff=fz").toString();
            }
            initAction(-1, "");
            // initView must run before initWebView because it assigns mWebView from the inflated
            // layout.
            initView();
            initWebView();

        }
    }

    private void initView() {
        // Both dialogs are built once here; their buttons route back to this activity's onClick as
        // btnSend and btnRight.
        writeCommentDialog = DialogUtils.createWriteCommentDialog(this);
        etComment = writeCommentDialog.findViewById(R.id.etComment);
        writeCommentDialog.findViewById(R.id.btnSend).setOnClickListener(this);
        closeDialog = DialogUtils.createTwoBtnDialog(this, "温馨提示",
                "确定要离开当前页面吗?");
        closeDialog.findViewById(R.id.btnRight).setOnClickListener(this);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_news_detail, baseLayout, false);
        mInflater = LayoutInflater.from(this);
        mweb_news_Linear = rootView.findViewById(R.id.web_news_linear);
        mpic_news_Linear = rootView.findViewById(R.id.pic_newa_relat);
        mDetailBottomLinear = rootView.findViewById(R.id.detail_bottom_linear);

        tvWriteComment = rootView.findViewById(R.id.tvWriteComment);

        // Gallery mode swaps the web container for the picture container, darkens the bottom bar
        // and requests both the picture list and the article details.
        if (openclass != null && openclass.equals("5")) {//圖片
            tvWriteComment.setSelected(true);
            tvWriteComment.setTextColor(Color.parseColor("#999999"));
            mDetailBottomLinear.setBackgroundColor(Color.parseColor("#000000"));
            mweb_news_Linear.setVisibility(View.GONE);
            mpic_news_Linear.setVisibility(View.VISIBLE);
            getPicNewsData();
        }
        mViewpager = rootView.findViewById(R.id.pic_news_viewpager);
        ll_state_counter = rootView.findViewById(R.id.ll_state_counter);
        tv_time_counter = rootView.findViewById(R.id.tv_time_counter);
        mWebView = rootView.findViewById(R.id.wvNewsDetail);

        tvLeft = rootView.findViewById(R.id.tv_finish);
        tvLeft.setOnClickListener(this);
        tvWriteComment.setOnClickListener(this);
        rootView.findViewById(R.id.ivComment).setOnClickListener(this);
        rootView.findViewById(R.id.iv_finish).setOnClickListener(this);
        rootView.findViewById(R.id.rl_left_reward).setOnClickListener(this);

        ctv_left_reward_count = rootView.findViewById(R.id.ctv_left_reward_count);
        ctv_gold = rootView.findViewById(R.id.ctv_gold);

        // The like control and its divider appear only for type 3, the value set when the item
        // came from an info_link extra.
        rootView.findViewById(R.id.rl_detail_like).setVisibility(titleType == 3 ? View.VISIBLE : View.GONE);
        viewLine.setVisibility(titleType == 3 ? View.VISIBLE : View.GONE);

        ivCollect = rootView.findViewById(R.id.ivCollect);
        // titleType here is the intent value or 3; openclass "6" only changes it later inside
        // getNewsDetail, so it hides collect here only when the title_type extra itself was 6.
        if (market != null || titleType == 6) {
            ivCollect.setVisibility(View.GONE);
        }
        iv_left_reward = rootView.findViewById(R.id.iv_left_reward);
        ImageView ivShare = rootView.findViewById(R.id.ivShare);//分享

        rootView.findViewById(R.id.share_more).setOnClickListener(this);//更多分享
        rootView.findViewById(R.id.pisnews_black).setOnClickListener(this);//圖集界面返回
        ivShare.setOnClickListener(this);//分享icon点击事件

        ivLike = rootView.findViewById(R.id.iv_like);
        ivLike.setOnClickListener(this);
        ivShare.setVisibility(View.VISIBLE);//分享图标

        tvBubble = rootView.findViewById(R.id.tv_bubble);
        commentSize = rootView.findViewById(R.id.commentSize);
        startSize = rootView.findViewById(R.id.startSize);
        shareSize = rootView.findViewById(R.id.shareSize);
        addToBase(rootView);

        ivCollect.setOnClickListener(this);
        // Decided once from the initial link; when true, the back controls show closeDialog
        // instead of closing at once.
        noBack = Utils.isNoBack(detailLink);

        showProgressDialog();
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Every network URL the WebView starts loading is inspected: a newsid query parameter, or
        // an id on a columnshow.php page, becomes the current article and its details are fetched
        // again. For example a URL with newsid=42 sets detailId to "42", makes that URL detailLink
        // and requests details for 42. A URL that fails to parse leaves uri null and is skipped.
        mWebView.setWebViewClient(new DetailWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (URLUtil.isNetworkUrl(url)) {
                    Uri uri = null;
                    try {
                        uri = Uri.parse(new URL(url).toURI().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uri != null && uri.getHost() != null) {
                        if (uri.getQueryParameter("newsid") != null) {
                            detailId = uri.getQueryParameter("newsid");
                            if (detailId != null) {
                                detailLink = url;
                                getNewsDetail(detailId);
                            }
                        } else if (url.contains("columnshow.php")) {
                            if (uri.getQueryParameter("id") != null) {
                                detailId = uri.getQueryParameter("id");
                                if (detailId != null) {
                                    detailLink = url;
                                    getNewsDetail(detailId);
                                }
                            }
                        }
                    }
                }
                // Called after the id check so the base client's handling still runs for every
                // page.
                super.onPageStarted(view, url, favicon);
            }
        });
        //更换字体
        changeTextSize();
    }

    /**
     * Runs on a plain background thread: a GET of detailLink with added parameters, read fully and
     * decoded as UTF-8 regardless of response headers. A failed request only logs and returns, so
     * htmlAdded is not touched and nothing is posted.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String result = null;
            try {
                URL u = new URL(Utils.addUriParams(detailLink, true));
                HttpURLConnection httpURLConnection = (HttpURLConnection) u.openConnection();
                httpURLConnection.setRequestMethod("GET");
                InputStream inputStream = httpURLConnection.getInputStream();
                byte[] data = readInputStream(inputStream);
                result = new String(data, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (result == null) {
                return;
            }

            // If the page has no </head>, the text comes back unchanged and is loaded without the
            // two stylesheets.
            htmlAdded = result.replace("</head>", "<link href=\"file:///android_asset/myfonts.css\" rel=\"stylesheet\" type=\"text/css\"/>" + "\n" + "<link href=\"file:///android_asset/body.css\" rel=\"stylesheet\" type=\"text/css\"/>" + "\n</head>");
            // WebView calls must be made on the UI thread, so the load is handed to handler rather
            // than done here.
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Each call starts one download-and-style pass on a new thread.
     */
    public void changeTextSize() {
        new Thread(runnable).start();
    }

    /**
     * Switches the current link to the requested URL and downloads it again through runnable so
     * the injected stylesheets apply to the new page too.
     */
    @Override
    public void onLoadUrl(String url) {
        super.onLoadUrl(url);
        detailLink = url;
        new Thread(runnable).start();
    }

    @JavascriptInterface
    public void BJTTchangeJl(int awardAmt, int pauseSecond, final int uIntegral) {
        RewardCountEvent event = new RewardCountEvent();
        event.lastRewardCount = awardAmt;
        event.pauseSecond = pauseSecond;
        EventBus.getDefault().postSticky(event);
        EventBus.getDefault().postSticky(new GoldCountEvent(uIntegral));

        handler.post(new Runnable() {
            @Override
            public void run() {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0);
                ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(colorMatrix);
                iv_left_reward.setColorFilter(grayColorFilter);
                ctv_left_reward_count.setSolidColor(Color.GRAY);
                ctv_left_reward_count.setText(String.valueOf(awardAmt));

                // A gold value of 0 hides the gold badge entirely instead of showing 0.
                if (uIntegral == 0)
                    ctv_gold.setVisibility(View.GONE);
                else {
                    ctv_gold.setVisibility(View.VISIBLE);
                    ctv_gold.setText(String.valueOf(uIntegral));
                }

                if (pauseSecond > 0) {
                    ll_state_counter.setVisibility(View.VISIBLE);
                    // Cancelled first so that only one countdown updates the counter at a time.
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    countDownTimer = new CountDownTimer(pauseSecond * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tv_time_counter.setText(StringUtils.getCountDownString(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            ll_state_counter.setVisibility(View.GONE);

                            iv_left_reward.setColorFilter(null);
                            ctv_left_reward_count.setSolidColor(ContextCompat.getColor(NewsDetailActivity.this, R.color.text_red));
                        }
                    };
                    countDownTimer.start();
                } else {
                    ll_state_counter.setVisibility(View.GONE);

                    iv_left_reward.setColorFilter(null);
                    ctv_left_reward_count.setSolidColor(ContextCompat.getColor(NewsDetailActivity.this
                            , R.color.text_red));
                }
            }
        });
    }

    /**
     * 获取圖集资讯
     */
    private void getPicNewsData() {
        // Reads newsid from detailLink and sends two requests for it: the picture list as type 4
        // and the article details as type 0. Nothing is requested when detailLink is not a network
        // URL.
        if (URLUtil.isNetworkUrl(detailLink)) {
            Uri uri = null;
            try {
                uri = Uri.parse(new URL(detailLink).toURI().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String newsId = uri.getQueryParameter("newsid");
            Body body = new Body();
            String url = TextUtils.concat("http://news.example/1022/", "picShow.php?newsid=", newsId).toString();

            OKHttpClient.doPost(url, new BaseModel(body), this, 4);//获取圖集资讯
            getNewsDetail(newsId);
        }
    }

    /**
     * 获取资讯详情
     */
    private void getNewsDetail(String id) {
        // The type field depends on titleType, and openclass "6" switches titleType to 6 for good
        // before the body is built, which also changes the type later collect, like and comment
        // requests send. For community items the static CommentActivity.commentTypeSQ is set and
        // the type sent is 5 only with a market, otherwise 1; e.g. titleType 5 with market null
        // sends type 1. Both paths reply as request type 0.
        Body body = new Body();
        body.put("infoId", id);
        if (openclass != null && openclass.equals("6")) {
            titleType = 6;
        }
        if (titleType == 5) {//社区资讯
            CommentActivity.commentTypeSQ = titleType;
            int detailType = titleType;
            if (market == null) {
                detailType = 1;
            }
            body.put("type", detailType);
            OKHttpClient.doPost("http://news.example/1022/society/getNewsDetails.php"
                    , new BaseModel(body), this, 0);
        } else {
            body.put("type", titleType);
            OKHttpClient.doPost("http://news.example/1022/getNewsDetails.php", new BaseModel(body), this, 0);
        }
    }

    /**
     * 收藏或取消收藏
     */
    private void checkCollect(String id) {
        // Sends the current collect state as optMood: 1 or 2 after a detail response, or the int
        // default 0 before one. Case 1 in onSuccess flips the state only once the server reports
        // success.
        Body body = new Body();
        body.put("type", titleType);
        body.put("optMood", optMoodCollect);
        body.put("infoId", id);
        OKHttpClient.doPost("http://news.example/1022/setCollect.php", new BaseModel(body), this, 1);
    }

    /**
     * 发表评论
     */
    private void postDiscuss(String id) {
        // Posts a top-level comment, marked by commentId 0, with the dialog's current text;
        // onClick clears the text only after this call has read it.
        Body body = new Body();
        body.put("type", titleType);
        body.put("infoId", id);
        body.put("commentId", 0);
        body.put("content", etComment.getText().toString());
        OKHttpClient.doPost("http://news.example/1022/discuss.php", new BaseModel(body), this, 2);
    }

    /**
     * 社区：发表评论
     */
    private void postShequDiscuss(String id) {
        // The community variant sends a fixed type "1", parent id 0 and an empty picture list, and
        // uses the same request type 2 so both share one result handling.
        Body body = new Body();
        body.put("type", "1");
        body.put("infoId", id);
        body.put("pId", 0);
        body.put("content", etComment.getText().toString());
        body.put("picUrls", "");
        OKHttpClient.doPost("http://news.example/1022/society/discuss.php", new BaseModel(body), this, 2);
    }

    /**
     * 点赞
     */
    private void checkLike(String id) {
        // onClick calls this only when optMoodLike is not 2, so the optMood sent is 1 after a
        // detail response or 0 before one.
        Body body = new Body();
        body.put("type", titleType);
        body.put("optMood", optMoodLike);
        body.put("infoId", id);

        OKHttpClient.doPost("http://news.example/1022/setLike.php", new BaseModel(body), this, 3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The icon share uses mode 0 and the "more" button mode 1, which also stores the
            // WebView in the static ShareUtils.webView.
            case R.id.ivShare://分享
                ShareUtils.js2ShareWeb(mWebView);

                ShareUtils.oneKeyShare(this, detailIcon, detailTitle, detailContent, detailLink
                        , 0, detailId, titleType);
                break;
            case R.id.tv_finish://返回
            case R.id.ivActionLeft:
            case R.id.iv_finish:
                // With noBack set, closing waits for the confirmation dialog, whose btnRight
                // reaches closeActivity below.
                if (noBack) closeDialog.show();
                else closeActivity();
                break;
            case R.id.ivCollect://收藏
                if (Utils.checkLogin(this)) checkCollect(detailId);
                break;
            case R.id.pisnews_black://圖集资讯界面的返回按钮
                // The gallery's own back button finishes directly, without the noBack
                // confirmation.
                finish();
                break;
            case R.id.share_more://更多分享
                ShareUtils.js2ShareWeb(mWebView);
                ShareUtils.webView = mWebView;
                ShareUtils.oneKeyShare(this, detailIcon, detailTitle, detailContent, detailLink
                        , 1, detailId, titleType);
                break;
            case R.id.tvWriteComment:
                // showCommentDialog starts false and becomes true only when a detail response does
                // not say comAvailable "close", so writing is refused until details arrive.
                if (!showCommentDialog) {
                    ToastCtrl.getInstance().showToast(0, "此功能暂不开放");
                    return;
                }
                if (Utils.checkLogin(this)) writeCommentDialog.show();
                break;
            case R.id.ivComment:
                // The visitCount extra carries the comment count, parsed with 0 for a missing or
                // non-numeric value.
                startActivity(new Intent(this, CommentActivity.class)
                        .putExtra("infoId", detailId)
                        .putExtra("commentType", titleType)
                        .putExtra("title_type", 2)
                        .putExtra("visitCount", NumberUtils.parseInt(detailComment, 0))
                        .putExtra("showCommentDialog", showCommentDialog));
                break;
            case R.id.btnSend:
                if (StringUtils.isEmpty(etComment.getText().toString())) {
                    ToastCtrl.getInstance().showToast(0, "请填写评论内容");
                    return;
                }
                if (titleType == 5) {//社区
                    postShequDiscuss(detailId);
                } else {
                    postDiscuss(detailId);
                }
                // The post methods above have already read the text, so clearing it here doesn't
                // affect the request; the progress dialog stays until the type 2 result arrives in
                // onSuccess or onError.
                etComment.setText(null);
                writeCommentDialog.dismiss();
                showProgressDialog();
                break;
            case R.id.btnRight:
                // No break: confirming in the close dialog falls through to tvRight and closes the
                // activity.
                if (closeDialog != null) closeDialog.dismiss();
            case R.id.tvRight:
                closeActivity();
                break;
            case R.id.iv_like:
                if (Utils.checkLogin(this)) {
                    if (optMoodLike != 2) {
                        checkLike(detailId);
                    } else {
                        ToastCtrl.getInstance().showToast(0, "您已经点过赞了!");
                    }
                }
                break;
            case R.id.rl_left_reward:
                // The popup is built once and reused; only its tip text is rebuilt on each click,
                // using the remaining count now shown in ctv_left_reward_count.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(this);
                    popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.pic_bg_popup_left));
                    View view = LayoutInflater.from(this).inflate(R.layout.popup_reward_rule_left, null);
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.iv_close_popup:
                                    popupWindow.dismiss();
                                    break;
                                case R.id.tv_read_reward_rule:
                                    startActivity(new Intent(NewsDetailActivity.this, WebActivity.class)
                                            .putExtra("link", "file:///android_asset/make_money_rule.html"));
                                    popupWindow.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    view.findViewById(R.id.iv_close_popup).setOnClickListener(onClickListener);
                    view.findViewById(R.id.tv_read_reward_rule).setOnClickListener(onClickListener);

                    popupWindow.setContentView(view);
                }
                CharSequence tipRewardString = TextUtils.concat(getString(R.string.app_name), "新闻新福利,任意新闻认真阅读全文即可获得10"
                        , PrefController.getUnit(), "奖励。本日阅读剩余奖励", ctv_left_reward_count.getText(), "次");
                ((TextView) popupWindow.getContentView().findViewById(R.id.tv_tip_reward)).setText(tipRewardString);

                // The same button toggles the popup, which opens 10 dp left of and 5 dp above the
                // button's lower edge.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    PopupWindowCompat.showAsDropDown(popupWindow, v
                            , -Utils.dip2px(10), -Utils.dip2px(5), Gravity.BOTTOM);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onWebShare(String type) {
        super.onWebShare(type);
        ShareUtils.js2ShareWeb(mWebView);
        ShareUtils.oneKeyShare1(this, detailIcon, detailTitle, detailContent, detailLink, type, detailId, titleType);
    }

    /**
     * Every callback is empty, so share results are passed to the Tencent SDK but not acted on
     * here.
     */
    class MyIUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the Tencent SDK; the result data is handled a second
        // time only for the request and result codes listed below.
        Tencent.onActivityResultData(requestCode, resultCode, data, new MyIUiListener());
        // QQ 分享结果
        if (requestCode == 10100 && (resultCode == 10103 ||
                resultCode == 10104 ||
                resultCode == 11103)) {
            Tencent.handleResultData(data, new MyIUiListener());
        }
    }

    @Override
    public void onSuccess(String response, int requestType) {
        super.onSuccess(response, requestType);
        try {
            JSONObject head = new JSONObject(response).getJSONObject("head");
            switch (requestType) {
                case 4:
                    // The gallery response has its own try, so a model that fails to map only
                    // skips building the pager.
                    try {
                        PicNewsModel model = GsonUtil.fromJson(response, PicNewsModel.class);
                        if (head.optInt("error_code") == 0) {
                            viewpagerNetWork(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    // body is read before the error code check; a response without body throws and
                    // skips the whole case.
                    JSONObject body = new JSONObject(response).getJSONObject("body");
                    if (head.optInt("error_code") == 0) {
                        // Any colectflag other than 0 counts as collected, and any likeflag other
                        // than 0 as liked.
                        if (body.optInt("colectflag") == 0) {
                            optMoodCollect = 1;
                            ivCollect.setImageResource(R.mipmap.ic_star_uncheck_hui);
                        } else {
                            optMoodCollect = 2;
                            ivCollect.setImageResource(R.mipmap.ic_star_checked);
                        }
                        if (body.optInt("likeflag") == 0) {
                            optMoodLike = 1;
                            ivLike.setImageResource(R.mipmap.ic_dislike);
                        } else {
                            optMoodLike = 2;
                            ivLike.setImageResource(R.mipmap.ic_has_liked);
                        }

                        // Read tags are stored per user only when an account is logged in and the
                        // tags are not empty.
                        if (PrefController.getAccount() != null) {
                            String tagNames = body.optString("tags");//用户阅读的标签
                            if (!TextUtils.isEmpty(tagNames)) {
                                PrefController.storeUserReadTags(PrefController.getAccount().getBody().userId, tagNames);
                            }
                        }
                        int visitCount = NumberUtils.parseInt(body.optString("visit"), 0);
                        // Only a positive visit count is broadcast; a missing or non-numeric value
                        // parses to 0 and sends nothing.
                        if (visitCount > 0)
                            postDetailEvent(visitCount);
                        detailComment = body.optString("comment");
                        // The count is shown only for digits other than "0": "12" is shown, while
                        // "", "abc" or "0" hide both count and bubble.
                        if (TextUtils.isEmpty(detailComment) || "0".equals(detailComment)
                                || !detailComment.matches("[0-9]+")) {
                            tvBubble.setVisibility(View.GONE);
                            commentSize.setVisibility(View.GONE);
                        } else {
                            commentSize.setVisibility(View.VISIBLE);
                            commentSize.setText(detailComment);
                        }
                        // Any value except "close", including a missing field, allows writing
                        // comments.
                        showCommentDialog = !"close".equals(body.optString("comAvailable"));

                        detailIcon = body.optString("detailIcon");
                        detailTitle = body.optString("detailTitle");
                        detailContent = body.optString("detailContent");

                        int awardCount = body.optInt("awardCount");
                        int pauseSecond = body.optInt("pauseSecond");
                        int uIntegral = body.optInt("uIntegral");
                        // Called on the callback's thread; BJTTchangeJl itself moves its view
                        // updates to handler.
                        BJTTchangeJl(awardCount, pauseSecond, uIntegral);

                        iv_left_reward.setVisibility(View.VISIBLE);
                        ctv_left_reward_count.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (head.optInt("error_code") == 0) {
                        // The state before the response decides the new icon and toast, so each
                        // success flips it once.
                        if (optMoodCollect == 1) {
                            optMoodCollect = 2;
                            ivCollect.setImageResource(R.mipmap.ic_star_checked);
                            ToastCtrl.getInstance().showToast(0, "收藏成功！");
                        } else {
                            optMoodCollect = 1;
                            ivCollect.setImageResource(R.mipmap.ic_star_uncheck_hui);
                            ToastCtrl.getInstance().showToast(0, "取消收藏！");
                        }
                    }
                    break;
                case 3:
                    if (head.optInt("error_code") == 0) {
                        if (optMoodLike == 1) {
                            optMoodLike = 2;
                            ivLike.setImageResource(R.mipmap.ic_has_liked);

                        } else {
                            optMoodLike = 1;
                            ivLike.setImageResource(R.mipmap.ic_dislike);

                        }
                    }
                    break;
                case 2:
                    // Both outcomes dismiss the progress dialog shown when the comment was sent.
                    if (head.optInt("error_code") == 0) {
                        dismissProgressDialog();
                        ToastCtrl.getInstance().showToast(0, "评论上传成功，审核中...");
                    } else {
                        dismissProgressDialog();
                        ToastCtrl.getInstance().showToast(0, "评论失败");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one page per picture from the gallery response, then hands the pictures and pages
     * together to NewPicViewPagerAdapter. The summary appears only on the first page; each page
     * shows its position, count and title, e.g. the third of 8 pictures titled T reads "3/8  T". A
     * picture with an empty img string gets no Glide load.
     */
    public void viewpagerNetWork(final PicNewsModel mPicModel) {

        mViewPageList = new View[mPicModel.getBody().content.size()];
        List<PicNewsModel.PicNewList> mPicList = mPicModel.getBody().content;

        for (int i = 0; i < mPicList.size(); i++) {
            mViewPageList[i] = mInflater.inflate(R.layout.news_detail_pic_item, null);
            final PinchImageView iv_image = mViewPageList[i].findViewById(R.id.viewpage_item_image);
            if (!mPicList.get(i).img.equals("")) {
                Glide.with(this).load(mPicList.get(i).img).placeholder(R.mipmap.ic_place_h_l).into(iv_image);
            }
            //摘要
            final TextView mPicZhaiYao = mViewPageList[i].findViewById(R.id.news_zhaiyao);
            // Lets long summary and caption text scroll inside its TextView instead of being cut
            // off.
            mPicZhaiYao.setMovementMethod(new ScrollingMovementMethod());
            if (i == 0) {
                mPicZhaiYao.setText(mPicModel.getBody().summary);
            }
            //页码和图集数
            final TextView mPicSize = mViewPageList[i].findViewById(R.id.news_size);
            mPicSize.setText((i + 1) + "/" + mPicList.size() + "  " + mPicModel.getBody().title);
            //图片介绍
            final TextView mviewpageTitle = mViewPageList[i].findViewById(R.id.news_content);
            mviewpageTitle.setText(mPicList.get(i).comment);
            mviewpageTitle.setMovementMethod(new ScrollingMovementMethod());
            //点击圖集，切换下面文字的显示
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clicked) {
                        clicked = false;
                        mPicZhaiYao.setVisibility(View.GONE);/*-----------把文字都隐藏-----------*/
                        mPicSize.setVisibility(View.GONE);
                        mviewpageTitle.setVisibility(View.GONE);
                    } else {
                        clicked = true;
                        mPicZhaiYao.setVisibility(View.VISIBLE);/*-----------把文字都都显示-----------*/
                        mPicSize.setVisibility(View.VISIBLE);
                        mviewpageTitle.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        mViewpager.setAdapter(new NewPicViewPagerAdapter(this, mPicModel.getBody().content, mViewPageList));
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that onTick and onFinish stop touching the views of a destroyed activity.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onError(Exception e, int requestType) {
        super.onError(e, requestType);
        if (requestType == 2) {
            dismissProgressDialog();
            ToastCtrl.getInstance().showToast(0, "评论失败");
        }
    }

    /**
     * Posts a sticky event carrying detailId as channelCode, the caller's list position and the
     * new visit count; being sticky, it also reaches a subscriber that registers later.
     */
    protected void postDetailEvent(int visitCount) {
        DetailChangeEvent event = new DetailChangeEvent();
        event.channelCode = detailId;
        event.position = clickPosition;
        event.visitCount = visitCount;
        EventBus.getDefault().postSticky(event);
    }
}
