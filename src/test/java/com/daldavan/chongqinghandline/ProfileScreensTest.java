/*
 * Drives the profile sub-screens under Robolectric against the backend that TestEnv starts. Each
 * test checks what the screen shows and what lands in the backend's JSON database and in the
 * account PrefController stores. A test logs in a seeded user through TestEnv and opens a screen
 * in one of two ways: by clicking a home-screen view and building the intent that click queued, or
 * by building FragmentContainerActivity directly with a title_type extra. It then fills a form and
 * waits with TestEnv.idleUntil for the asynchronous reply. setUp prepares the backend and config
 * before any activity is built, and tearDown lets TestEnv settle the work still pending.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.SplashActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.CollectActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FeedBackActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.MessageCenterActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.QRCodeActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.SettingActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 个人中心的子页: 个人资料、邀请码、收徒、二维码、兑现金、消息、反馈、收藏、设置、积分商城
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * Backend handle from TestEnv; the feedback test reads its db to confirm what the server
     * stored.
     */
    private Backend mBackend;

    /**
     * Runs before every test, so each one gets its backend and configuration from TestEnv before
     * any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        mBackend = TestEnv.backend();
        TestEnv.config();
    }

    @After
    public void tearDown() {
        // Hands leftover asynchronous work to TestEnv.settle after each test, keeping late
        // callbacks from one test out of the next.
        TestEnv.settle();
    }

    /**
     * Performs a plain HTTP request and returns the whole response body as one string. A null post
     * sends a GET; a non-null post enables output, which makes HttpURLConnection send a POST with
     * a UTF-8 body.
     */
    private static String fetch(String url, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(post.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the entire
            // stream as one token; an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible before the live
     * instance is returned.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Pops the next activity intent recorded by the application shadow, so each call consumes one
     * queued start and yields null when none is queued.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The title_type extra selects which page FragmentContainerActivity shows; these tests use 8
     * for the invite page and 7 for cash exchange.
     */
    private static Intent type(int titleType) {
        return new Intent().putExtra("title_type", titleType);
    }

    /**
     * Also reads EditText form fields, since EditText extends TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Linear scan of the users array for a matching userId, returning the key's value as a string
     * (numeric cash 500 comes back as "500"), or null when no user matches.
     */
    private static String user(String userId, String key) {
        for (JsonElement e : Backend.start().db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userId").getAsString().equals(userId)) return u.get(key).getAsString();
        }
        return null;
    }

    /**
     * Sets the field text and then clicks the button, as a user would. The click handler runs
     * synchronously, so a local validation toast can be asserted right after.
     */
    private static void submit(Activity a, int field, String value, int button) {
        ((EditText) a.findViewById(field)).setText(value);
        a.findViewById(button).performClick();
    }

    @Test
    public void personalInfoSavedAndShownOnProfile() {
        // Opens the info page from the home avatar, picks female and renames the user. The server
        // record, the stored account and the name shown on home must all change.
        TestEnv.login("1001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.riv_head_pic).performClick();
        // The avatar click only queues an intent; start() builds the page from it.
        FragmentContainerActivity info = start(FragmentContainerActivity.class, next());
        assertEquals("个人资料", text(info, R.id.tvTitle));
        assertEquals("山城小王", text(info, R.id.et_form));
        info.findViewById(R.id.rb_female).performClick();
        submit(info, R.id.et_form, "渝中小张", R.id.btn_form_submit);
        // The page finishes only once the save reply arrives, so the test waits for isFinishing
        // instead of asserting at once.
        assertTrue(TestEnv.idleUntil(info::isFinishing));
        // Name and sex are joined into one string: the new name followed by sex code 2, the same
        // code the stored account holds after choosing female.
        assertEquals("渝中小张2", user("1001", "userName") + user("1001", "sex"));
        assertEquals("2", PrefController.getAccount().getBody().sex);
        // Cycling home through pause and resume is what lets it pick up the new name; the label
        // changes only after idling.
        home.pause().resume();
        assertTrue(TestEnv.idleUntil(() -> text(home.get(), R.id.tv_user_name).equals("渝中小张")));
    }

    @Test
    public void scannedInviteCodeBindsTeacher() {
        TestEnv.login("1003");
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.ivActionRight3).performClick();
        Intent scan = next();
        // Feeds the scan back to home as if the capture activity returned RESULT_OK with the app
        // prefix followed by the invite code.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", home.getString(R.string.prefix) + "CQ1001"));
        FragmentContainerActivity set = start(FragmentContainerActivity.class, next());
        assertEquals("填写邀请码", text(set, R.id.tvTitle));
        assertEquals("CQ1001", text(set, R.id.et_form));
        // Empty input is refused with a toast before the form is accepted.
        submit(set, R.id.et_form, "", R.id.btn_form_submit);
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        submit(set, R.id.et_form, "CQ1001", R.id.btn_form_submit);
        assertTrue(TestEnv.idleUntil(set::isFinishing));
        assertEquals("CQ1001", user("1003", "teacher"));
        assertEquals("CQ1001", PrefController.getAccount().getBody().teacher);
        // Once a teacher is bound, the scan button shows a refusal toast instead of opening the
        // scanner.
        home.findViewById(R.id.ivActionRight3).performClick();
        assertEquals("您已经有一个师傅啦，不能贪心哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitePageListsDisciples() {
        TestEnv.login("1001");
        // title_type 8 opens the invite page, which shows the user's own code and loads the
        // disciples list asynchronously.
        FragmentContainerActivity page = start(FragmentContainerActivity.class, type(8));
        assertEquals("我的邀请码: CQ1001", text(page, R.id.tv_my_invite));
        ListView list = page.findViewById(R.id.lv_disciples);
        // User 1001 has one disciple in the seed data, so the adapter count reaches 1 once the
        // reply arrives.
        assertTrue(TestEnv.idleUntil(() -> list.getAdapter().getCount() == 1));
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("江北阿美"));
    }

    @Test
    public void qrCodeDecodesToPrefixAndCode() throws Exception {
        TestEnv.login("1001");
        HomeActivity home = start(HomeActivity.class, new Intent());
        // On home, tv_income_detail is the view that leads to the QR code page.
        home.findViewById(R.id.tv_income_detail).performClick();
        Activity qr = start(QRCodeActivity.class, next());
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer converts luminance to black and white before QRCodeReader locates and
        // decodes the symbol; decode throws when no code is found, failing the test.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals(qr.getString(R.string.prefix) + "CQ1001", decoded);
        assertEquals("我的邀请码: CQ1001", text(qr, R.id.tv_qrcode));
    }

    @Test
    public void exchangeCashWithinAndBeyondBalance() {
        TestEnv.login("1001");
        // title_type 7 opens cash exchange. The balance is stored in cents (500) and shown in yuan
        // (5.00元).
        FragmentContainerActivity cash = start(FragmentContainerActivity.class, type(7));
        assertEquals("可提现零钱: 5.00元", text(cash, R.id.tv_form_info));
        // 10 yuan exceeds the 5.00 balance, so the server answers 零钱不足 and the stored 500 stays
        // untouched.
        submit(cash, R.id.et_form, "10", R.id.btn_form_submit);
        assertTrue(TestEnv.idleUntil(() -> "零钱不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("500", user("1001", "cash"));
        // 2.5 yuan is 250 cents: 500 minus 250 leaves 250, which the label then shows as 2.50元.
        submit(cash, R.id.et_form, "2.5", R.id.btn_form_submit);
        assertTrue(TestEnv.idleUntil(() -> text(cash, R.id.tv_form_info).equals("可提现零钱: 2.50元")));
        assertEquals("250", user("1001", "cash"));
    }

    @Test
    public void messageCenterListsMessages() {
        TestEnv.login("1001");
        MessageCenterActivity a = start(MessageCenterActivity.class, new Intent());
        // The message list is the first child of baseLayout. Its adapter is set only after the
        // reply, so the count is read after waiting.
        ListView list = (ListView) ((ViewGroup) a.findViewById(R.id.baseLayout)).getChildAt(0);
        assertTrue(TestEnv.idleUntil(() -> list.getAdapter() != null));
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("签到提醒"));
    }

    @Test
    public void feedbackNeedsTextAndIsStored() {
        // No login here, because feedback needs only text. A lone space is refused just like empty
        // text.
        FeedBackActivity a = start(FeedBackActivity.class, new Intent());
        submit(a, R.id.et_feedback, " ", R.id.btn_feedback);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_contact)).setText("13800000009");
        submit(a, R.id.et_feedback, "字太小", R.id.btn_feedback);
        assertTrue(TestEnv.idleUntil(a::isFinishing));
        assertEquals("感谢您的反馈!", ShadowToast.getTextOfLatestToast());
        // The stored feedback is checked through the backend db rendered as JSON text.
        assertTrue(mBackend.db.get("feedbacks").toString().contains("字太小"));
    }

    @Test
    public void collectInDetailThenOpenFromCollections() {
        TestEnv.login("1003");
        // Opens news id 5 through the same Utils helper the app uses to build the detail intent.
        Activity detail = start(NewsDetailActivity.class,
                Utils.intentToActivityInOpenClass("1", "http://news.example/1022/newshow.php?newsid=5", RuntimeEnvironment.getApplication(), 1));
        WebView wv = detail.findViewById(R.id.wvNewsDetail);
        // Waits until the article has been loaded into the WebView as data with a base URL.
        assertTrue(TestEnv.idleUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null));
        // WebView 报告页面开始加载 (Robolectric 的 WebView 不会自己报告)
        shadowOf(wv).getWebViewClient().onPageStarted(wv, shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl, null);
        ImageView star = detail.findViewById(R.id.ivCollect);
        // The reward count turning visible marks the page as ready; until the star is clicked it
        // shows the unchecked resource.
        assertTrue(TestEnv.idleUntil(() -> detail.findViewById(R.id.ctv_left_reward_count).getVisibility() == View.VISIBLE));
        assertEquals(R.mipmap.ic_star_uncheck_hui, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        // The icon switches to ic_star_checked only after idling, so the test waits for it.
        assertTrue(TestEnv.idleUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.ic_star_checked));
        CollectActivity collects = start(CollectActivity.class, new Intent());
        ListView list = (ListView) ((ViewGroup) collects.findViewById(R.id.baseLayout)).getChildAt(0);
        assertTrue(TestEnv.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // Clicking the item starts a detail screen with the Collect as serializable extra collect;
        // id 5 matches newsid=5 in the opened URL.
        shadowOf(list).performItemClick(0);
        CollectModel.CollectBody.Collect c = (CollectModel.CollectBody.Collect) next().getSerializableExtra("collect");
        assertEquals("5", c.id);
        assertEquals("山城马拉松开始报名", c.title);
    }

    @Test
    public void settingsAutoPlayLogoAndLogout() {
        TestEnv.login("1001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        SettingActivity s = start(SettingActivity.class, new Intent());
        // Checking auto play stores zdbf under Video_cache/videoIsFirst, and unchecking it
        // replaces that value.
        s.findViewById(R.id.cb_auto_play).performClick();
        assertEquals("zdbf", PrefController.loadParam("Video_cache", "videoIsFirst"));
        s.findViewById(R.id.cb_auto_play).performClick();
        assertFalse("zdbf".equals(PrefController.loadParam("Video_cache", "videoIsFirst")));
        // With the logo option on, the next SplashActivity start swaps the enabled launcher
        // component: the .ui.activity.test alias becomes enabled and SplashActivity disabled.
        s.findViewById(R.id.cb_change_logo).performClick();
        start(SplashActivity.class, new Intent());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(pkg, pkg + ".ui.activity.test")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(pkg, SplashActivity.class.getName())));
        s.findViewById(R.id.cb_change_logo).performClick(); // 恢复默认 (SplashActivity.changelogo 是静态的)
        assertEquals("", PrefController.loadParam("Change_Logo", "change_logo"));
        // Logout finishes settings at once. After home resumes it shows the login area and hides
        // the logged-in block.
        s.findViewById(R.id.btn_logout).performClick();
        assertTrue(s.isFinishing());
        home.pause().resume();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.login_Relat).getVisibility());
        assertEquals(View.GONE, home.get().findViewById(R.id.logined_linear).getVisibility());
    }

    @Test
    public void pointsShopOpensWithKey() throws Exception {
        // The points-shop entry on home opens WebActivity with a link that carries a key.
        TestEnv.login("1001");
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.rl_mark).performClick();
        Intent web = next();
        assertTrue(web.getComponent().getClassName().endsWith("WebActivity"));
        String link = web.getStringExtra("link");
        // The page served for the link greets the user by name with the points balance.
        assertTrue(fetch(link, null).contains("山城小王, 您有120"));
        // Inserting x after key= changes the key value, and the server must answer 验证失败.
        assertTrue(fetch(link.replace("key=", "key=x"), null).contains("验证失败"));
    }
}
