/*
 * Runs the app's main screen: a ViewPager of four fragments driven by a bottom bar, under a title
 * bar whose buttons handle check-in, a luck menu, QR scanning, search and an area picker. onCreate
 * builds the pages, shows the text-size dialog once, registers for chat events and posts a version
 * check. A reply naming a version other than the installed one opens an update dialog. Its right
 * button downloads the APK while mHandler receives progress codes, and the file is installed only
 * if its signers match this app's. Replies are matched by request code in onSuccess. The fragment
 * that reports itself through setSelectedFragment also receives back presses, picture refreshes
 * and activity results.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.daldavan.chongqinghandline.Constants;
import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.FragmentAdapter;
import com.daldavan.chongqinghandline.adapter.NewsLVAdapter;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.BaseHandlerInterface;
import com.daldavan.chongqinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.chongqinghandline.ui.fragment.ActiveFragment;
import com.daldavan.chongqinghandline.ui.fragment.BaseHandlerFragment;
import com.daldavan.chongqinghandline.ui.fragment.HomeFragment;
import com.daldavan.chongqinghandline.ui.fragment.NewsListFragment;
import com.daldavan.chongqinghandline.ui.fragment.ProfileFragment3;
import com.daldavan.chongqinghandline.ui.fragment.ReceiveDisciplesFragment;
import com.daldavan.chongqinghandline.ui.fragment.VideoBigFragment;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.DownloadSignatureService;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.PekingPopupUtil;
import com.daldavan.chongqinghandline.utils.widget.TextRatingBar;
import com.daldavan.chongqinghandline.utils.widget.bottombar.BottomBarItem;
import com.daldavan.chongqinghandline.utils.widget.bottombar.BottomBarLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields such as llSearch, ivActionRight3, activity_city, mCityText, handler and willFinish are
 * not declared here, so they are inherited. Fragments call setSelectedFragment through
 * BaseHandlerInterface to become the current target.
 */
public class HomeActivity extends BaseActivity implements BaseHandlerInterface {

    private static final String TAG = "HomeActivity";
    public BottomBarLayout bottom_bar_main;
    /**
     * Pages of the ViewPager in bottom-bar order. Index 0 is the HomeFragment and index 1 is the
     * page gotoVideoFragment refreshes, so the order built in initData must match bottom items 0
     * to 3.
     */
    private ArrayList<BaseHandlerFragment> handlerFragments;
    private ViewPager vp_main;
    /**
     * Null until a fragment calls setSelectedFragment. back() and onKeyDown test for null before
     * letting it consume a back press.
     */
    private BaseHandlerFragment baseHandlerFragment;
    private NewsListFragment newsListFragment;
    private ReceiveDisciplesFragment receiveDisciplesFragment;

    /**
     * Accelerometer listener from the video player library. It is registered in onResume and
     * unregistered in onPause, so it only listens while this screen is in front.
     */
    private Jzvd.JZAutoFullscreenListener sensorEventListener;

    private View rlTwice;
    private View rlThree;
    private View rlOnce;

    private InterstitialAD iad;

    /**
     * Body of the last successful version-check reply. Its nowVer, downLink and mood fields are
     * read again later by the handler and by installDownloadedApk.
     */
    private JSONObject body;
    private Dialog updateDialog;
    private Dialog progressBarDialog;
    private ProgressBar pbDownload;
    private SensorManager sensorManager;
    private boolean userLogIn;

    private Dialog userGuideDialog;
    /**
     * Area names shown by PopListViewAdapter. The position of the clicked row becomes mAreaFlag.
     */
    List<String> mAreasList = PrefController.getConfig().getBody().areas;
    /**
     * Index of the chosen area, kept as a string. Picking the third row stores "2".
     */
    String mAreaFlag = "0";
    PopupWindow mPopWin;


