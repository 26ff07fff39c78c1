/*
 * Runs the launch screen: it gates the jump to HomeActivity on two flags, alreadyGetConfig and
 * alreadyGetAd, and each path through the code calls goNextAndFinish, which navigates only once
 * both are set. onCreate shows the notification prompt, switches which of two component names is
 * enabled, then starts the requests, or first shows a first-run dialog that starts them on
 * confirm. onSuccess dispatches by request type: type 2 loads channel config and then interests,
 * type 0 loads the open-screen promotion (image, cached video or SDK splash ad) and runs a
 * countdown. The countdown, the skip button, ad-SDK callbacks and failures each set alreadyGetAd;
 * the handler's pending callbacks are cleared in onStop and the countdown resumes in onRestart.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.daldavan.chongqinghandline.Constants;
import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.model.ChannelConfigModel;
import com.daldavan.chongqinghandline.model.PromotionModel;
import com.daldavan.chongqinghandline.model.server.ServiceModel;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.DownloadSignatureService;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.NumberUtils;
import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.res.ResLoader;
import com.daldavan.chongqinghandline.utils.widget.CustomTextView;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, PekingStringCallBack, SplashADListener {
    /**
     * Request codes matched in onRequestPermissionsResult; the two location codes choose a
     * different branch from the rest.
     */
    private final static int RP_WRITE = 2;
    private final static int RP_READ_PHONE_STATE = 3;
    private final static int RP_INTERNET = 4;
    private final static int RP_ACCESS_COARSE_LOCATION = 5;
    private final static int RP_ACCESS_FINE_LOCATION = 6;
    private static final String TAG = "SplashActivity";
    /**
     * Main-thread handler shared by the countdown, push-alias retries and delayed jumps, so onStop
     * can cancel all of them at once.
     */
    private final Handler handler = new Handler();
    private Dialog showDialog;
    private SplashAD splashAD;
    private FrameLayout container;
    private ImageView ivPromotion;
    private VideoView vvPromotion;
    private CustomTextView tvTipsNum;
    /**
     * Seconds left on the skip label; onSuccess usually replaces this starting value with the
     * server's showTime before countDown runs.
     */
    private int countDownNum = 4;
    /**
     * Set when channel config and interests are done (or the interest request fails);
     * goNextAndFinish needs this and alreadyGetAd together.
     */
    private boolean alreadyGetConfig = false;
    /**
     * When false, onKeyDown consumes back and home; set once an ad or request has failed or ended.
     */
    private boolean canJump = false;
    /**
     * Promotion body from the type 0 response, read later by the click handler and the video error
     * listener.
     */
    private PromotionModel.PromotionBody modelBody;
    private boolean alreadyGetAd = false;
    private String openClass;
    String mVideoUrl = "";
    LinearLayout logo_Linear;
    ImageView ll_app_icon1;
    ImageView ll_app_icon2;
    ImageView ll_app_icon3;

    /**
     * Static, so it is read from preferences once when the class loads; a change saved later in
     * the same process is not seen here.
     */
    public static String changelogo = PrefController.loadParam("Change_Logo", "change_logo");
    private ComponentName defaultComponent;
    private ComponentName testComponent;
    private PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView so the first layout
        // is already fullscreen.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        container = this.findViewById(R.id.splash_container);
        ivPromotion = findViewById(R.id.ivPromotion);
        vvPromotion = findViewById(R.id.vvPromotion);
        // No playback controls, and the video surface is drawn above other views so the promotion
        // video is visible.
        vvPromotion.setMediaController(null);
        vvPromotion.setZOrderOnTop(true);
        vvPromotion.setZOrderMediaOverlay(true);
        tvTipsNum = findViewById(R.id.tvTipsNum);
        tvTipsNum.setOnClickListener(this);
        ivPromotion.setOnClickListener(this);

        // On a playback error the cached file is treated as bad: it is deleted and a fresh
        // download is started, and true is returned so the player does not report the error
        // itself.
        vvPromotion.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                vvPromotion.stopPlayback();
                // Returns null when the URL's last path segment is empty, "." or "..", in which
                // case nothing is deleted or downloaded.
                final String fileName = videoCacheFile(modelBody.imgUrl);
                if (fileName == null) {
                    return true;
                }
                File file = new File(fileName);
                file.delete();

                startDownLoadService(fileName, modelBody.imgUrl);

                return true;
            }
        });

        // Shows the notification prompt or calls goSplash right away; this runs before the config
        // requests in initData.
        checkNotification();

        logo_Linear = findViewById(R.id.logo_Linear);
        ll_app_icon1 = findViewById(R.id.ll_app_icon1);
        ll_app_icon2 = findViewById(R.id.ll_app_icon2);
        ll_app_icon3 = findViewById(R.id.ll_app_icon3);

        getComponentName();
        defaultComponent = new ComponentName(getBaseContext(), "com.daldavan.chongqinghandline.ui.activity.SplashActivity");
        testComponent = new ComponentName(getBaseContext(), "com.daldavan.chongqinghandline.ui.activity.test");
        packageManager = getApplicationContext().getPackageManager();

        // A non-empty saved value enables the "test" component and disables the default one; an
        // empty value does the opposite.
        if (!changelogo.equals("")) {
            changeIcon();
        } else {
            changeDefaultIcon();
        }


        initData();


    }

    /**
     * On first run nothing is requested until the user confirms the dialog; the dialog cannot be
     * closed by touching outside.
     */
    private void initData() {
        SharedPreferences preferences = PrefController.sharedPref("Peking_cache");
        boolean isFirstRun = preferences.getBoolean("isFirst", true);
        if (isFirstRun) {

            final Dialog dialog = DialogUtils.createOneBtnDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PekingApplication.initSdk();
                    // setSplashOkhttp runs before isFirst is stored as false, so on this first run
                    // it still reads true and skips the open-screen request.
                    setSplashOkhttp();
                    PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).apply();
                }
            });
        } else {
            //请求网络
            setSplashOkhttp();
        }
    }


    /**
     * Enables first and disables second, so the two components are never both disabled in between.
     */
    public void changeIcon() {
        enableComponent(testComponent);
        disableComponent(defaultComponent);

    }

    public void changeDefaultIcon() {
        enableComponent(defaultComponent);
        disableComponent(testComponent);

    }

    /**
     * Skips the system call when the component is already in the target state; DONT_KILL_APP keeps
     * the running process alive after the change.
     */
    private void enableComponent(ComponentName componentName) {
        if (packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {

            return;
        }
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void disableComponent(ComponentName componentName) {
        if (packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {

            return;
        }
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }


    /**
     * Ticks once a second through the handler. With countDownNum 3 the label shows 3, 2, 1 and
     * then 0, and at 0 it sets alreadyGetAd and tries to go on, about three seconds after the
     * first tick.
     */
    private void countDown() {
        if (isFinishing()) return;
        tvTipsNum.setSolidColor(ResLoader.getColor(R.color.ALPB5));
        if (!tvTipsNum.isShown()) {
            tvTipsNum.setVisibility(View.VISIBLE);
        }
        tvTipsNum.setText(getString(R.string.skip, countDownNum));
        // The label is updated before this check, so 0 is shown for the tick that ends the
        // countdown.
        if (countDownNum <= 0) {
            alreadyGetAd = true;
            goNextAndFinish();
            return;
        }
        // Decremented before the next tick is posted, so after onStop clears the handler,
        // onRestart resumes from the value still left.
        countDownNum--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countDown();
            }
        }, 1000);
    }

    private boolean toCheckPermission() {
        return true;
    }

    private void showMyDialog(String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                break;
            case Manifest.permission.READ_PHONE_STATE:
                break;
            case Manifest.permission.INTERNET:

                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:

                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            default:
                break;
        }
    }

    /**
     * A denied location request stores "0" under permissions_location and continues with goSplash.
     * Other denials go to showMyDialog. A granted location request continues with goSplash, and
     * any other grant repeats the notification check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (requestCode != RP_ACCESS_COARSE_LOCATION && requestCode != RP_ACCESS_FINE_LOCATION) {
                showMyDialog(permissions[0]);
            } else {

                goSplash();

                PrefController.storageParam("permissions_location", "permiss_location", "0");
            }
        } else {

            if (requestCode != RP_ACCESS_COARSE_LOCATION && requestCode != RP_ACCESS_FINE_LOCATION) {

                checkNotification();
            } else {

                goSplash();
            }
        }
    }

    /**
     * 检测通知是否打开
     */
    private void checkNotification() {
        // Only month and day are kept, so the prompt can appear once per calendar day.
        String today = new SimpleDateFormat("MM-dd").format(new Date());
        try {

            Log.d(TAG, "checkNotification: are not NotificationsEnabled=" + NotificationManagerCompat.from(this).areNotificationsEnabled());
            // The prompt appears only when notifications are off and today's date differs from the
            // stored one; the date is saved before the dialog shows, so it is not shown again that
            // day.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()
                    && !today.equals(PrefController.loadParam("config", "last_store_time"))) {
                PrefController.storageParam("config", "last_store_time", today);
                final Dialog dialog = DialogUtils.createNotificationDialog(this);

                // Only the left button is wired here; it dismisses the dialog and continues with
                // goSplash.
                dialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        goSplash();
                    }
                });

                dialog.show();
            } else {
                goSplash();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Initialises the image loader, then binds a push alias built from the logged-in account's
     * userId, when an account exists.
     */
    private void goSplash() {
        if (toCheckPermission()) {
            PekingImageLoader.initImageLoader(this);

            if (PrefController.getAccount() != null) {
                final String alias = "BJTT" + PrefController.getAccount().getBody().userId;
                JPushInterface.setAlias(SplashActivity.this, alias, new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String aliasUid, Set<String> tags) {
                        // For response code 6003 the same callback re-sends the alias after one
                        // second, so it keeps retrying while that code comes back; onStop's
                        // handler clearing ends the retries.
                        if (responseCode == 6003) {
                            final TagAliasCallback callback = this;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JPushInterface.setAlias(SplashActivity.this, alias, callback);
                                }
                            }, 1000);
                        }
                    }
                });
            }
        }
    }

    /**
     * The config request (type 2) is always sent. The open-screen request (type 0) is sent only
     * when this is not the first run; on first run the ad flag is set at once.
     */
    private void setSplashOkhttp() {
        OKHttpClient.doPost("http://api.newsapp.example/1022/getConfigCq.php", new BaseModel(new Body()), this, 2);
        SharedPreferences preferences = PrefController.sharedPref("Peking_cache");
        boolean isFirstRun = preferences.getBoolean("isFirst", true);
        if (isFirstRun) {
            alreadyGetAd = true;
        } else {
            Log.d("apistart", "type" + 0 + " start:" + Utils.getNowTime());
            OKHttpClient.doPost("http://api.newsapp.example/1022/getOpenScreen.php", new BaseModel(new Body()), this, 0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 21 is the return from settings, handled by re-running the notification
        // check and releasing the ad gate.
        if (requestCode == 21) {
            checkNotification();
            // 从系统设置回来: 不再等开屏倒计时 (onStop 已停掉它), 配置到了就进首页
            alreadyGetAd = true;
            if (alreadyGetConfig) goNextAndFinish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                showDialog.dismiss();
                finish();
                System.exit(0);
                break;
            case R.id.btnRight:
                showDialog.dismiss();

                checkNotification();
                break;
            case R.id.tvTipsNum:
                alreadyGetAd = true;
                goNextAndFinish();
                break;
            // Reports the click first, then only navigates when the promotion has a link.
            case R.id.ivPromotion:
                if (modelBody.repUrl != null) {
                    modelBody.repUrl.clickFollow();
                }
                if (StringUtils.isEmpty(modelBody.link)) return;

                // adType "2" opens HomeActivity with the report object; any other type opens the
                // link in WebActivity.
                if ("2".equals(modelBody.adType)) {
                    startActivity(new Intent(this, HomeActivity.class)
                            .putExtra("adDownloadRep", modelBody.repUrl));
                } else {
                    // Extra URI parameters are added to the link unless openClass is "3"; the
                    // video touch handler follows the same rule.
                    if (!"3".equals(openClass)) {
                        modelBody.link = Utils.addUriParams(modelBody.link, false);
                    }
                    startActivity(new Intent(this, WebActivity.class).putExtra("link", modelBody.link));
                }
                // The click finishes this screen directly, without waiting for config.
                finish();
                break;
        }
    }

    /**
     * Each call sends the channel names to the interest endpoint (type 1), even when the gate
     * below keeps this screen open.
     */
    private void goNextAndFinish() {
        Body body = new Body();
        String channels = "";
        Iterator<Channel> iterator = ChannelManage.getManage().getAllChannel().iterator();

        while (iterator.hasNext()) {
            channels += iterator.next().getName() + ",";
        }
        // The trailing comma is dropped: channels A and B build "A,B," and send "A,B".
        body.put("infos", channels.substring(0, channels.length() - 1));
        OKHttpClient.doPost("http://api.newsapp.example/1022/setInterest.php", new BaseModel(body), this, 1);

        Log.d(TAG, "goNextAndFinish: alreadyGetConfig" + alreadyGetConfig + "  alreadyGetAd" + alreadyGetAd);
        // Navigates only when both config and ad are done, passing mVideoUrl as the videoUrl
        // extra.
        if (alreadyGetConfig && alreadyGetAd) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("videoUrl", mVideoUrl);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSuccess(String result, int type) {
        Log.d("apistart", "type" + type + " end:" + Utils.getNowTime());
        switch (type) {
            // Open-screen response: it fills modelBody, then shows an SDK ad, an image or a video,
            // and starts the countdown for the last two.
            case 0:
                try {
                    PromotionModel promotionModel = GsonUtil.fromJson(result, PromotionModel.class);
                    modelBody = promotionModel.getBody();
                    // The report object gets the download link and package name so later click
                    // handling can use them.
                    if (modelBody.repUrl != null) {
                        modelBody.repUrl.downloadLink = modelBody.link;
                        modelBody.repUrl.packageName = modelBody.packageName;
                    }
                    openClass = modelBody.openClass;
                    // A non-zero error code releases the ad flag after two seconds instead of
                    // showing a promotion.
                    if (promotionModel.getHead().error_code != 0) {

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alreadyGetAd = true;
                                goNextAndFinish();
                            }
                        }, 2000);

                        return;
                    }

                    // full "1" hides the logo row and shows the icon view chosen by space ("1",
                    // "2" or "3"); other space values show none.
                    if (modelBody.full != null && modelBody.full.equals("1")) {
                        logo_Linear.setVisibility(View.GONE);

                        if (modelBody.space != null) {

                            if (modelBody.space.equals("1")) {
                                ll_app_icon1.setVisibility(View.VISIBLE);

                            } else if (modelBody.space.equals("2")) {
                                ll_app_icon2.setVisibility(View.VISIBLE);

                            } else if (modelBody.space.equals("3")) {
                                ll_app_icon3.setVisibility(View.VISIBLE);

                            }
                        }
                    }

                    // adMood 2 hands the screen to the SDK splash ad with tvTipsNum as its skip
                    // view, and returns before countDown; the listener callbacks below drive the
                    // jump.
                    if (2 == modelBody.adMood) {

                        fetchSplashAD(this, container, tvTipsNum
                                , getString(R.string.qq_ad_key)
                                , getString(R.string.qq_ad_splash), this, 0);
                        return;
                    }

                    // showTime is parsed into seconds, with 3 passed as the fallback argument.
                    countDownNum = NumberUtils.parseInt(modelBody.showTime, 3);
                    if (!TextUtils.isEmpty(modelBody.imgUrl)) {
                        switch (modelBody.type) {
                            case 1:
                                ivPromotion.setVisibility(View.VISIBLE);
                                vvPromotion.setVisibility(View.GONE);
                                ImageLoader.getInstance().displayImage(modelBody.imgUrl, ivPromotion, PekingImageLoader.getImageOptions(0));

                                if (modelBody.repUrl != null) {
                                    modelBody.repUrl.showFollow();
                                }
                                ivPromotion.setTag(modelBody.link);
                                break;
                            // Video type plays only from a cached file; on a cache miss the screen
                            // falls back to the logo for three seconds and starts the download for
                            // a later launch.
                            case 2:
                                vvPromotion.setTag(modelBody.link);

                                File file = new File(Constants.Video_CACHE);
                                if (!file.exists()) {
                                    file.mkdir();
                                }

                                final String fileName = videoCacheFile(modelBody.imgUrl);
                                if (fileName == null) {
                                    break;
                                }

                                File saveFile = new File(fileName);
                                if (saveFile.exists()) {
                                    final String videoTag = PrefController.loadParam("downvid", fileName);

                                    // A cached file counts as complete only when the "downvid"
                                    // preference stored under its path reads "succ"; any other
                                    // value means an unfinished file, which is deleted and fetched
                                    // again.
                                    if ("succ".equals(videoTag)) {
                                        startVideo(fileName);

                                        ivPromotion.setVisibility(View.GONE);
                                        vvPromotion.setVisibility(View.VISIBLE);
                                    } else {

                                        countDownNum = 3;
                                        logo_Linear.setVisibility(View.VISIBLE);

                                        ll_app_icon1.setVisibility(View.GONE);
                                        ll_app_icon2.setVisibility(View.GONE);
                                        ll_app_icon3.setVisibility(View.GONE);

                                        saveFile.delete();

                                        startDownLoadService(fileName, modelBody.imgUrl);
                                    }
                                } else {

                                    countDownNum = 3;
                                    logo_Linear.setVisibility(View.VISIBLE);

                                    ll_app_icon1.setVisibility(View.GONE);
                                    ll_app_icon2.setVisibility(View.GONE);
                                    ll_app_icon3.setVisibility(View.GONE);

                                    startDownLoadService(fileName, modelBody.imgUrl);
                                }

                                // Any touch on the video opens its link in WebActivity and
                                // finishes; returning false leaves the event unconsumed.
                                vvPromotion.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        String link = (String) v.getTag();
                                        if (StringUtils.isEmpty(link))
                                            return false;

                                        if (!"3".equals(openClass)) {
                                            link = Utils.addUriParams(link, false);
                                        }
                                        startActivity(new Intent(SplashActivity.this, WebActivity.class).putExtra("link", link));

                                        finish();
                                        return false;
                                    }
                                });
                                break;
                        }
                    }

                    // Runs for the image and video branches, and also when imgUrl is empty, so the
                    // screen still ends on its own.
                    countDown();
                } catch (Exception e) {
                    // A parse or display failure counts as "no ad": keys are unlocked and the jump
                    // happens now if config is already in.
                    canJump = true;
                    e.printStackTrace();
                    alreadyGetAd = true;
                    if (alreadyGetConfig) goNextAndFinish();
                }
                break;
            // Config response: the model is stored even when it carries an error code.
            case 2:
                try {
                    ChannelConfigModel model = GsonUtil.fromJson(result, ChannelConfigModel.class);
                    PrefController.storageConfig(model);

                    if (model.getHead().error_code == 0) {
                        model.getBody().initChannel();
                        PrefController.storageObject(model.getBody().tags, "Peking_cache", "channel_names");
                        // After channel init, the interest list is fetched; both its success and
                        // its error paths set alreadyGetConfig and try the jump.
                        OKHttpClient.getInterestResponse(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                alreadyGetConfig = true;
                                goNextAndFinish();
                            }

                            @Override
                            public void onResponse(final String response, int id) {

                                // Channel parsing runs off the main thread, and the jump is posted
                                // back through the handler so the UI work runs on the main thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Utils.initChannel(response);
                                        alreadyGetConfig=true;

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                goNextAndFinish();
                                            }
                                        });
                                    }
                                }.start();
                            }
                        });
                    } else {
                        // A config error only shows the server message and unlocks keys;
                        // alreadyGetConfig stays false, so this path does not leave the screen.
                        canJump = true;
                        ToastCtrl.getInstance().showToast(0, model.getHead().error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Service response: the raw JSON is stored only when the body has tags.
            case 3:
                try {
                    ServiceModel model = GsonUtil.fromJson(result, ServiceModel.class);
                    if (model.getHead().error_code == 0) {
                        if (model.getBody().getTags() != null) {
                            PrefController.storageParam("config", "service", result);
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, model.getHead().error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // For each URL in body.lists a GET is sent with the device id appended, using "&" when
            // the URL already has a query: "/a?k=1" becomes "/a?k=1&did=…", and "/a" becomes
            // "/a?did=…".
            case 4:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject head = jsonObject.optJSONObject("head");
                    if (head.optInt("error_code") == 0) {
                        JSONObject body = jsonObject.optJSONObject("body");
                        JSONArray lists = body.optJSONArray("lists");
                        for (int i = 0; i < lists.length(); i++) {
                            String url = lists.get(i).toString();
                            OKHttpClient.doGet(url + (url.contains("?") ? "&" : "?") + "did=" + Utils.getDeviceId(), null
                                    , 100);
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, head.optString("error_msg"), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    onError(e, type);
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Maps a video URL to a path in the video cache by its last segment: ".../v/clip.mp4" gives
     * Video_CACHE + "/clip.mp4".
     */
    private static String videoCacheFile(String url) {
        int index = url.lastIndexOf("/");
        String name = url.substring(index + 1);
        // Rejects names that would point at the cache directory itself or its parent.
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return Constants.Video_CACHE + url.substring(index, url.length());
    }

    private void startVideo(String fileName) {
        vvPromotion.setVideoURI(Uri.parse(fileName));
        vvPromotion.start();
    }

    private void DOWNLOAD(String url, String fileName) {
        try {
            URL u = new URL(url);
            //获取输入流
            URLConnection conn = u.openConnection();
            InputStream is = conn.getInputStream();
            //读取返回数据并转换成byte数组
            byte[] buf = new byte[1024];
            OutputStream ops = new FileOutputStream(fileName);
            //取一次写一次
            int len;
            while ((len = is.read(buf)) != -1) {
                ops.write(buf, 0, len);
            }
            Log.e(TAG,"download-finish");
            ops.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"e.getMessage() --- " + e.getMessage());
        }
    }

    /**
     * Hands the target path and source URL to DownloadSignatureService as extras named fileName
     * and videoUrl.
     */
    public void startDownLoadService(String fileName, String videoUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("videoUrl", videoUrl);

        startService(new Intent().setClass(this, DownloadSignatureService.class).putExtras(bundle));
    }

    @Override
    public void onError(Exception e, int type) {
        canJump = true;
        e.printStackTrace();
        if (type == 0) {
            alreadyGetAd = true;
            goNextAndFinish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (vvPromotion != null && vvPromotion.isPlaying()) {
            vvPromotion.stopPlayback();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The countdown resumes only if its label was visible, which countDown itself makes true.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 回到启动页: onStop 停掉的倒计时接着走
        if (tvTipsNum.getVisibility() == View.VISIBLE) countDown();
    }


    /**
     * Creates the GDT splash ad once; the ad SDK reports back through the listener.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // A second call while an ad object exists does nothing, so a repeated type 0 response does
        // not start another ad.
        if (splashAD == null) {
            splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
        }
    }

    /**
     * The SDK ad ending counts as the ad being done, so the jump proceeds once config is also in.
     */
    @Override
    public void onADDismissed() {
        Log.d(TAG, "onADDismissed: ");
        canJump = true;
        alreadyGetAd = true;
        goNextAndFinish();
    }

    /**
     * No ad available is handled like a finished ad: both flags that release the screen are set.
     */
    @Override
    public void onNoAD(AdError adError) {
        alreadyGetAd = true;
        canJump = true;
        Log.i(TAG, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                adError.getErrorCode(), adError.getErrorMsg()));
        goNextAndFinish();
    }

    @Override
    public void onADPresent() {
        Log.d(TAG, "onADPresent: ");
    }

    @Override
    public void onADClicked() {
        Log.d(TAG, "onADClicked: ");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goNextAndFinish();
            }
        }, 2000);
    }

    @Override
    public void onADTick(long l) {
        if (tvTipsNum.isShown()) {
            tvTipsNum.setSolidColor(ResLoader.getColor(R.color.ALPB5));
        }
        Log.d(TAG, "onADTick: getString(R.string.skip, l / 1000)=" + getString(R.string.skip, l / 1000));
        tvTipsNum.setText(getString(R.string.skip, l / 1000));

    }

    /**
     * Returns true (consumed) for back or home while canJump is false; otherwise the default key
     * handling decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are swallowed until jumping on is allowed
        return (!canJump && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME))
                || super.onKeyDown(keyCode, event);
    }

}
