/*
 * Robolectric tests of the community screens: the free tab of HomeActivity, FrreActivity,
 * ComMarketActivity for jumpway types 1 to 3, publishing in ComPushActivity, commenting in
 * NewsDetailActivity, and ComMessageActivity. Tests seed and read the Backend's JSON db, drive the
 * UI with clicks, drags and popup picks, and wait for asynchronous replies with see(), which fails
 * the test if TestEnv.idleUntil gives up. Some tests call an activity's onSuccess directly with a
 * hand-written reply and request code to control the order or content of replies. The h1600dp
 * qualifier gives a tall screen, and texts() counts only views that are shown.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavan.chongqinghandline.ui.activity.ComMarketActivity;
import com.daldavan.chongqinghandline.ui.activity.ComMessageActivity;
import com.daldavan.chongqinghandline.ui.activity.ComPushActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FrreActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.widget.RecyclerBanner;
import com.daldavan.chongqinghandline.utils.widget.bottombar.BottomBarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 免费页 (社区): 轮播、入口、地区帖子; 二手/帮找/爆料列表; 发布; 详情评论; 消息; FrreActivity
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CommunityTest {
    private Backend mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = TestEnv.backend();
        TestEnv.config();
        // Each test starts from area index 0, which pickArea later changes.
        PrefController.storageParam("City_cache", "mAreaFlag", "0");
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    @Test
    public void communityTabShowsBannerEntriesAndAreaPosts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomBarLayout bar = home.findViewById(R.id.bottom_bar_main);
        // Index 2 is the third bottom item, the community tab; the banner there holds one item.
        bar.getBottomItem(2).performClick();
        see(() -> texts(home).contains("渝中区") && banner(home).getAdapter().getItemCount() == 1);
        assertTrue(texts(home).containsAll(Arrays.asList("免费", "全部", "二手物品", "邻里帮找", "我要爆料", "江北区")));
        // 换地区: 存下并广播, 帖子只剩该地区的, 标签随之
        home.findViewById(R.id.activity_city).performClick();
        // Picking index 2 must store "2" and leave only that district's posts, as the next lines
        // check.
        pickArea(2);
        assertEquals("2", PrefController.loadParam("City_cache", "mAreaFlag"));
        see(() -> !texts(home).contains("渝中区"));
        assertTrue(texts(home).contains("江北区"));
        home.findViewById(R.id.active_bangzhao).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The help-find entry still passes its own type, 2, as jumpway after the area change.
        assertEquals("2", next.getStringExtra("jumpway"));
    }

    @Test
    public void frreActivityShowsTheSameContent() {
        FrreActivity frre = Robolectric.buildActivity(FrreActivity.class).setup().get();
        see(() -> texts(frre).contains("渝中区") && banner(frre).getAdapter().getItemCount() == 1);
        assertTrue(texts(frre).containsAll(Arrays.asList("免费", "二手物品", "邻里帮找", "我要爆料")));
        ListView posts = frre.findViewById(R.id.news_list);
        posts.performItemClick(posts.getChildAt(0), 0, 0);
        assertEquals(5, shadowOf(frre).getNextStartedActivity().getIntExtra("title_type", 0));
        frre.findViewById(R.id.active_ershou).performClick();
        assertEquals("1", shadowOf(frre).getNextStartedActivity().getStringExtra("jumpway"));
    }

    @Test
    public void marketListsByTypeWithAreaRefreshAndLoadMore() {
        ComMarketActivity used = market("1");
        ListView list = used.findViewById(R.id.acm_listview);
        // Type 1 adds one header above the posts, which is why counts below subtract it: 4 - 1 = 3
        // posts.
        assertEquals(1, list.getHeaderViewsCount());
        assertTrue(used.findViewById(R.id.acm_radioGroup).isShown());
        assertEquals("二手物品", ((TextView) used.findViewById(R.id.tvTitle)).getText());
        assertEquals(3, list.getAdapter().getCount() - 1);
        see(() -> ((RecyclerBanner) used.findViewById(R.id.simple_banner)).getAdapter().getItemCount() == 2);
        assertTrue(texts(used).contains("九成新婴儿车转让"));
        // 上拉加载更多: 没有了
        ShadowToast.reset();
        // A drag upward from y 600 to 200 pulls up for the next page; with none left, the toast
        // appears.
        drag(used.findViewById(R.id.refresh_layout), 600, 200);
        see(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // 地区: 只剩江北区的帖子
        used.findViewById(R.id.activity_city).performClick();
        pickArea(2);
        // Area 2 leaves one type-1 post, so the count is that post plus the header.
        see(() -> list.getAdapter().getCount() == 2);
        assertEquals("江北区", ((TextView) used.findViewById(R.id.mCityText)).getText());
        assertTrue(texts(used).contains("九成新婴儿车转让"));
        // 下拉刷新
        mBackend.db.getAsJsonArray("market").get(0).getAsJsonObject().addProperty("title", "婴儿车已降价");
        drag(used.findViewById(R.id.refresh_layout), 200, 600);
        see(() -> texts(used).contains("婴儿车已降价"));

        ComMarketActivity help = market("2");
        // Type 2 has no header or radio group but shows the bottom bar; type 3 below hides both.
        assertEquals(0, ((ListView) help.findViewById(R.id.acm_listview)).getHeaderViewsCount());
        assertFalse(help.findViewById(R.id.acm_radioGroup).isShown());
        assertTrue(help.findViewById(R.id.bottom_layout).isShown());
        assertTrue(texts(help).contains("寻找走失的橘猫"));

        // The area goes back to 0 so the type 3 list is not limited to the district picked
        // earlier.
        PrefController.storageParam("City_cache", "mAreaFlag", "0");
        ComMarketActivity news = market("3");
        assertFalse(news.findViewById(R.id.acm_radioGroup).isShown());
        assertFalse(news.findViewById(R.id.bottom_layout).isShown());
        assertTrue(texts(news).contains("爆料:路口井盖松动"));
    }

    @Test
    public void loadMoreAddsOnePageWhenTheBannerReplyComesFirst() {
        // Twelve more type-1 posts, ids 951 to 962, each one minute older than the last and all
        // about 100000 s (27.8 hours) old.
        for (int i = 1; i <= 12; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(950 + i));
            m.addProperty("type", "1");
            m.addProperty("userId", "1001");
            m.addProperty("title", "闲置物品 " + i + " 号");
            m.addProperty("cTime", String.valueOf(System.currentTimeMillis() / 1000 - 100000 - i * 60));
            m.add("pics", new JsonArray());
            mBackend.db.getAsJsonArray("market").add(m);
        }
        ComMarketActivity used = market("1");
        ListView list = used.findViewById(R.id.acm_listview);
        // Eleven rows with one header means a first page of 10 posts, out of 3 fixture posts plus
        // 12 new ones.
        see(() -> list.getAdapter().getCount() == 11
                && ((RecyclerBanner) used.findViewById(R.id.simple_banner)).getAdapter().getItemCount() == 2);
        // 滚到底加载下一页 (列表与轮播图各一个请求), 轮播图的回复先到
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Hands a banner reply (request code 4) to the activity ahead of the list reply; the list
        // must still grow by exactly one page, the remaining 5 posts, giving 10 + 5 + header = 16
        // rows.
        used.onSuccess("{\"head\":{\"error_code\":0},\"body\":{\"pics\":[]}}", 4);
        see(() -> list.getAdapter().getCount() == 16);
        // Two more seconds and a settle let any late replies arrive; the count must stay 16, so no
        // page is added twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestEnv.settle();
        assertEquals(16, list.getAdapter().getCount());
        // 再下一页是空的 (成功的回复): 没有更多了
        ShadowToast.reset();
        // A successful reply with an empty page under request code 0 must still report that no
        // more data exists.
        used.onSuccess("{\"head\":{\"error_code\":0},\"body\":{\"masketLists\":[]}}", 0);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishWithTwoPicturesShowsInTheList() throws Exception {
        TestEnv.login("1001");
        ActivityController<ComMarketActivity> controller = marketController("1");
        ComMarketActivity list = controller.get();
        list.findViewById(R.id.pushBnt_bottom).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ComPushActivity push = Robolectric.buildActivity(ComPushActivity.class, intent).setup().get();
        int before = mBackend.db.getAsJsonArray("market").size();
        // Publishing with no text shows a toast before anything is sent.
        push.findViewById(R.id.tvRight).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        RecyclerView pics = push.findViewById(R.id.push_pics);
        // Three pictures with distinct bytes; after pick n the grid holds n + 2 cells: the
        // pictures so far plus the add cell at the end.
        byte[][] data = {{1, 2, 3}, {4, 5}, {6}};
        for (int n = 0; n < data.length; n++) {
            byte[] bytes = data[n];
            pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.ivUpload).performClick();
            Intent pick = shadowOf(push).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File file = File.createTempFile("pic", ".jpg");
            Files.write(file.toPath(), bytes);
            // Answers the pending ACTION_PICK request as the gallery would, with a file Uri.
            shadowOf(push).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            int cells = n + 2;
            see(() -> pics.getChildCount() == cells);
        }
        assertEquals(4, pics.getAdapter().getItemCount());
        // Clearing the first picture leaves data[1] and data[2], so 3 cells including the add
        // cell.
        pics.getChildAt(0).findViewById(R.id.ivClear).performClick();
        assertEquals(3, pics.getAdapter().getItemCount());
        ((EditText) push.findViewById(R.id.push_content)).setText("出售九成新电饭煲");
        push.findViewById(R.id.tvRight).performClick();
        see(push::isFinishing);
        assertEquals(before + 1, mBackend.db.getAsJsonArray("market").size());
        JsonElement added = mBackend.db.getAsJsonArray("market").get(before);
        assertEquals("1001", added.getAsJsonObject().get("userId").getAsString());
        assertEquals(2, added.getAsJsonObject().getAsJsonArray("pics").size());
        // The second stored picture URL must serve data[2]'s bytes, showing that the cleared
        // picture was not uploaded and the order was kept.
        try (InputStream in = new URL(added.getAsJsonObject().getAsJsonArray("pics").get(1).getAsString()).openStream()) {
            assertArrayEquals(data[2], in.readAllBytes());
        }
        // Pausing and resuming makes the list reload, so the new post shows.
        controller.pause().resume();
        see(() -> texts(list).contains("出售九成新电饭煲"));
    }

    @Test
    public void marketPostDetailTakesAComment() {
        TestEnv.login("1002");
        ComMarketActivity list = market("2");
        ListView listView = list.findViewById(R.id.acm_listview);
        // The first row of type 2 is the post with id 904, the infoId checked below.
        listView.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(5, intent.getIntExtra("title_type", 0));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        WebView wv = detail.findViewById(R.id.wvNewsDetail);
        see(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("寻找走失的橘猫"));
        // Robolectric does not run WebViewClient callbacks, so onPageStarted is called by hand
        // with the loaded base URL.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl, null);
        int before = mBackend.db.getAsJsonArray("comments").size();
        // The click sits inside the wait, so it is retried on each idle step until the comment
        // dialog shows.
        see(() -> {
            detail.findViewById(R.id.tvWriteComment).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etComment) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etComment)).setText("猫找到了吗?");
        dialog.findViewById(R.id.btnSend).performClick();
        see(() -> mBackend.db.getAsJsonArray("comments").size() > before);
        JsonElement c = mBackend.db.getAsJsonArray("comments").get(before);
        assertEquals("904", c.getAsJsonObject().get("infoId").getAsString());
    }

    @Test
    public void messagesInBothModes() {
        ComMarketActivity list = market("1");
        list.findViewById(R.id.acm_messagelayout).performClick();
        // While logged out, the message entry starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        TestEnv.login("1001");
        list.findViewById(R.id.acm_messagelayout).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ComMessageActivity messages = Robolectric.buildActivity(ComMessageActivity.class, intent).setup().get();
        see(() -> texts(messages).contains("南岸老李 留言：尺寸多大?"));
        assertTrue(texts(messages).contains("原帖：闲置书架低价出"));
        // The second radio button switches from messages received to the user's own messages, and
        // the received one must disappear.
        messages.findViewById(R.id.message_radiobtn2).performClick();
        see(() -> texts(messages).contains("我的留言：还在吗?想要。"));
        assertFalse(texts(messages).contains("南岸老李 留言：尺寸多大?"));
        ShadowToast.reset();
        // An empty msgLists page under request code 0 must show a toast that no more data exists.
        messages.onSuccess("{\"head\":{\"error_code\":0},\"body\":{\"msgLists\":[]}}", 0);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    private ComMarketActivity market(String jumpWay) {
        return marketController(jumpWay).get();
    }

    private ActivityController<ComMarketActivity> marketController(String jumpWay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComMarketActivity.class).putExtra("jumpway", jumpWay);
        ActivityController<ComMarketActivity> controller = Robolectric.buildActivity(ComMarketActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.acm_listview);
        // Waits until a post row exists beyond any header, so callers can use list children at
        // once.
        see(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return controller;
    }

    private static void see(BooleanSupplier cond) {
        assertTrue(TestEnv.idleUntil(cond));
    }

    private static RecyclerBanner banner(Activity activity) {
        return activity.findViewById(R.id.active_banner);
    }

    private static void pickArea(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView areas = popup.getContentView().findViewById(R.id.pop_list_item);
        // A ListView in a popup is not laid out under Robolectric; populateItems creates its
        // children so getChildAt(index) works.
        shadowOf(areas).populateItems();
        areas.getChildAt(index).performClick();
    }

    /** 手指在 view 上从 y1 竖直拖到 y2 */
    private static void drag(View view, float y1, float y2) {
        long t = SystemClock.uptimeMillis();
        // DOWN at y1, four MOVE events 20 ms apart at quarter steps, then UP at y2 100 ms after
        // DOWN; for 600 to 200 the moves land at 500, 400, 300 and 200.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y1, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y1 + (y2 - y1) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y2, 0));
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not shown, by itself or through an ancestor, is skipped with its whole
        // subtree; shown text is gathered depth first, including TextView subclasses such as
        // buttons.
        if (!view.isShown()) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