    /**
     * Runs on the main looper and receives codes posted by OKHttpClient.downLoadApk. -100 shows
     * the no-network toast, -10 restarts the download and any other value is progress. Returning
     * false means the message is not marked handled by this callback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case -100:
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "当前无网络，请稍后重试！");
                    progressBarDialog.dismiss();
                    try {
                        // Mood 1 is the case whose update dialog ignores back and outside touches,
                        // so when the network fails the activity finishes rather than stay open.
                        if (body.optInt("mood") == 1) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -10:
                    // Starts the same link and version again after 3000 ms. The new download
                    // reports to this handler, so each further -10 schedules another attempt.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                OKHttpClient.downLoadApk(body.optString("downLink"),body.optString("nowVer"), mHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 3000);
                    break;
                default:

                    // The bar is set before the completion check, so a value of 100 fills it
                    // before the dialog closes.
                    pbDownload.setProgress(msg.what);
                    if (msg.what >= 100) {
                        progressBarDialog.dismiss();
                        try {
                            // From Android O, installing an APK needs this app's unknown-sources
                            // permission. If it is not yet granted, the settings screen opens with
                            // request code 10000 and onActivityResult installs on return. Older
                            // versions install at once.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                if (getPackageManager().canRequestPackageInstalls()) {
                                    installDownloadedApk();
                                } else {
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                    startActivityForResult(intent, 10000);
                                }
                            } else {
                                installDownloadedApk();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView, which hands handlerFragments to the pager adapter.
        initData();
        // Stores the current area index, which is still "0" at this point.
        PrefController.storageParam("City_cache", "mAreaFlag", mAreaFlag);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_main_home, baseLayout, false);
        resetHomeTitle();
        addToBase(view);
        initView(view);
        // Chat events are then delivered to the two onEvent overloads below. The registration is
        // undone in onDestroy.
        JMessageClient.registerEventReceiver(this);
        // Version check, posted with request code 0. The reply is handled in the case 0 branch of
        // onSuccess.
        OKHttpClient.doPost("http://api.example/1022/checkVer.php", new BaseModel(new Body()), this, 0);

    }

    /**
     * Installs the file named after nowVer in the history-version folder, so nowVer 2.3.1 gives
     * 2.3.1.apk. A file that fails hasOwnSignature is deleted rather than installed, and a toast
     * is shown.
     */
    private void installDownloadedApk() {
        File apk = new File(Constants.PEKING_HISTORY_VERSION_PATH, body.optString("nowVer") + ".apk");
        if (hasOwnSignature(apk)) {
            Utils.installApk(HomeActivity.this, apk);
        } else {
            apk.delete();
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "安装包校验失败，请稍后重试！");
        }
    }

    /**
     * Returns true only when the archive can be parsed, declares this app's package name and has
     * exactly the same set of signers as the installed app. Wrapping both arrays in HashSets makes
     * order and repeats irrelevant. Any exception yields false.
     */
    private boolean hasOwnSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // A missing archive, an empty signer list or a different package name rejects the file
            // before any comparison.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes the videoUrl extra from the launching Intent. The file name is the part from the last
     * slash on, slash included, appended to Video_CACHE, so ".../clips/a.mp4" gives Video_CACHE +
     * "/a.mp4". The name and URL are then passed to DownloadSignatureService.
     */
    private void xiazai(){
        String videoUrl = getIntent().getStringExtra("videoUrl");
        int startPos = videoUrl.lastIndexOf("/");
        String videoName = videoUrl.substring(startPos, videoUrl.length());
        String fileName=Constants.Video_CACHE +videoName;

        Bundle bundle=new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("videoUrl", videoUrl);
        Intent intent=new Intent().setClass(this,DownloadSignatureService.class).putExtras(bundle);
        startService(intent);

    }

    /**
     * Copies the URL's response body into videoPath in 1024-byte chunks on the calling thread. A
     * toast is shown once the stream ends. Any exception is printed, and no toast appears.
     */
    private void DOWNLOAD(String videoUrl, String videoPath) {
        try {
            URL url = new URL(videoUrl);
            URLConnection conn = url.openConnection();
            InputStream inputStream = conn.getInputStream();
            byte[] bs = new byte[1024];
            int len;
            OutputStream outputStream = new FileOutputStream(videoPath);
            while ((len = inputStream.read(bs)) != -1) {
                outputStream.write(bs, 0, len);
            }
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"下载完成");
            outputStream.close();
            inputStream.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the four pages in bottom-bar order. Only the HomeFragment gets arguments: the
     * adDownloadRep extra, forwarded from the launching Intent.
     */
    private void initData() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        handlerFragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("adDownloadRep", getIntent().getSerializableExtra("adDownloadRep"));
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        handlerFragments.add(fragment);

        receiveDisciplesFragment = new ReceiveDisciplesFragment();
        newsListFragment = new NewsListFragment();
        Bundle bundleNewsList = new Bundle();
        bundleNewsList.putString("id", "102");
        newsListFragment.setArguments(bundleNewsList);
        handlerFragments.add(new VideoBigFragment());
        handlerFragments.add(new ActiveFragment());
        handlerFragments.add(new ProfileFragment3());
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
    }

    private void initView(View view) {
        vp_main = view.findViewById(R.id.vp_main);
        vp_main.setAdapter(new FragmentAdapter(getSupportFragmentManager(), handlerFragments));
        // An offscreen limit equal to the page count keeps every page alive, so switching tabs
        // does not rebuild fragments.
        vp_main.setOffscreenPageLimit(handlerFragments.size());
        bottom_bar_main = view.findViewById(R.id.bottom_bar_main);
        bottom_bar_main.setViewPager(vp_main);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/FZLTXHK_BJQN.TTF");
        BottomBarItem bottomItemHome =  bottom_bar_main.getBottomItem(0);
        bottomItemHome.getTextView().setTypeface(typeFace);
        BottomBarItem bottomItemVideo =  bottom_bar_main.getBottomItem(1);
        bottomItemVideo.getTextView().setTypeface(typeFace);
        BottomBarItem bottomItemCommunity =  bottom_bar_main.getBottomItem(2);
        bottomItemCommunity.getTextView().setTypeface(typeFace);
        BottomBarItem bottomItemProfile =  bottom_bar_main.getBottomItem(3);
        bottomItemProfile.getTextView().setTypeface(typeFace);
        // The "red" colour variant swaps the selected icon of each bottom item.
        if (PrefController.getConfig().getBody().colorVer.equals("red")) {

            bottomItemHome.setIconSelectedResourceId(R.drawable.footer_home_sel1);
            bottomItemHome.setStatus(true);
            bottomItemVideo.setIconSelectedResourceId(R.drawable.footer_video_sel1);
            bottomItemCommunity.setIconSelectedResourceId(R.drawable.shequ22);
            bottomItemProfile.setIconSelectedResourceId(R.drawable.footer_my_sel1);
        }

        bottom_bar_main.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int position) {
                // Every tab selection first stops all players, so a video on the page being left
                // does not keep playing.
                JzvdStd.releaseAllVideos();
                BottomBarItem bottomBarHome = bottom_bar_main.getBottomItem(0);
                switch (position) {
                    case 0:
                        // Case 0 returns early, so the home label keeps the text set here. The
                        // other cases fall through to the line that restores the normal home
                        // label.
                        if (bottom_bar_main.getCurrentItem() == position) {
                            handlerFragments.get(0).onRefresh();
                        } else {
                            resetHomeTitle();
                            bottomBarHome.getTextView().setText("刷新");
                        }
                        return;
                    case 1:
                        // Each other tab sets the title bar through initAction with its own code
                        // and text.
                        initAction(-1, "");
                        break;
                    case 2:
                        initAction(2, "免费");
                        break;
                    case 3:
                        initAction(-1, "");
                        break;
                }
                bottomBarHome.getTextView().setText(R.string.home);
            }
        });

        // The text-size dialog is requested in both branches. The interstitial ad is loaded only
        // when needShow, or the needShow flag keyed with today's date in yyyy.MM.dd form, has been
        // set to false.
        if ((PrefController.sharedPref("Peking_cache")
                .getBoolean("needShow", true) && PrefController.sharedPref("Peking_cache")
                .getBoolean("needShow" + Utils.getDateToString(System.currentTimeMillis(), "yyyy.MM.dd"), true))) {
            showChoseTextSize();
        } else {
            showChoseTextSize();
            getIAD();
        }


        llSearch.setOnClickListener(this);
    }


    /**
     * Switches to page 0 using the same title code 88 as resetHomeTitle, then refreshes that page.
     */
    public void gotoCircleFragment() {
        initAction(88, "");
        bottom_bar_main.setCurrentItem(0);
        handlerFragments.get(0).onRefresh();
    }

    /**
     * Switches to page 1 and refreshes it. This relies on index 1 being the page built second in
     * initData.
     */
    public void gotoVideoFragment() {
        initAction(-1, "");
        bottom_bar_main.setCurrentItem(1);
        handlerFragments.get(1).onRefresh();
    }

    /**
     * The selected fragment gets the first chance to consume back. Otherwise one back-stack entry
     * is popped. With one entry or fewer, the activity finishes and the process ends through
     * System.exit(0).
     */
    public void back() {
        if (baseHandlerFragment == null || !baseHandlerFragment.onBackPressed()) {
            System.out.println("SupportBackStack ===>> " + getSupportFragmentManager().getBackStackEntryCount());
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
                System.exit(0);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Switches the title bar to its home layout: search box and second left icon shown; title,
     * divider, city picker and first left icon hidden. The scan button is routed to onClick.
     */
    private void resetHomeTitle() {
        initAction(88, "");
        activity_city.setVisibility(View.GONE);
        ivActionLeft.setVisibility(View.GONE);
        ivActionLeft2.setVisibility(View.VISIBLE);
        ivActionRightOne.setImageResource(R.mipmap.aaa_qd);
        ivActionRight3.setImageResource(R.mipmap.aaa_zxing);
        ivActionRight3.setOnClickListener(this);
        llSearch.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);

    }

    /**
     * Back is handled in this order: leaving full-screen video, closing the open popup menu, the
     * selected fragment, then a two-press exit. The first press sets willFinish and a 2000 ms
     * timer clears it, so only a second press inside that window finishes. super.onKeyDown is
     * skipped for back, so the framework's own back handling does not start here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JzvdStd.backPress()) {
                return false;
            }
            if (PekingPopupUtil.getMenuInstance().isShowing()) {
                PekingPopupUtil.getMenuInstance().close();
                return false;
            }
            if (willFinish) {
                finish();
            } else {
                if (baseHandlerFragment != null && baseHandlerFragment.onBackPressed()) {
                    return false;
                }

                willFinish = true;
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, ResLoader.getString(R.string.exit_alert));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        willFinish = false;
                    }
                }, 2000);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After the base handling, the file is passed on to the selected fragment.
     */
    @Override
    public void refreshPic(File file) {
        super.refreshPic(file);
        baseHandlerFragment.refreshPic(file);
    }

    @Override
    public void addToBase(View rootView) {
        super.addToBase(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens to the accelerometer at normal rate while the screen is resumed. onPause undoes
        // this.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        PrefController.getAccount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: HomeActivity");
        sensorManager.unregisterListener(sensorEventListener);
        JzvdStd.releaseAllVideos();
        // These player orientation fields are static, so they are reset here for every player once
        // this screen pauses.
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//全屏时的屏幕方向
        JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//普通状态下默认的屏幕方向
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 极光聊天模块的 #接受消息时的监听事件#
     *
     * @param event 消息事件
     */
    public void onEvent(MessageEvent event) {
        // Chat callbacks of this form are not delivered on the UI thread, so the badge on bottom
        // item 2 is changed through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event != null) {
                    bottom_bar_main.showNotify(2);
                }
            }
        });
    }

    /**
     * 极光聊天模块的 #有朋友请求时#
     *
     * @param notifyEvent 通知事件
     */
    public void onEvent(ContactNotifyEvent notifyEvent) {
        // Only invite_received events are acted on. After 300 ms, the unread new-friend count
        // stored under the current userId plus "unreadNewFriendEventNumber" decides the badge on
        // item 2. A count above 0 shows it; otherwise it is hidden.
        if (notifyEvent != null) {
            if (notifyEvent.getType() == ContactNotifyEvent.Type.invite_received) // 如果是请求朋友事件
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PrefController.loadIntParam("config",PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber") > 0)
                        {
                            bottom_bar_main.showNotify(2);
                        } else {
                            bottom_bar_main.hideNotify(2);
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Clicks from the title bar and the guide view. Check-in, the luck menu and scanning each
     * require login first. Check-in posts with request code 10 behind a progress dialog, which
     * onSuccess closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionRightOne:
                if (Utils.checkLogin(this, "不如先登录,然后再来签到吧~")) {
                    showProgressDialog();
                    OKHttpClient.doPost("http://api.example/1022/checkIn2.php", new BaseModel(new Body()), this, 10);
                }
                break;
            case R.id.ivActionRightTwo:
                if (Utils.checkLogin(this, "听说登录之后,手气会变得超好哦~")) {
                    PekingPopupUtil.getMenuInstance().showLuck(this, bottom_bar_main);
                }
                break;
            case R.id.rlOnce:
                if (userGuideDialog != null) {
                    userGuideDialog.dismiss();
                }
                break;
            case R.id.ivActionRight3:
                if (Utils.checkLogin(this, "登陆后才可扫描二维码拜师哦~")) {

                    // The scanner opens only when the account has no teacher set. Its result comes
                    // back through onActivityResult.
                    if (TextUtils.isEmpty(PrefController.getAccount().getBody().teacher)) {
                        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                        scanIntegrator.setPrompt("将师父的二维码放入扫描框中, 即可自动绑定师父。\n（本功能只可扫描重庆头条app中的二维码）");
                        scanIntegrator.setOrientationLocked(true);
                        scanIntegrator.initiateScan();
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"您已经有一个师傅啦，不能贪心哦~");
                    }
                }
                break;

            case R.id.ll_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            // Shows the area list as a dropdown under the city view. The window is dimmed to 0.5
            // alpha until the popup is dismissed.
            case R.id.activity_city:
                View contentView = LayoutInflater.from(this).inflate(R.layout.areas_pop_list, null);
                // 创建PopupWindow对象
                mPopWin = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ListView mListView = contentView.findViewById(R.id.pop_list_item);
                mPopWin.showAsDropDown(activity_city);
                // Outside touch and focus are set after the popup is already showing, so update()
                // is needed to apply them to it.
                mPopWin.setOutsideTouchable(true);
                mPopWin.setFocusable(true);
                mPopWin.update();
                /* 设置窗口背景半黑色 */
                NewsLVAdapter.setBackgroundAlpha(this,0.5f);
                /* 设置消失监听 */
                mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        NewsLVAdapter.setBackgroundAlpha(HomeActivity.this,1f); //popWindow消失后设置窗口背景不透明
                    }
                });
                mListView.setAdapter(new PopListViewAdapter());

                break;
        }
    }


    /**
     * Replies are dispatched by request code: 0 is the version check and 10 is check-in. Any JSON
     * or lookup failure, such as a missing head object, is caught and printed.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        try {
            JSONObject jsonObject = Utils.toJson(result);
            switch (requestCode) {
                case 0:
                    // Any nowVer that differs from the installed versionName counts as an update,
                    // whether it is higher or lower.
                    if (jsonObject.optJSONObject("head").optInt("error_code") == 0) {
                        body = jsonObject.optJSONObject("body");
                        if (!body.optString("nowVer").equals(getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName)) {
                            try {
                                // Mood 0 gives a two-button dialog. Any other value gives a
                                // one-button dialog that ignores outside touches and swallows the
                                // back key.
                                if (body.optInt("mood") == 0) {
                                    updateDialog = DialogUtils.createTwoBtnDialog(this, "版本更新", "当前有更新的版本，是否进行更新？");

                                } else {
                                    updateDialog = DialogUtils.createOneBtnDialog(this, "版本更新", "当前有更新的版本，请立即更新！");
                                    updateDialog.setCanceledOnTouchOutside(false);
                                    updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            return keyCode == KeyEvent.KEYCODE_BACK;
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                updateDialog = DialogUtils.createTwoBtnDialog(this, "版本更新", "当前有更新的版本，是否进行更新？");

                            }
                            // Both dialog layouts provide btnRight. Pressing it replaces the
                            // update dialog with an undismissable progress dialog and starts the
                            // download, whose progress arrives on mHandler.
                            Button btnRight = updateDialog.findViewById(R.id.btnRight);
                            btnRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        updateDialog.dismiss();
                                        progressBarDialog = DialogUtils.createProgressBarDialog(HomeActivity.this);
                                        pbDownload = progressBarDialog.findViewById(R.id.pbDownload);
                                        progressBarDialog.setCanceledOnTouchOutside(false);
                                        progressBarDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                return keyCode == KeyEvent.KEYCODE_BACK;
                                            }
                                        });
                                        OKHttpClient.downLoadApk(body.optString("downLink"), body.optString("nowVer"), mHandler);
                                        progressBarDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            updateDialog.show();
                        }
                    }
                    break;


                // On success, the desc entries are joined with CRLF after each one, so ["a","b"]
                // becomes "a\r\nb\r\n". They are shown with is_gift, cha and msg, and today's date
                // is stored under Checkin_date plus the userId.
                case 10:
                    dismissProgressDialog();
                    if (jsonObject.optJSONObject("head").optInt("error_code") == 0) {
                        JSONObject jbody = jsonObject.optJSONObject("body");
                        // getJSONArray throws when desc is missing; the outer catch then skips the
                        // popup and the date write.
                        JSONArray array = jbody.getJSONArray("desc");
                        StringBuilder stb = new StringBuilder();
                        for (int i = 0; i < array.length(); i++) {
                            stb.append(array.get(i) + "\r\n");
                        }
                        PekingPopupUtil.getMenuInstance().showCheck(this, bottom_bar_main, jbody.optString("is_gift"), jbody.optString("cha"), String.valueOf(stb), jbody.optString("msg"));
                        PrefController.sharedPref("Peking_cache")
                                .edit()
                                .putString("Checkin_date" + PrefController.getAccount().getBody().userId, Utils.getNowDate())
                                .apply();
                    } else {
                        // A non-zero error code shows the server's error_msg as a toast.
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, jsonObject.optJSONObject("head").optString("error_msg"));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text-size picker appears only while choseTextShow is true (its default). The flag is
     * cleared before show, so the dialog is offered once. Each rating change stores textSize and
     * refreshes the current page right away.
     */
    private void showChoseTextSize() {
        if (PrefController.sharedPref("Peking_cache")
                .getBoolean("choseTextShow", true)
                ) {
            Dialog textSizeDialog = DialogUtils.createProgressDialog(this);
            if (textSizeDialog.getWindow() != null) {
                textSizeDialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            textSizeDialog.setContentView(R.layout.dialog_text_size);
            TextRatingBar ratingBar = textSizeDialog.findViewById(R.id.rb_text_size);

            try {
                String value = PrefController.loadParam("config", "textSize");

                // Stored values made only of digits 0 to 3 set the bar, so "2" gives 2. Null or
                // any other value, such as "7", falls back to 1.
                if (value != null && value.matches("[0-3]+")) {
                    ratingBar.setRating(Integer.parseInt(value));
                } else {
                    ratingBar.setRating(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            textSizeDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textSizeDialog.dismiss();
                }
            });
            ratingBar.setOnRatingListener(new TextRatingBar.OnRatingListener() {
                @Override
                public void onRating(int ratingSize) {
                    PrefController.storageParam("config", "textSize", "" + ratingSize);
                    try {
                        handlerFragments.get(vp_main.getCurrentItem()).onRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            PrefController.sharedPref("Peking_cache")
                    .edit()
                    .putBoolean("choseTextShow", false)
                    .apply();

            textSizeDialog.show();

        }
    }

    /**
     * Fragments call this to become the target for back presses, refreshPic and activity results.
     */
    @Override
    public void setSelectedFragment(BaseHandlerFragment fragment) {
        this.baseHandlerFragment = fragment;
    }



    /**
     * Creates the interstitial only on the first call; later calls return the same instance. The
     * listener shows the ad as soon as one is received and only logs a failure.
     */
    public InterstitialAD getIAD() {
        if (this.iad == null) {
            this.iad = new InterstitialAD(this, getString(R.string.qq_ad_key), getString(R.string.qq_ad_interteristal));
            this.iad.setADListener(new AbstractInterstitialADListener() {

                @Override
                public void onNoAD(AdError error) {
                    Log.i(
                            "AD_DEMO",
                            String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s",
                                    error.getErrorCode(), error.getErrorMsg()));

                }

                @Override
                public void onADReceive() {
                    Log.i("AD_DEMO", "onADReceive");
                    iad.show();
                }
            });
        }
        return this.iad;
    }

    /**
     * Request 10000 is the return from the unknown-sources settings. On O and above, the APK
     * installs if permission is now granted; otherwise a toast asks for it. Every result is then
     * passed to the selected fragment and to the QR parser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000)//弹出授权弹窗
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // 权限已经授权
                if (getPackageManager().canRequestPackageInstalls()) {
                    installDownloadedApk();
                } else {
                    // 权限未授权，提示去授权
                    Toast.makeText(HomeActivity.this, "您需要开启安装权限,否则无法进行安装", Toast.LENGTH_SHORT).show();
                }
            }
        }


        try {
            baseHandlerFragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A scan whose content starts with the prefix string opens FragmentContainerActivity with
        // title_type 4. replace strips every occurrence of the prefix, not just the leading one,
        // so "Pabc" with prefix "P" gives link "abc".
        if (scanResult != null && scanResult.getContents() != null && scanResult.getContents().startsWith(getString(R.string.prefix))) {
            String link = scanResult.getContents().replace(getString(R.string.prefix), "");
            ContextCompat.startActivity(this,
                    new Intent(this, FragmentContainerActivity.class)
                            .putExtra("title_type", 4).putExtra("link", link), null);

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the chat receiver that onCreate registered, before the base teardown.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

    /**
     * From Lollipop, lays content out under a transparent status bar.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
     */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // transparent status bar
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Looks up the platform dimen "status_bar_height" through the application context and converts
     * it to pixels. Returns 0 when the identifier is not found.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = PekingApplication.getPekingAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = PekingApplication.getPekingAppContext().getResources().getDimensionPixelSize(resourceId);
        }
        Log.d("CompatToolbar", "状态栏高度：" + result + "px");
        return result;
    }



    @Override
    protected boolean enableSlideClose() {
        return false;
    }

    /*
    * 下拉列表的适配器
    * */
    class PopListViewAdapter extends BaseAdapter {

        /**
         * One row per area name.
         */
        @Override
        public int getCount() {
            return mAreasList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new row is inflated for each position. Clicking it stores the row's position as
         * mAreaFlag, shows its text in the city label, closes the popup and sends a broadcast with
         * action "mybroadcasrreceiver".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.areas_pop_list_item, null);
            TextView mText = convertView.findViewById(R.id.item_text);
            mText.setText(mAreasList.get(position));
            mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAreaFlag = position + "";
                    PrefController.storageParam("City_cache", "mAreaFlag", mAreaFlag);
                    mCityText.setText(mText.getText().toString());
                    mPopWin.dismiss();

                    //发出广播
                    Intent mIntent = new Intent("mybroadcasrreceiver");
                    //发送广播
                    sendBroadcast(mIntent);
                }
            });
            return convertView;
        }
    }
}
