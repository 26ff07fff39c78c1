/*
 * Opens NewsDetailActivity the way the feed does and checks it against the test backend. It covers
 * the rendered HTML, the stats and reading reward, collect and like, and writing comments on news
 * and community posts. It also covers the share sheet and its JavaScript callback, the reward
 * popup with its rules page, the picture-set pager, and the confirmation shown before leaving.
 * Every test starts with open(), which replaces the activity and WebView fields. open() waits for
 * the HTML and fires the page callbacks by hand, since the reward and stats requests follow them.
 * Backend db edits made between two open() calls show up in the second page load.
 */
package com.daldavan.chongqinghandline;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavan.chongqinghandline.model.DetailChangeEvent;
import com.daldavan.chongqinghandline.ui.activity.CommentActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.WebActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 详情页 (从列表打开): 页面与统计、收藏、点赞、评论、分享、阅读奖励、图集、离开确认
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    private static final String HOST = "http://title.cqqnb.net/1022/";
    private Backend mBackend;
    private NewsDetailActivity a;
    private WebView wv;

    @Before
    public void setUp() {
        mBackend = TestEnv.backend();
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    /** 像列表那样打开, 页面取回并显示后 WebView 报告开始加载 (详情页由此请求统计) */
    private void open(Intent intent) {
        a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        wv = a.findViewById(R.id.wvNewsDetail);
        // The page is loaded as HTML data with a base URL, and that base URL is then passed to the
        // page callbacks.
        assertTrue(TestEnv.idleUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null));
        String url = shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl;
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        // The reward counter becoming visible marks that the requests sent on page start have been
        // answered.
        assertTrue(TestEnv.idleUntil(() -> v(R.id.ctv_left_reward_count).getVisibility() == View.VISIBLE));
    }

    private void open(String newsId) {
        // Channel type "1" and position 4 mimic a feed click; the position comes back in the
        // sticky DetailChangeEvent.
        open(Utils.intentToActivityInOpenClass("1", HOST + "newshow.php?newsid=" + newsId, RuntimeEnvironment.getApplication(), 1)
                .putExtra(NewsDetailActivity.CLICK_POSITION, 4));
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Compares icons by the resource id the drawable was created from.
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        v(id).performClick();
        // Idling runs the work the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean toast(String msg) {
        return TestEnv.idleUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openNewsShowsPageStatsAndReward() {
        TestEnv.login("1001");
        open("1");
        String page = shadowOf(wv).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<link href=\"file:///android_asset/myfonts.css\""));
        assertTrue(page.contains("重庆轨道交通新线路今日开通") && page.contains("font-size:16px"));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.commentSize));
        assertEquals(R.mipmap.ic_star_uncheck_hui, image(R.id.ivCollect));
        assertEquals(R.mipmap.ic_dislike, image(R.id.iv_like));
        // 今日 10 次奖励用去 1 次, 金币 120 + 10, 下次奖励前倒计时
        assertEquals("9", text(a.getWindow().getDecorView(), R.id.ctv_left_reward_count));
        assertEquals("130", text(a.getWindow().getDecorView(), R.id.ctv_gold));
        assertEquals(View.VISIBLE, v(R.id.ll_state_counter).getVisibility());
        assertTrue(TestEnv.idleUntil(() -> !text(a.getWindow().getDecorView(), R.id.tv_time_counter).isEmpty()));
        // The sticky event carries the visit count 25301 and the position 4 passed in the intent,
        // for the feed to pick up.
        DetailChangeEvent event = EventBus.getDefault().getStickyEvent(DetailChangeEvent.class);
        assertEquals(25301, event.visitCount);
        assertEquals(4, event.position);
        // 再读一遍 (已过奖励间隔, 字号改成特大): 页面按字号, 不再奖励
        mBackend.db.getAsJsonObject("rewards").getAsJsonObject("1001").addProperty("next", 0);
        PrefController.storageParam("config", "textSize", "3");
        open("1");
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("font-size:22px"));
        assertEquals("9", text(a.getWindow().getDecorView(), R.id.ctv_left_reward_count));
        assertEquals("130", text(a.getWindow().getDecorView(), R.id.ctv_gold));
    }

    @Test
    public void collectThenUncollectAndLoggedOutGoesToLogin() {
        open("1");
        // While logged out, collecting opens LoginActivity instead of sending a request.
        click(R.id.ivCollect);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestEnv.login("1001");
        click(R.id.ivCollect);
        assertTrue(toast("收藏成功！"));
        assertEquals(R.mipmap.ic_star_checked, image(R.id.ivCollect));
        // The collect is checked in the backend's stored collects, not just by the icon.
        assertTrue(mBackend.db.getAsJsonArray("collects").toString().contains("\"infoId\":\"1\""));
        click(R.id.ivCollect);
        assertTrue(toast("取消收藏！"));
        assertEquals(R.mipmap.ic_star_uncheck_hui, image(R.id.ivCollect));
        assertFalse(mBackend.db.getAsJsonArray("collects").toString().contains("\"infoId\":\"1\""));
    }

    @Test
    public void likeOnceThenAlreadyLiked() {
        TestEnv.login("1001");
        open("1");
        click(R.id.iv_like);
        assertTrue(TestEnv.idleUntil(() -> image(R.id.iv_like) == R.mipmap.ic_has_liked));
        click(R.id.iv_like);
        assertEquals("您已经点过赞了!", ShadowToast.getTextOfLatestToast());
        // Splitting on the marker gives one more piece than there are matches, so exactly one like
        // for news 1 is stored.
        assertEquals(1, mBackend.db.getAsJsonArray("likes").toString().split("\"infoId\":\"1\"").length - 1);
    }

    /** 写评论 (空的只提示), 再打开评论页看到它 */
    private void commentAndSee(String content, String shownCount) {
        click(R.id.tvWriteComment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int before = mBackend.db.getAsJsonArray("comments").size();
        // Sending an empty comment only shows a prompt; the stored comment count is checked after
        // the real send.
        dialog.findViewById(R.id.btnSend).performClick();
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etComment)).setText(content);
        dialog.findViewById(R.id.btnSend).performClick();
        assertTrue(toast("评论上传成功，审核中..."));
        assertEquals(before + 1, mBackend.db.getAsJsonArray("comments").size());

        click(R.id.ivComment);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = c.findViewById(R.id.lvComment);
        // Waits until the comment list has loaded and its first item contains the new text.
        assertTrue(TestEnv.idleUntil(() -> list.getAdapter().getCount() > 0
                && list.getAdapter().getItem(0).toString().contains(content)));
        assertEquals(shownCount, text(c.getWindow().getDecorView(), R.id.tvCommentCount));
    }

    @Test
    public void writeCommentOnNewsAndCommunityPost() {
        TestEnv.login("1001");
        open("1");
        commentAndSee("好消息", "共3条评论");
        // 社区交易帖 (MarketAdapter 打开): 社区评论接口
        open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("title_type", 5)
                .putExtra("link", HOST + "society/newshow.php?newsid=901").putExtra("market", "1"));
        commentAndSee("还在吗", "共2条评论");
    }

    @Test
    public void communityNewsCommentsStayCommunityAndAFailedCommentEndsTheWait() {
        TestEnv.login("1001");
        // 免费页打开的社区资讯 (没有 market)
        open(new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("title_type", 5)
                .putExtra("link", HOST + "society/newshow.php?newsid=901"));
        click(R.id.ivComment);
        // Without market, the comment page still receives commentType 5, so community news keeps
        // using the community comments.
        assertEquals(5, shadowOf(a).getNextStartedActivity().getIntExtra("commentType", 0));
        // 帖子已删, 服务器答错误
        mBackend.db.add("market", new JsonArray());
        click(R.id.tvWriteComment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etComment)).setText("还在吗");
        dialog.findViewById(R.id.btnSend).performClick();
        // The latest dialog is now the progress dialog; the failure toast must also close it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(toast("评论失败"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void shareSheetChoiceIsReportedAndPageTold() {
        open("1");
        // The activity itself is the "android" JavaScript interface, and the page calls
        // webShare('3').
        assertSame(a, shadowOf(wv).getJavascriptInterface("android"));
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("android.webShare('3')"));
        click(R.id.ivShare);
        // The sheet's entries are the children of the first view inside the dialog content; the
        // first entry ends with a not-installed toast.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(0).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(R.id.ivShare);
        sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("复制链接", ((TextView) sheet.getChildAt(3)).getText().toString());
        sheet.getChildAt(3).performClick();
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the page link on the clipboard, then the page is told shareBack(1).
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("newshow.php?newsid=1"));
        assertTrue(TestEnv.idleUntil(() -> "shareBack(1)".equals(shadowOf(wv).getLastEvaluatedJavascript())));
        // 网页自己的分享栏: android.webShare('3')
        a.webShare("3");
        assertTrue(TestEnv.idleUntil(() -> "shareBack(2)".equals(shadowOf(wv).getLastEvaluatedJavascript())));
    }

    @Test
    public void rewardPopupOpensRulesPage() throws Exception {
        TestEnv.login("1001");
        open("1");
        click(R.id.rl_left_reward);
        // The popup is fetched from the application shadow because the activity does not expose
        // it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(text(popup.getContentView(), R.id.tv_tip_reward).contains("本日阅读剩余奖励9次"));
        popup.getContentView().findViewById(R.id.tv_read_reward_rule).performClick();
        // Opening the rules closes the popup before starting WebActivity.
        assertFalse(popup.isShowing());
        Intent intent = shadowOf(a).getNextStartedActivity();
        WebActivity w = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity puts its WebView as the first child of baseLayout.
        WebView page = (WebView) ((ViewGroup) w.findViewById(R.id.baseLayout)).getChildAt(0);
        assertEquals("file:///android_asset/make_money_rule.html", page.getUrl());
        assertTrue(new String(w.getAssets().open("make_money_rule.html").readAllBytes(), "UTF-8").contains("阅读奖励规则"));
    }

    @Test
    public void pictureSetPagesWithCaptions() {
        // Type "5" with newsid 4 opens a picture set: the pager layout shows and the web layout is
        // hidden.
        open(Utils.intentToActivityInOpenClass("5", HOST + "newshow.php?newsid=4", RuntimeEnvironment.getApplication(), 1));
        assertEquals(View.VISIBLE, v(R.id.pic_newa_relat).getVisibility());
        assertEquals(View.GONE, v(R.id.web_news_linear).getVisibility());
        ViewPager pager = a.findViewById(R.id.pic_news_viewpager);
        assertTrue(TestEnv.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbouring pages as children in no fixed order, so page 2 is found by
        // its caption prefix.
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.news_size).startsWith("2/3")) page = pager.getChildAt(i);
        }
        assertEquals("2/3  图集:山城夜景", text(page, R.id.news_size));
        assertEquals("朝天门两江交汇", text(page, R.id.news_content));
        page.findViewById(R.id.viewpage_item_image).performClick();
        // Tapping the image hides the caption.
        assertEquals(View.GONE, page.findViewById(R.id.news_content).getVisibility());
    }

    @Test
    public void noBackLinkAsksBeforeLeaving() {
        // noback=1 is appended to the link's query, which makes back presses ask first.
        open("9&noback=1");
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After dismissing, tv_finish shows the same dialog instance again.
        dialog.dismiss();
        click(R.id.tv_finish);
        assertTrue(dialog.isShowing());
        assertEquals("确定要离开当前页面吗?", text(dialog.getWindow().getDecorView(), R.id.tvDialogMessage));
        assertFalse(a.isFinishing());
        // Only the right button of the confirm dialog finishes the activity.
        dialog.findViewById(R.id.btnRight).performClick();
        assertTrue(a.isFinishing());

        // Without noback, back finishes at once with no dialog.
        open("9");
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
