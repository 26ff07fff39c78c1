/*
 * Robolectric tests of the profile tab of HomeActivity, checked through its views and through the
 * Backend's JSON db. Each test opens the tab with home(), which keeps the controller in mHome so
 * the activity can later be paused and resumed to reload the account. Logins come from clicking
 * through LoginActivity, from the Weibo button, from a simulated WeChat reply, or directly from
 * TestEnv.login before the screen is built. Asynchronous replies are awaited with
 * TestEnv.idleUntil, and tests seed server state by editing user records in place.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.WebActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.*;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.widget.MyGridView;
import com.daldavan.chongqinghandline.utils.widget.bottombar.BottomBarLayout;
import com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.chongqinghandline.utils.widget.ticker.TickerView;
import com.daldavan.chongqinghandline.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * 个人中心 (首页第 4 页): 未登录/已登录、手机号登录、微博与微信登录、图标、签到、抽奖
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private Backend mBackend;
    private ActivityController<HomeActivity> mHome;

    @Before
    public void setUp() {
        mBackend = TestEnv.backend();
        TestEnv.config();
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    private HomeActivity home() {
        // setup() takes the activity through create, start and resume before the tab click; index
        // 3 is the fourth bottom item, the profile page.
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
        ((BottomBarLayout) mHome.get().findViewById(R.id.bottom_bar_main)).getBottomItem(3).performClick();
        return mHome.get();
    }

    private static Intent next() {
        // Each call consumes one recorded start from the application, so it must be called once
        // per click that starts an activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Gold and cash are TickerViews read through the library's getText; any other id must be a
        // TextView, or the cast throws.
        return v instanceof TickerView ? ((TickerView) v).getText() : ((TextView) v).getText().toString();
    }

    private static JsonObject user(String userId) {
        // Returns the stored JsonObject itself, not a copy, so addProperty or remove on the result
        // edits the db in place; returns null when no user has the id.
        for (com.google.gson.JsonElement e : Backend.start().db.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String account() {
        UserModel u = PrefController.getAccount();
        return u == null ? null : u.getBody().userId;
    }

    @Test
    public void loggedOutShowsLoginBlockAndZeros() {
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.login_Relat).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.logined_linear).getVisibility());
        // Ticker values carry no unit, while both cash fields show two decimals and 元.
        assertEquals("0", text(home, R.id.tick_gold));
        assertEquals("0.00元", text(home, R.id.tick_cash));
        assertEquals("0.00元", text(home, R.id.tick_all_income));
        // While logged out, the lucky-draw tap shows a hint toast and starts LoginActivity instead
        // of opening its popup.
        home.findViewById(R.id.yunqi).performClick();
        assertEquals("听说登录之后,手气会变得超好哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void phoneLoginThenProfileShowsUserInfo() {
        HomeActivity home = home();
        home.findViewById(R.id.ctv_login).performClick();
        // Robolectric only records the start, so the Intent is replayed into a real LoginActivity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
        // With the phone field empty, the click shows a toast at once, before any request.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("000000");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password must bring up the server's error toast and store nothing.
        assertTrue(TestEnv.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(account());
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(TestEnv.idleUntil(login::isFinishing));
        assertEquals("1001", account());
        // Pausing and resuming the home screen makes the profile page show the account stored by
        // the login.
        mHome.pause().resume();
        assertTrue(TestEnv.idleUntil(() -> text(home, R.id.tv_user_name).equals("山城小王")));
        assertEquals(View.VISIBLE, home.findViewById(R.id.logined_linear).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.login_Relat).getVisibility());
        assertEquals("邀请码:CQ1001>", text(home, R.id.tv_user_invite));
        assertEquals("120", text(home, R.id.tick_gold));
        assertEquals("5.00元", text(home, R.id.tick_cash));
        assertEquals("12.00元", text(home, R.id.tick_all_income));
        // 下拉刷新: 回复到了转圈停下
        user("1001").addProperty("integral", 150);
        PullRefreshLayout refresh = home.findViewById(R.id.refresh_layout_profile);
        refresh.autoRefresh();
        assertTrue(TestEnv.idleUntil(() -> "150".equals(text(home, R.id.tick_gold))));
        // Reads PullRefreshLayout's private mRefreshing by name, so renaming that field breaks
        // this line at run time, not at compile time.
        assertFalse(ReflectionHelpers.getField(refresh, "mRefreshing"));
    }

    @Test
    public void teacherKeptOnlyIfInviteCodeKnown() {
        TestEnv.login("1002");
        // CQ1003 is a known invite code and is kept as teacher; CQ9999 matches none, and after the
        // reload the stored teacher becomes null.
        user("1002").addProperty("teacher", "CQ1003");
        home();
        assertTrue(TestEnv.idleUntil(() -> "CQ1003".equals(PrefController.getAccount().getBody().teacher)));
        user("1002").addProperty("teacher", "CQ9999");
        mHome.pause().resume();
        assertTrue(TestEnv.idleUntil(() -> PrefController.getAccount().getBody().teacher == null));
    }

    @Test
    public void iconsFromServerOpenTheirScreens() {
        TestEnv.login("1001");
        JsonArray entries = mBackend.db.getAsJsonObject("myConf").getAsJsonArray("listInfo");
        // Appends copies of the first five entries twelve times, with i % 5 cycling from 0 to 4:
        // five entries become 17, and the grid row the adapter puts at position 2 makes 18 rows.
        for (int i = 0; i < 12; i++) entries.add(entries.get(i % 5).deepCopy());
        HomeActivity home = home();
        ListView list = home.findViewById(R.id.fp3_listview);
        assertTrue(TestEnv.idleUntil(() -> list.getAdapter().getCount() == 18));
        // 一行行滚下去, 复用的行按各自条目显示 (活动专区只显示大图)
        for (int p = 0; p < 18; p++) {
            list.setSelection(p);
            // Idles the main looper so the list lays out the new selection before its children are
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getFirstVisiblePosition() + i;
                // Position 2 is the grid row, which has no entry of its own, so rows after it map
                // to entry position - 1.
                if (position == 2) continue;
                // listOrImg "0" marks a big-image entry. Such a row must show only the big image,
                // and any other row only the list layout, even when a recycled view last held the
                // other kind.
                boolean big = "0".equals(entries.get(position < 2 ? position : position - 1).getAsJsonObject().get("listOrImg").getAsString());
                assertEquals(big, list.getChildAt(i).findViewById(R.id.pll_bigImage).getVisibility() == View.VISIBLE);
                assertEquals(!big, list.getChildAt(i).findViewById(R.id.pll_linear).getVisibility() == View.VISIBLE);
            }
        }
        // List positions paired with the screens they start; 2 is left out because it is the grid
        // row.
        Object[][] rows = {{0, CollectActivity.class}, {1, MessageCenterActivity.class}, {3, WebActivity.class},
                {4, FeedBackActivity.class}, {5, SettingActivity.class}};
        for (Object[] row : rows) {
            list.performItemClick(null, (Integer) row[0], 0);
            assertEquals(((Class<?>) row[1]).getName(), next().getComponent().getClassName());
        }
        // The grid row is built fresh from the adapter, so its cells can be clicked whatever the
        // scroll position.
        MyGridView grid = list.getAdapter().getView(2, null, list).findViewById(R.id.plg_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(8, next().getIntExtra("title_type", 0));
        grid.performItemClick(null, 1, 0);
        assertEquals("CQ1001", next().getStringExtra("link"));
        grid.performItemClick(null, 2, 0);
        assertEquals(7, next().getIntExtra("title_type", 0));
        grid.performItemClick(null, 3, 0);
        Intent web = next();
        assertEquals("http://m.chncpa.org", web.getStringExtra("link"));
        assertEquals("国家大剧院", web.getStringExtra("title"));
    }

    @Test
    public void weiboLoginKnownUser() {
        HomeActivity home = home();
        // User 1002 still has its microBlog id here, so login completes without a code prompt.
        home.findViewById(R.id.WB_login).performClick();
        assertTrue(TestEnv.idleUntil(() -> account() != null));
        assertEquals("1002", account());
        assertTrue(PrefController.getAccount().getBody().isThirdLogin);
        assertTrue(TestEnv.idleUntil(() -> text(home, R.id.tv_user_name).equals("江北阿美")));
    }

    @Test
    public void weiboLoginNewUserNeedsCode() {
        // Without microBlog the Weibo id is unknown, so a verification-code dialog appears;
        // logging in through it creates user 1004 bound to weibo_uid_1.
        user("1002").remove("microBlog");
        HomeActivity home = home();
        home.findViewById(R.id.WB_login).performClick();
        assertTrue(TestEnv.idleUntil(() -> codeDialog() != null));
        Dialog dialog = codeDialog();
        dialog.findViewById(R.id.btnRight).performClick();
        // An empty code only shows a toast; the dialog stays open for a second try.
        assertEquals("您输入的验证码为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_verification)).setText("3721");
        dialog.findViewById(R.id.btnRight).performClick();
        assertTrue(TestEnv.idleUntil(() -> account() != null));
        assertEquals("1004", account());
        assertEquals("weibo_uid_1", user("1004").get("microBlog").getAsString());
        assertFalse(dialog.isShowing());
    }

    private static Dialog codeDialog() {
        // Picks the showing dialog that holds the code field, skipping the progress dialog that
        // ShadowDialog also records.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.et_verification) != null) return d;
        return null;
    }

    /** 像微信那样把授权结果发回 wxapi.WXEntryActivity */
    private WXEntryActivity wechatAnswers(int errCode, String code) {
        // Builds the auth response, serialises it into a bundle and sends it through the SDK's
        // MMessageActV2, so WXEntryActivity receives it by its real intent path.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wx_login";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The SDK must accept the message and start an activity, which the next lines require to
        // be WXEntryActivity before building it.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent intent = next();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void wechatLoginThroughEntryActivity() {
        home().findViewById(R.id.WX_login).performClick();
        // A cancel carries no code; the entry activity must finish at once without any request.
        WXEntryActivity cancelled = wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(cancelled.isFinishing());
        // The backend must resolve code1003 through token and profile to the registered user 1003,
        // so no code prompt appears.
        WXEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK, "code1003");
        assertTrue(TestEnv.idleUntil(entry::isFinishing));
        assertEquals("1003", account());
        assertTrue(PrefController.getAccount().getBody().isThirdLogin);
    }

    @Test
    public void checkInOncePerDay() {
        TestEnv.login("1001");
        HomeActivity home = home();
        home.findViewById(R.id.qiandao).performClick();
        // Right after the tap, the latest dialog is the progress dialog of the check-in request.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(TestEnv.idleUntil(() -> popup() != null && popup().isShowing()));
        assertFalse(progress.isShowing());
        View v = popup().getContentView();
        assertEquals("签到成功,获得10金币", ((TextView) v.findViewById(R.id.tv_check_msg)).getText().toString());
        assertEquals("再连续签到6天可获得礼包", ((TextView) v.findViewById(R.id.tv_check_gift)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.tv_check_desc)).getText().toString().startsWith("每日签到可得10金币"));
        // The starting 120 plus the 10-coin reward gives 130.
        assertEquals(130, user("1001").get("integral").getAsInt());
        // A second tap on the same day is refused with a toast, and integral stays at 130.
        home.findViewById(R.id.qiandao).performClick();
        assertTrue(TestEnv.idleUntil(() -> "今天已经签过到了,请明天再来!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(130, user("1001").get("integral").getAsInt());
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void luckyDrawChangesGold() {
        TestEnv.login("1001");
        HomeActivity home = home();
        home.findViewById(R.id.yunqi).performClick();
        View v = popup().getContentView();
        TextView result = v.findViewById(R.id.tv_luck_result);
        v.findViewById(R.id.btn_luck_draw).performClick();
        assertTrue(TestEnv.idleUntil(() -> result.getText().length() > 0));
        String msg = result.getText().toString();
        // The prize is the digits of a win message, or 0 on a miss; a win of 30 gives 120 - 10 +
        // 30 = 140, with each draw costing 10.
        int prize = msg.startsWith("恭喜您抽中") ? Integer.parseInt(msg.replaceAll("\\D", "")) : 0;
        assertTrue(msg, prize > 0 || msg.startsWith("很遗憾"));
        assertEquals(120 - 10 + prize, user("1001").get("integral").getAsInt());
    }
}
