/*
 * Robolectric tests drive the video tab of HomeActivity against the in-process backend. setUp
 * gives each test fresh seed state and a stored config, with WiFi as the active network. tearDown
 * releases players and waits out leftover threads and requests. Tests open the tab through the
 * bottom bar and wait for the first page of ten rows. They then act through views, through
 * fragment callbacks reached by reflection, or through the backend db directly. They check rows,
 * headers, toasts, dialogs and started intents, and answer permission prompts by handing the
 * activity a result intent.
 */
package com.daldavan.chongqinghandline;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcLivePusher;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.LiveCameraActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.fragment.VideoBigFragment;
import com.daldavan.chongqinghandline.ui.fragment.VideoFragment;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.widget.bottombar.BottomBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.Backend;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 视频页: 视频列表与频道 1 的轮播/开直播按钮, 刷新与加载更多, 自动播放设置, 开直播 (权限、推流)
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Application-level shadow, used for network state, granted permissions and activities started
     * outside HomeActivity.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Fresh per test; tests add news to its db or read the streams it records.
     */
    private Backend mBackend;

    @Before
    public void setUp() {
        // Reset must come before config so the config is fetched from reloaded state.
        mBackend = TestEnv.backend();
        TestEnv.config();
        // 用户在 WiFi 下 (否则播放器先问是否用流量)
        online(true);
    }

    @After
    public void tearDown() {
        // Releases every Jzvd player first, then settle lets remaining app threads, requests and
        // main-looper work finish inside this test.
        Jzvd.releaseAllVideos();
        TestEnv.settle();
    }

    @Test
    public void videoTabShowsRowsBannerAndGoLive() {
        // setup() takes the activity through create, start and resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View goLive = home.findViewById(R.id.gozhibo);
        // The go-live button stays hidden until the video tab is opened.
        assertEquals(View.GONE, goLive.getVisibility());
        home.gotoVideoFragment();
        // gotoVideoFragment selects pager page 1, the video page.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());
        ListView list = openVideoTab(home);
        // The single header is the banner row, so ListView child 0 is the banner and child 1 the
        // first video.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(View.VISIBLE, goLive.getVisibility());
        assertEquals("视频轮播:美食地图", ((TextView) list.findViewById(R.id.news_title)).getText().toString());
        JzvdStd first = (JzvdStd) list.getChildAt(1);
        assertEquals("视频:火锅节现场", first.titleTextView.getText().toString());
        assertEquals("http://title.cqqnb.net/files/v7.mp4", first.jzDataSource.getCurrentUrl().toString());
        // 点标题打开详情
        first.titleTextView.performClick();
        // getNextStartedActivity returns the intent the title click started.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertTrue(detail.getStringExtra("link").contains("newsid=7"));
    }

    @Test
    public void refreshAndLoadMoreToTheEnd() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = openVideoTab(home);
        // 断网时滑到底: 加载停下, 提示一次, 不反复再加载
        online(false);
        int toasts = ShadowToast.shownToastCount();
        list.setSelection(list.getCount() - 1);
        // Runs a bounded 100 tasks instead of idle(), so a load-more that kept re-posting itself
        // ends the loop and shows up as extra toasts rather than hanging the test.
        for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        toasts = ShadowToast.shownToastCount() - toasts;
        online(true);
        assertEquals(2, toasts);
        // Scrolls back to the top and idles, so reaching the end again counts as a new event now
        // that WiFi is back.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(list.getCount() - 1);
        // First page 10 rows plus one more row on the next page gives 11, so the second page adds
        // exactly one row.
        assertTrue(TestEnv.idleUntil(() -> rows(list) == 11));
        assertEquals("视频:无人机灯光秀", title(list, 10));
        // 没有更多: 再到底也不再加
        list.setSelection(list.getCount() - 1);
        // Two seconds of clock give any further load time to run; the count must stay 11.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(11, rows(list));
        // 加载更多的回复又带轮播 (这条没有图): 轮播头仍只一个
        video(home).onSuccess("{\"head\":{\"error_code\":0},\"body\":{\"news\":[],\"place\":{\"rotation\":0},"
                + "\"rotations\":[{\"newsTitle\":\"视频轮播:再看\",\"newsPic\":[],\"isVideo\":\"1\"}]}}", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(11, rows(list));
        // 断网时下拉刷新: 转圈停下, 有提示
        online(false);
        videoBig(home).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the refresh layout's private mRefreshing through reflection to see the spinner
        // stopped.
        assertFalse(ReflectionHelpers.getField(ReflectionHelpers.getField(video(home), "mRefreshLayout"), "mRefreshing"));
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        online(true);
        // 新视频发布后刷新: 回到第一页, 新的在最前, 轮播头只一个
        JsonObject news = new JsonObject();
        news.addProperty("newsId", "90");
        news.addProperty("typeId", "3");
        news.addProperty("isVideo", "1");
        news.addProperty("newsTitle", "视频:新发布");
        news.addProperty("videoLink", "http://title.cqqnb.net/files/v90.mp4");
        // cTime in seconds, a minute ahead of now; Backend.page sorts by cTime from newest down,
        // so this item comes first.
        news.addProperty("cTime", String.valueOf(System.currentTimeMillis() / 1000 + 60));
        news.add("newsPic", new JsonArray());
        // Written straight into the backend db; the next list request reads it.
        mBackend.db.getAsJsonArray("news").add(news);
        list.setSelection(0);
        videoBig(home).onRefresh();
        // Back on page one: 10 rows, with the new item at row 0.
        assertTrue(TestEnv.idleUntil(() -> rows(list) == 10 && "视频:新发布".equals(title(list, 0))));
        assertEquals(1, list.getHeaderViewsCount());
    }

    @Test
    public void autoPlayOnlyWithTheSetting() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = openVideoTab(home);
        scroll(list, 20);
        // With the default setting, a scroll leaves every player in its initial state.
        assertEquals(-1, playing(list));
        // Stores the auto-play setting under the key the app reads; after this a scroll should
        // start a player.
        PrefController.storageParam("Video_cache", "videoIsFirst", "zdbf");
        // 短短一滑, 轮播头仍是第一行
        scroll(list, 20);
        // A 20 px scroll leaves the banner as the first visible row.
        assertEquals(0, list.getFirstVisiblePosition());
        assertTrue(playing(list) >= 0);
    }

    @Test
    public void goLiveAsksCameraThenMicrophoneAndPushes() {
        // Logs in before building the activity, so going live passes the login check and the
        // stream is tied to user 1001.
        TestEnv.login("1001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openVideoTab(home);
        // 权限请求被打断 (没有结果): 当作没给
        video(home).onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("直播授权", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle)).getText());
        ShadowDialog.getLatestDialog().dismiss();
        View goLive = home.findViewById(R.id.gozhibo);
        goLive.performClick();
        // The first request must be for the camera; denying it shows the dialog again.
        answer(home, Manifest.permission.CAMERA, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("直播授权", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogTitle)).getText());
        ShadowDialog.getLatestDialog().dismiss();
        goLive.performClick();
        answer(home, Manifest.permission.CAMERA, true);
        // With the camera granted, the microphone is asked next; denying it shows the dialog and
        // starts no screen.
        answer(home, Manifest.permission.RECORD_AUDIO, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextScreen(home));
        goLive.performClick();
        answer(home, Manifest.permission.RECORD_AUDIO, true);
        Intent live = nextScreen(home);
        assertEquals(LiveCameraActivity.class.getName(), live.getComponent().getClassName());
        // Builds the live screen from the exact intent the click started.
        ActivityController<LiveCameraActivity> controller = Robolectric.buildActivity(LiveCameraActivity.class, live).setup();
        // Private pusher read by reflection; preview must be on right after setup.
        AlivcLivePusher pusher = ReflectionHelpers.getField(controller.get(), "mAlivcLivePusher");
        assertTrue(pusher.isPreviewing());
        // Pushing starts asynchronously, after the backend records a stream.
        assertTrue(TestEnv.idleUntil(pusher::isPushing));
        JsonObject stream = mBackend.db.getAsJsonArray("streams").get(0).getAsJsonObject();
        assertEquals("1001", stream.get("userId").getAsString());
        // The push URL must end with the streamId the backend recorded for user 1001.
        assertTrue(pusher.getPushUrl().endsWith("/" + stream.get("streamId").getAsString()));
        // Running the full teardown lifecycle must stop both pushing and preview.
        controller.pause().stop().destroy();
        assertFalse(pusher.isPushing() || pusher.isPreviewing());
    }

    @Test
    public void goLiveWithoutLoginOpensLogin() {
        Intent intent = new Intent(mApp, LiveCameraActivity.class);
        LiveCameraActivity live = Robolectric.buildActivity(LiveCameraActivity.class, intent).setup().get();
        // Without a stored account the live screen finishes at once and opens login.
        assertTrue(live.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        // No stream may be created for a user who is not logged in.
        assertEquals(0, mBackend.db.getAsJsonArray("streams").size());
    }

    private void online(boolean wifi) {
        // Offline means no active network at all (null); online is a connected WiFi network.
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(!wifi ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** 用户对最近一次权限请求的回答 */
    private void answer(HomeActivity home, String permission, boolean grant) {
        // Checks the permission asked for before answering, so the camera-then-microphone order is
        // verified.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // Sets the app-wide grant, so later permission checks see the answer.
        if (grant) shadowOf(mApp).grantPermissions(permission);
        else shadowOf(mApp).denyPermissions(permission);
        // 系统把回答交给 activity 的路径
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        // Dispatches the result the way the framework delivers permission answers, so the
        // activity's onRequestPermissionsResult path runs.
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, result);
    }

    /** @return 下一个打开的界面 (跳过系统的权限请求) */
    private static Intent nextScreen(HomeActivity home) {
        // Permission requests are recorded as started intents without a component; they are
        // skipped until a real screen is found, or null when none is left.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i;
        }
        return null;
    }

    private VideoBigFragment videoBig(HomeActivity home) {
        // Returns null when no VideoBigFragment has been added yet.
        for (Object f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoBigFragment) return (VideoBigFragment) f;
        }
        return null;
    }

    private VideoFragment video(HomeActivity home) {
        return ReflectionHelpers.getField(videoBig(home), "mVideoFragment");
    }

    private ListView openVideoTab(HomeActivity home) {
        ((BottomBarLayout) home.findViewById(R.id.bottom_bar_main)).getBottomItem(1).performClick();
        ListView list = videoBig(home).getView().findViewById(R.id.gridview);
        // Waits for the first page of 10 video rows, header not counted.
        assertTrue(TestEnv.idleUntil(() -> rows(list) == 10));
        return list;
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount();
    }

    private static String title(ListView list, int row) {
        // Builds the view for adapter position row + 1, skipping the single header. This reads
        // rows scrolled off screen too, which visible children would not show.
        return ((JzvdStd) list.getAdapter().getView(row + 1, null, list)).titleTextView.getText().toString();
    }

    /** 用户滑动列表 dy 像素, 松手后列表停下 */
    private static void scroll(ListView list, int dy) {
        list.smoothScrollBy(dy, 200);
        // One second of clock lets the 200 ms scroll finish and its idle-scroll callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** @return 不在初始状态的播放器所在行, 没有时 -1 */
    private static int playing(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Any state other than CURRENT_STATE_NORMAL counts as playing. The result is a
            // visible-child index, not an adapter position.
            if (row instanceof JzvdStd && ((JzvdStd) row).currentState != Jzvd.CURRENT_STATE_NORMAL) return i;
        }
        return -1;
    }
}
