/*
 * Drives the home feed of HomeActivity against the test backend and config. It covers channel
 * tabs, paging to the end and refreshing, and how every kind of row is drawn. It also covers the
 * banner, ticker and must-read entries, opening a detail page and getting its visit count back,
 * removing a row via not interested, resizing text, and search. home() is the usual first step: it
 * builds the activity and waits for channel "1" to show its first 15 rows. list() finds a
 * channel's ListView through the child fragments. row() draws a detached view straight from the
 * adapter, while shown() returns the child actually on screen. started() waits for and consumes
 * the next started activity.
 */
package com.daldavan.chongqinghandline;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavan.chongqinghandline.ui.activity.BqjsActivity;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.SearchActivity;
import com.daldavan.chongqinghandline.ui.fragment.HomeFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页信息流: 频道页签, 刷新/加载更多, 各种行, 轮播/即时/必读, 打开详情并带回阅读数, 不感兴趣, 字号, 搜索
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * The tests edit this backend's db directly so that later requests from the app return the
     * changed data.
     */
    private Backend mBackend;
    private HomeActivity mHome;

    @Before
    public void setUp() {
        mBackend = TestEnv.backend();
        TestEnv.config();
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    /** 打开首页, 等第一个频道的行到来 */
    private ListView home() {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = list("1");
        // 15 rows are five special rows at positions 0 to 4 followed by the first 10 news rows.
        assertTrue(TestEnv.idleUntil(() -> list.getCount() == 15));
        return list;
    }

    private ListView list(String channelId) {
        // Each channel is a child fragment of HomeFragment whose "id" argument is the channel id;
        // other top-level fragments are skipped.
        for (Fragment f : mHome.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof HomeFragment)) continue;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                // Returns null when the channel's fragment has not been created yet, so callers
                // must switch to the tab first.
                if (channelId.equals(c.getArguments().getString("id"))) return c.getView().findViewById(R.id.news_list);
            }
        }
        return null;
    }

    /** 适配器为第 position 行画出的视图 */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh view, so what a row shows does not
        // depend on scrolling; the view is not attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** 屏幕上的第 position 行 */
    private static View shown(ListView list, int position) {
        // ListView children are indexed from the first visible row, so the position must be on
        // screen or this returns null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int vis(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private static Intent started() {
        // Peeking does not consume the intent, so the later get removes it and the next call waits
        // for the following start.
        TestEnv.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeTabShowsRowsRefreshesAndLoadsToTheEnd() {
        ListView list = home();
        ViewGroup tabs = mHome.findViewById(R.id.home_tabs);
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("重庆轨道交通新线路今日开通", text(row(list, 5), R.id.tv_item_news_title));
        // 到底加载更多: 26 条新闻, 再到底提示没有更多
        for (int rows : new int[]{25, 31, 31}) {
            list.setSelection(list.getCount() - 1);
            assertTrue(TestEnv.idleUntil(() -> list.getCount() == rows));
        }
        assertTrue(TestEnv.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("视频:无人机灯光秀", text(row(list, 30), R.id.jc_video_Title));
        // 新发一条后再点首页页签: 回到第一页, 新的在最前, 上次的第一条前显示 "看到这里 点击刷新"
        JsonObject n = new JsonObject();
        n.addProperty("newsId", "99");
        n.addProperty("typeId", "2");
        n.addProperty("newsTitle", "刚刚发布的新闻");
        n.addProperty("cTime", String.valueOf(System.currentTimeMillis() / 1000));
        mBackend.db.getAsJsonArray("news").add(n);
        // Clicking the home bottom tab again reloads the first page of channel 1.
        mHome.bottom_bar_main.getBottomItem(0).performClick();
        // Still 15 rows, with the new item first among the news rows at position 5.
        assertTrue(TestEnv.idleUntil(() -> list.getCount() == 15 && "刚刚发布的新闻".equals(text(row(list, 5), R.id.tv_item_news_title))));
        assertEquals(View.GONE, vis(row(list, 5), R.id.tv_show_refresh));
        // Row 6 holds the item that was first before the refresh; only it carries the
        // tap-to-refresh marker, row 5 does not.
        View mark = row(list, 6);
        assertEquals(View.VISIBLE, vis(mark, R.id.tv_show_refresh));
        // The item is taken out of the backend before tapping the marker, so that refresh brings
        // back the original first item.
        mBackend.db.getAsJsonArray("news").remove(n);
        mark.findViewById(R.id.tv_show_refresh).performClick();
        assertTrue(TestEnv.idleUntil(() -> "重庆轨道交通新线路今日开通".equals(text(row(list, 5), R.id.tv_item_news_title))));
    }

    @Test
    public void switchChannelShowsItsRows() {
        home();
        ViewGroup tabs = mHome.findViewById(R.id.home_tabs);
        // The second tab is channel "2"; its fragment exists only after the click, so list("2")
        // must come after it.
        tabs.getChildAt(1).performClick();
        ListView list = list("2");
        assertTrue(TestEnv.idleUntil(() -> list.getCount() == 8));
        assertEquals("嘉陵江滨江步道全线贯通", text(row(list, 5), R.id.tv_item_news_title));
        // The selected tab's text switches to the title_bg colour.
        assertEquals(mHome.getResources().getColor(R.color.title_bg), ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void eachRowKindIsDrawn() {
        // 视频行与轮播里的视频都没有图
        for (JsonElement e : mBackend.db.getAsJsonArray("news")) {
            // String.matches needs a full match, so only newsId 7 and 22 lose their pictures.
            if (e.getAsJsonObject().get("newsId").getAsString().matches("7|22")) e.getAsJsonObject().add("newsPic", new JsonArray());
        }
        ListView list = home();
        // 专用行: 轮播 (带 热点精选), 即时, 必读, 视频轮播, 直播轮播
        assertEquals(View.VISIBLE, vis(row(list, 0), R.id.bannerlinner));
        assertEquals(View.VISIBLE, vis(row(list, 1), R.id.iln_bqjs_Linear));
        assertEquals(View.VISIBLE, vis(row(list, 2), R.id.mustread));
        // The carousel rows 0, 3 and 4 share the pager container and hide the normal news content;
        // only row 0 also shows the banner block.
        for (int p : new int[]{0, 3, 4}) {
            assertEquals(View.VISIBLE, vis(row(list, p), R.id.new_viewpagerRela));
            assertEquals(View.GONE, vis(row(list, p), R.id.neironlin));
        }
        assertEquals(View.GONE, vis(row(list, 3), R.id.bannerlinner));
        // Rows 5 to 9 are, in order, a single-image row, a three-picture row, a big-image row, a
        // picture-set row and an activity row.
        View single = row(list, 5), three = row(list, 6), big = row(list, 7), pics = row(list, 8), active = row(list, 9);
        assertEquals(View.VISIBLE, vis(single, R.id.iv_news_single));
        assertEquals("置顶", text(single, R.id.tv_item_news_tag));
        // The pinned row has no not-interested button; the ordinary row 6 has one.
        assertEquals(View.GONE, vis(single, R.id.iln_delete));
        // News 1 has 25301 visits and shows as 2W+, while row 6 with 8650 visits shows the exact
        // number.
        assertEquals("2W+", text(single, R.id.tv_item_news_visit));
        assertEquals(View.VISIBLE, vis(three, R.id.ll_three_pics_group));
        assertEquals("8650", text(three, R.id.tv_item_news_visit));
        assertEquals(View.VISIBLE, vis(three, R.id.iln_delete));
        assertEquals(View.VISIBLE, vis(big, R.id.iv_news_big));
        assertEquals("1W+", text(big, R.id.tv_item_news_visit));
        assertEquals("3pics", text(pics, R.id.pic_news_picsize));
        assertEquals(View.VISIBLE, vis(active, R.id.active_text));
        View subject = row(list, 10);
        assertEquals(View.VISIBLE, vis(subject, R.id.subject_relat));
        assertEquals(View.GONE, vis(subject, R.id.news_bigRelat));
        assertEquals("专题:城市更新进行时", text(subject, R.id.subject_bqztTitle));
        View video = row(list, 11);
        assertEquals(View.VISIBLE, vis(video, R.id.jc_video_player));
        assertEquals("视频:火锅节现场", text(video, R.id.jc_video_Title));
        // The share button on a video row opens a dialog.
        video.findViewById(R.id.item_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 视频行画在图集行、活动行用过的视图里: 不留 "3pics" 与活动标记
        assertEquals(View.GONE, vis(list.getAdapter().getView(11, pics, list), R.id.pic_news_picsize));
        assertEquals(View.GONE, vis(list.getAdapter().getView(11, active, list), R.id.active_text));
        assertEquals("广告", text(row(list, 12), R.id.tv_item_news_tag));
        View org = row(list, 13);
        assertEquals("重庆市气象台", text(org, R.id.tv_item_news_tag));
        // An organisation row puts the organisation in the tag label and hides both publisher and
        // image.
        assertEquals(View.GONE, vis(org, R.id.tv_item_news_publisher));
        assertEquals(View.GONE, vis(org, R.id.iv_news_single));
        // Row 14 hides its visit count entirely.
        assertEquals(View.GONE, vis(row(list, 14), R.id.tv_item_news_visit));
    }

    @Test
    public void bannerTickerAndMustReadOpenTheirItems() {
        ListView list = home();
        // findViewById returns the first match in the list, which is the banner's first image; it
        // opens newsid 21.
        list.findViewById(R.id.viewpage_item_image).performClick();
        assertTrue(started().getStringExtra("link").contains("newsid=21"));
        // The must-read row has to be on screen because its RecyclerView only lays out children
        // when attached.
        RecyclerView mustRead = shown(list, 2).findViewById(R.id.recycleview);
        assertEquals("必读:夏季用电安全提示", text(mustRead.getChildAt(0), R.id.bidu_title));
        mustRead.getChildAt(0).performClick();
        assertTrue(started().getStringExtra("link").contains("newsid=31"));
        // 即时滚动条 → 即时列表 (MustReadAdapter), 点一条打开
        ((ViewGroup) shown(list, 1).findViewById(R.id.iln_qbjs_title)).getChildAt(0).performClick();
        Intent intent = started();
        assertEquals(BqjsActivity.class.getName(), intent.getComponent().getClassName());
        BqjsActivity bqjs = Robolectric.buildActivity(BqjsActivity.class, intent).setup().get();
        ListView items = bqjs.findViewById(R.id.news_list);
        assertTrue(TestEnv.idleUntil(() -> items.getCount() == 4));
        // Positions are shown zero-padded to two digits, so the first item reads 01.
        assertEquals("01", text(row(items, 0), R.id.tv_current_position));
        assertEquals("快讯:内环快速路发生追尾", text(row(items, 0), R.id.tv_item_news_title));
        assertEquals(View.VISIBLE, vis(row(items, 1), R.id.jc_video_player));
        items.performItemClick(shown(items, 0), 0, 0);
        assertTrue(started().getStringExtra("link").contains("newsid=26"));
    }

    @Test
    public void rowOpensDetailAndVisitCountComesBack() {
        ListView list = home();
        // The clicked row is position 6, but the detail receives position 1: 6 minus the 5 special
        // rows.
        list.performItemClick(row(list, 6), 6, 0);
        Intent intent = started();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(NewsDetailActivity.CLICK_POSITION, -1));
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        WebView wv = detail.findViewById(R.id.wvNewsDetail);
        assertTrue(TestEnv.idleUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null));
        // Robolectric does not run the page, so onPageStarted is fired by hand. That triggers the
        // detail's stats request, after which row 6 in the feed goes from 8650 to 8651.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl, null);
        assertTrue(TestEnv.idleUntil(() -> "8651".equals(text(row(list, 6), R.id.tv_item_news_visit))));
    }

    @Test
    public void notInterestedRemovesTheRow() {
        ListView list = home();
        // Row 6 has to be on screen before shown() can return it.
        list.setSelection(6);
        assertTrue(TestEnv.idleUntil(() -> list.getFirstVisiblePosition() == 6));
        shown(list, 6).findViewById(R.id.iln_delete).performClick();
        // The confirm popup is held in the adapter's private mPopWin field, so reflection is the
        // only way to reach it.
        PopupWindow pop = ReflectionHelpers.getField(list.getAdapter(), "mPopWin");
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.sure_text).performClick();
        // Confirming removes the row at once, with no wait: 15 becomes 14 and the next news item
        // moves up to position 6.
        assertEquals(14, list.getCount());
        assertEquals("长江索道迎来客流高峰", text(row(list, 6), R.id.tv_item_news_title));
    }

    @Test
    public void textSizeChangeRebindsTitles() {
        ListView list = home();
        TextView title = shown(list, 0).findViewById(R.id.tv_item_news_title);
        // Dividing pixels by scaledDensity gives sp; titles start at 17 sp.
        assertEquals(17f, title.getTextSize() / mHome.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // Only the text-size dialog contains rb_text_size; its fourth option (index 3) is the
        // largest size.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ViewGroup sizes = d.findViewById(R.id.rb_text_size);
            if (sizes != null) sizes.getChildAt(3).performClick();
        }
        // Rows are rebound asynchronously, so the test polls until the visible title reaches 21
        // sp, 4 sp larger than before.
        assertTrue(TestEnv.idleUntil(() -> {
            TextView t = shown(list, 0).findViewById(R.id.tv_item_news_title);
            return Math.abs(t.getTextSize() / mHome.getResources().getDisplayMetrics().scaledDensity - 21f) < 0.01;
        }));
    }

    @Test
    public void searchTwoWordsAndEmptyKeyword() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.news_list);
        // An empty keyword only shows a toast and loads nothing.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_search)).setText("山城 夜");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(TestEnv.idleUntil(() -> list.getCount() == 2));
        assertEquals("图集:山城夜景", text(row(list, 0), R.id.tv_item_news_title));
        assertEquals("视频:无人机灯光秀", text(row(list, 1), R.id.jc_video_Title));
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(started().getStringExtra("link").contains("newsid=4"));
    }
}
