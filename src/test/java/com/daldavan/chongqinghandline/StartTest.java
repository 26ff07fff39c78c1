/*
 * Covers app startup under Robolectric. On the splash screen that means the consent dialog, the
 * config fetch, the promotion countdown with its image, download, video and full-screen variants,
 * the notification reminder and the push alias. On home it means the update dialog and installer,
 * check-in, scan, back-to-exit and the IM badge. Each test edits the backend's JSON database
 * (mPromo, version, interests) before building activities, so the app reads the altered data from
 * its requests. The static helpers chain the usual path: splash() builds the screen, started()
 * moves the clock until a start is queued, and firstStartToHome() accepts consent and builds home.
 * Private activity fields are read by reflection.
 */
package com.daldavan.chongqinghandline;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.daldavan.chongqinghandline.ui.activity.*;
import com.daldavan.chongqinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.chongqinghandline.utils.*;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.*;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.util.ReflectionHelpers.getField;

/** 启动 (同意 → 配置 → 首页), 开屏推广, 通知提醒, 推送别名; 首页: 更新, 签到, 扫码, 退出, 红点 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Backend mBackend;
    /**
     * The live promotion object inside the backend db. Tests change it in place, so the next
     * splash request serves the change.
     */
    private JsonObject mPromo;

    @Before
    public void setUp() {
        mBackend = TestEnv.backend();
        mPromo = mBackend.db.getAsJsonObject("promotion");
        // Constants 的缓存目录每个进程 (这里是测试 JVM) 只定一次: 本测试的外部缓存目录设成它, FileProvider 才认
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.Video_CACHE).getParentFile().getParentFile().toPath());
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    /**
     * Builds and sets up a fresh SplashActivity; each call acts as a new app start.
     */
    static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Clears isFirst in Peking_cache, so splash behaves as on a later start, without the consent
     * dialog.
     */
    static void notFirst() {
        PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).apply();
    }

    /** 空转 (时钟多走) 直到有 activity 启动 */
    static Intent started() {
        TestEnv.idleUntil(() -> {
            // Each round advances the main looper clock by 500 ms, so countdown timers fire
            // without real waiting.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(getApplication()).peekNextStartedActivity() != null;
        });
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    /**
     * Needs an explicit intent: for an implicit one getComponent() is null and the call throws.
     */
    static boolean is(Intent intent, Class<?> cls) {
        return cls.getName().equals(intent.getComponent().getClassName());
    }

    /** 首次启动, 点同意, 到首页 */
    static HomeActivity firstStartToHome() {
        SplashActivity s = splash();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Back must not dismiss the consent dialog; only the agree button, btnRight, closes it.
        consent.onBackPressed();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.btnRight).performClick();
        assertFalse(consent.isShowing());
        // The first start shows no promotion image.
        assertFalse(s.findViewById(R.id.ivPromotion).isShown());
        Intent home = started();
        assertTrue(is(home, HomeActivity.class));
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    /** 等倒计时出现且配置已取到 */
    private static SplashActivity shown(SplashActivity s) {
        // Waits for both conditions: the countdown is visible and alreadyGetConfig has been set
        // once config arrived.
        assertTrue(TestEnv.idleUntil(() -> s.findViewById(R.id.tvTipsNum).isShown()
                && (boolean) getField(s, "alreadyGetConfig")));
        return s;
    }

    @Test
    public void firstStartAsksConsentThenHomeSecondStartDoesNot() {
        HomeActivity home = firstStartToHome();
        // Reaching home leaves 推荐 as the first channel for user channel list 1, and all four
        // bottom items are shown.
        assertEquals("推荐", ChannelManage.getManage().getUserChannel("1").get(0).getName());
        for (int i = 0; i < 4; i++) assertTrue(home.bottom_bar_main.getBottomItem(i).isShown());
        assertTrue(home.findViewById(R.id.ll_search).isShown() && home.findViewById(R.id.ivActionRightOne).isShown());
        // Reset so the earlier consent dialog cannot stand in for the null check; the second start
        // shows none.
        ShadowDialog.reset();
        splash();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(is(started(), HomeActivity.class));
    }

    @Test
    public void imagePromotionCountsDownSkipsAndOpensLink() {
        notFirst();
        SplashActivity s = shown(splash());
        // The countdown starts at 3.
        assertEquals("跳过 3", ((TextView) s.findViewById(R.id.tvTipsNum)).getText().toString());
        assertTrue(s.findViewById(R.id.ivPromotion).isShown());
        // Letting the countdown run out goes home and finishes splash.
        assertTrue(is(started(), HomeActivity.class));
        assertTrue(s.isFinishing());
        s = shown(splash());
        // Tapping the countdown skips straight to home.
        s.findViewById(R.id.tvTipsNum).performClick();
        assertTrue(is(shadowOf(s).getNextStartedActivity(), HomeActivity.class));
        s = shown(splash());
        // Tapping the image opens WebActivity with the promotion link and records a click report
        // in adReports.
        s.findViewById(R.id.ivPromotion).performClick();
        Intent web = shadowOf(s).getNextStartedActivity();
        assertTrue(is(web, WebActivity.class) && web.getStringExtra("link").contains("active.php?id=5"));
        assertTrue(TestEnv.idleUntil(() -> mBackend.db.getAsJsonObject("adReports").has("click")));
    }

    @Test
    public void leavingDuringTheCountdownGoesOnAfterComingBack() {
        notFirst();
        var c = Robolectric.buildActivity(SplashActivity.class).setup();
        shown(c.get());
        // While stopped, the countdown holds: five seconds pass with no start, and after restart
        // and resume it goes on to home.
        c.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(getApplication()).peekNextStartedActivity());
        c.restart().resume();
        assertTrue(is(started(), HomeActivity.class));
    }

    @Test
    public void brokenPromotionOrFailedInterestRequestStillGoesHome() {
        notFirst();
        // The altered repUrl must not stop splash from reaching home; the property is removed
        // again before the next case.
        mPromo.addProperty("repUrl", "");
        splash();
        assertTrue(is(started(), HomeActivity.class));
        mPromo.remove("repUrl");
        // 频道兴趣的请求出错 (服务器 500)
        mBackend.db.addProperty("interests", "");
        // Config still arrives and home follows despite the failed interests request.
        shown(splash());
        assertTrue(is(started(), HomeActivity.class));
    }

    @Test
    public void downloadAdGoesHomeWhichInstallsTheApp() {
        notFirst();
        // adType 2 with an apk link: tapping the image goes home, and home then starts an
        // installer intent with the package-archive MIME type.
        mPromo.addProperty("adType", "2");
        mPromo.addProperty("link", "http://title.cqqnb.net/files/ad.apk");
        SplashActivity s = shown(splash());
        s.findViewById(R.id.ivPromotion).performClick();
        Intent home = shadowOf(s).getNextStartedActivity();
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertEquals("application/vnd.android.package-archive", started().getType());
    }

    @Test
    public void videoIsCachedFirstPlayedNextAndFetchedAgainWhenBroken() {
        notFirst();
        String url = mBackend.db.get("promoVideo").getAsString();
        // type 2 turns the promotion into a video whose source is the promoVideo URL.
        mPromo.addProperty("type", 2);
        mPromo.addProperty("imgUrl", url);
        splash();
        // The first start only queues DownloadSignatureService, carrying the target path in
        // fileName.
        assertTrue(TestEnv.idleUntil(() -> shadowOf(getApplication()).peekNextStartedService() != null));
        Intent svc = shadowOf(getApplication()).getNextStartedService();
        String file = svc.getStringExtra("fileName");
        // After the download, downvid marks the file as succ and the file has content.
        download(svc);
        assertEquals("succ", PrefController.loadParam("downvid", file));
        assertTrue(new File(file).length() > 0);
        // The next start plays the cached file in vvPromotion.
        SplashActivity s = splash();
        VideoView vv = s.findViewById(R.id.vvPromotion);
        assertTrue(TestEnv.idleUntil(vv::isShown));
        assertEquals(file, shadowOf(vv).getVideoURIString());
        // A playback error deletes the cached file and queues the download again for the same file
        // name.
        shadowOf(vv).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(new File(file).exists());
        assertEquals(file, shadowOf(s).getNextStartedService().getStringExtra("fileName"));
        // A download from a URL that gives no file leaves neither a file nor a succ mark.
        download(new Intent().putExtra("fileName", file).putExtra("videoUrl", url.replace("promo", "none")));
        assertEquals("", PrefController.loadParam("downvid", file));
        assertFalse(new File(file).exists());
    }

    /**
     * Calls onHandleIntent by reflection on a set-up service, so the download runs on the test
     * thread instead of the IntentService worker.
     */
    private static void download(Intent intent) {
        ReflectionHelpers.callInstanceMethod(Robolectric.setupService(DownloadSignatureService.class),
                "onHandleIntent", ClassParameter.from(Intent.class, intent));
    }

    @Test
    public void fullScreenShowsIconAndGdtAdStillGoesHome() {
        notFirst();
        // full 1 with space 2 makes splash show ll_app_icon2 in place of logo_Linear.
        mPromo.addProperty("full", "1");
        mPromo.addProperty("space", "2");
        SplashActivity s = shown(splash());
        assertTrue(s.findViewById(R.id.ll_app_icon2).isShown());
        assertFalse(s.findViewById(R.id.logo_Linear).isShown());
        // Drains this splash's start so the next case begins with an empty queue.
        started();
        // adMood 2 makes splash create splashAD, and home is still reached.
        mPromo.addProperty("adMood", 2);
        s = splash();
        assertTrue(is(started(), HomeActivity.class));
        assertNotNull(getField(s, "splashAD"));
    }

    @Test
    public void notificationReminderOncePerDayAndPushAlias() {
        notFirst();
        TestEnv.login("1001");
        // Clears the alias, so the later check proves splash set it.
        JPushInterface.setAlias(getApplication(), null, null);
        // With notifications disabled, splash shows the 打开通知 dialog.
        shadowOf((NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        var c = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("打开通知", ((TextView) d.findViewById(R.id.tvDialogTitle)).getText().toString());
        shown(c.get());
        d.findViewById(R.id.btnRight).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(c.get()).getNextStartedActivityForResult();
        // The right button opens the settings screen for result with request code 21.
        assertEquals(21, settings.requestCode);
        // Clears the queue so the null check below sees only starts made while stopped.
        shadowOf(getApplication()).clearNextStartedActivities();
        c.pause().stop();
        // While stopped, neither the move to home nor the push alias happens.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(getApplication()).peekNextStartedActivity());
        assertNull(JPushInterface.getAlias());
        c.restart();
        // Returning from settings with RESULT_CANCELED and resuming sets the alias to BJTT plus
        // the user id, then goes on to home.
        shadowOf(c.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        c.resume();
        assertEquals("BJTT1001", JPushInterface.getAlias());
        assertTrue(is(started(), HomeActivity.class));
        ShadowDialog.reset();
        // The reminder shows at most once per day, so a second start today shows no dialog.
        splash();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static Dialog update(HomeActivity h) {
        // Waits for the fetched body field, then returns updateDialog, which stays null when no
        // update is offered.
        assertTrue(TestEnv.idleUntil(() -> getField(h, "body") != null));
        return getField(h, "updateDialog");
    }

    @Test
    public void sameVersionNothingForcedUpdateOneButtonIgnoresBack() {
        assertNull(update(firstStartToHome()));
        JsonObject v = mBackend.db.getAsJsonObject("version");
        // nowVer 1.1.0 offers an update; mood 1 makes it forced, which hides the left button and
        // ignores back.
        v.addProperty("nowVer", "1.1.0");
        v.addProperty("mood", 1);
        Dialog d = update(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertEquals(View.GONE, d.findViewById(R.id.btnLeft).getVisibility());
        d.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_BACK));
        assertTrue(d.isShowing());
    }

    @Test
    public void optionalUpdateDownloadsChecksSignatureAndInstalls() throws Exception {
        mBackend.db.getAsJsonObject("version").addProperty("nowVer", "1.1.0");
        HomeActivity h = firstStartToHome();
        Dialog d = update(h);
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnLeft).getVisibility());
        // Accepting downloads the apk to 100 percent. Without install permission, the user is sent
        // to ACTION_MANAGE_UNKNOWN_APP_SOURCES.
        d.findViewById(R.id.btnRight).performClick();
        Intent settings = started();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals(100, ((ProgressBar) getField(h, "pbDownload")).getProgress());
        File apk = new File(Constants.PEKING_HISTORY_VERSION_PATH, "1.1.0.apk");
        PackageManager pm = h.getPackageManager();
        shadowOf(pm).setCanRequestPackageInstalls(true);
        // With permission granted, the returned result checks the apk. The file's signature does
        // not match the app, so it is deleted with a toast and no installer starts.
        shadowOf(h).receiveResult(settings, RESULT_OK, null);
        assertFalse(apk.exists());
        assertEquals("安装包校验失败，请稍后重试！", getTextOfLatestToast());
        assertNull(shadowOf(h).getNextStartedActivity());
        // 造不出真签名的 apk: 让 PackageManager 把这个文件读成与应用同签名的包
        Signature sig = new Signature("30820102");
        // App and archive get the same Signature and package name, so the check passes for the
        // file at this path.
        shadowOf(pm).getInternalMutablePackageInfo(h.getPackageName()).signatures = new Signature[]{sig};
        PackageInfo archive = new PackageInfo();
        archive.packageName = h.getPackageName();
        archive.signatures = new Signature[]{sig};
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // Recreates a non-empty file at the path that was deleted after the failed check.
        Files.write(apk.toPath(), new byte[]{1});
        shadowOf(h).receiveResult(settings, RESULT_OK, null);
        assertEquals("application/vnd.android.package-archive", shadowOf(h).getNextStartedActivity().getType());
    }

    @Test
    public void failedUpdateDownloadIsRetriedNotInstalled() {
        // Config is set up directly, so home can be built without going through consent.
        TestEnv.config();
        JsonObject v = mBackend.db.getAsJsonObject("version");
        v.addProperty("nowVer", "1.1.0");
        File apk = new File(Constants.PEKING_HISTORY_VERSION_PATH, "1.1.0.apk");
        // 连接出错 (证书不对); 服务器答 404
        for (String link : new String[]{"https://title.cqqnb.net/files/1.1.0.apk", "http://title.cqqnb.net/app/1.1.0.apk"}) {
            // Each round starts without a leftover apk and with a clean toast record.
            apk.delete();
            v.addProperty("downLink", link);
            ShadowToast.reset();
            HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
            update(h).findViewById(R.id.btnRight).performClick();
            // A failed download shows the retry toast; once work has settled there is still no apk
            // and no installer intent.
            assertTrue(TestEnv.idleUntil(() -> "下载出错，重新下载中...".equals(getTextOfLatestToast())));
            TestEnv.settle();
            assertFalse(apk.exists());
            assertNull(shadowOf(h).getNextStartedActivity());
        }
    }

    @Test
    public void checkInStoresDayPerUserBackTwiceExits() {
        TestEnv.login("1001");
        HomeActivity h = firstStartToHome();
        h.findViewById(R.id.ivActionRightOne).performClick();
        // Check-in stores today's date under Checkin_date followed by the user id, so each user
        // has a separate record.
        assertTrue(TestEnv.idleUntil(() -> Utils.getNowDate().equals(
                PrefController.loadParam("Peking_cache", "Checkin_date1001"))));
        View check = shadowOf(getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("签到成功,获得10金币", ((TextView) check.findViewById(R.id.tv_check_msg)).getText().toString());
        check.findViewById(R.id.btn_popup_close).performClick();
        // A second check-in on the same day is refused with a toast.
        h.findViewById(R.id.ivActionRightOne).performClick();
        assertTrue(TestEnv.idleUntil(() -> "今天已经签过到了,请明天再来!".equals(getTextOfLatestToast())));
        KeyEvent back = new KeyEvent(ACTION_DOWN, KEYCODE_BACK);
        // The first back asks for a second press. After 2.1 s the window has lapsed, so the next
        // back only re-arms it, and a third quick back finishes home.
        h.onKeyDown(KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        h.onKeyDown(KEYCODE_BACK, back);
        assertFalse(h.isFinishing());
        h.onKeyDown(KEYCODE_BACK, back);
        assertTrue(h.isFinishing());
    }

    @Test
    public void scanTeacherQrOpensSetInvite() {
        TestEnv.login("1001");
        HomeActivity h = firstStartToHome();
        h.findViewById(R.id.ivActionRight3).performClick();
        Intent scan = shadowOf(h).getNextStartedActivity();
        assertTrue(is(scan, CaptureActivity.class));
        // A scan without the app prefix starts nothing.
        shadowOf(h).receiveResult(scan, RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
        assertNull(shadowOf(h).getNextStartedActivity());
        h.findViewById(R.id.ivActionRight3).performClick();
        shadowOf(h).receiveResult(shadowOf(h).getNextStartedActivity(), RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", h.getString(R.string.prefix) + "CQ1002"));
        Intent set = shadowOf(h).getNextStartedActivity();
        assertTrue(is(set, FragmentContainerActivity.class));
        assertEquals(4, set.getIntExtra("title_type", 0));
        assertEquals("CQ1002", set.getStringExtra("link"));
        // User 1002 already has a teacher in the seed data, so the scan is refused.
        TestEnv.login("1002");
        h.findViewById(R.id.ivActionRight3).performClick();
        assertEquals("您已经有一个师傅啦，不能贪心哦~", getTextOfLatestToast());
    }

    @Test
    public void imEventsShowBadgeAndCountFriendRequests() {
        TestEnv.login("1001");
        firstStartToHome();
        var c = Robolectric.buildActivity(HomeActivity.class).setup();
        // The red dot of the third bottom item, index 2.
        View dot = c.get().bottom_bar_main.getBottomItem(2).findViewById(R.id.bottom_bar_dot);
        // A new IM message shows the dot at once.
        JMessageClient.postEvent(new MessageEvent());
        assertTrue(dot.isShown());
        c.get().bottom_bar_main.hideNotify(2);
        // A friend invite adds one to the per-user counter 1001unreadNewFriendEventNumber and
        // shows the dot after idling.
        JMessageClient.postEvent(new ContactNotifyEvent(ContactNotifyEvent.Type.invite_received, "im_1003"));
        assertEquals(1, PrefController.loadIntParam("config", "1001unreadNewFriendEventNumber"));
        assertTrue(TestEnv.idleUntil(dot::isShown));
        // Once home is destroyed, a message event leaves the hidden dot gone.
        c.pause().stop().destroy();
        c.get().bottom_bar_main.hideNotify(2);
        JMessageClient.postEvent(new MessageEvent());
        assertEquals(View.GONE, dot.getVisibility());
    }
}
