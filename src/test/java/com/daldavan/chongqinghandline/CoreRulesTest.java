/*
 * Pins the PrefController and Utils behaviour the screens rely on. It covers settings defaults and
 * round trips, the list index check, and the query parameters added to detail links. It also
 * covers relative time labels and text sizes scaled by the stored textSize level. PrefController
 * state written in one step is read back by the Utils calls that follow, so the order of steps
 * inside each test matters.
 */
package com.daldavan.chongqinghandline;

import android.net.Uri;

import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * PrefController / Utils rules the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void settingsDefaultToEmptyAndNoAccount() {
        // Nothing has been stored yet, so a missing string reads as empty, a missing int as 0 and
        // the account as null.
        assertEquals("", PrefController.loadParam("config", "textSize"));
        assertEquals(0, PrefController.loadIntParam("config", "count"));
        assertNull(PrefController.getAccount());
        PrefController.storageParam("config", "count", 3);
        PrefController.storageParam("City_cache", "mAreaFlag", "2");
        assertEquals(3, PrefController.loadIntParam("config", "count"));
        assertEquals("2", PrefController.loadParam("City_cache", "mAreaFlag"));
    }

    @Test
    public void checkCollectTellsWhetherTheIndexExists() {
        // checkCollect is true only when the index is inside the list: null and empty lists give
        // false, index 2 is valid for three items but not for two.
        assertFalse(Utils.checkCollect(null, 0));
        assertFalse(Utils.checkCollect(Collections.emptyList(), 0));
        assertTrue(Utils.checkCollect(Arrays.asList("a", "b", "c"), 2));
        assertFalse(Utils.checkCollect(Arrays.asList("a", "b"), 2));
    }

    @Test
    public void addUriParamsAddsUserDeviceAndTextSize() {
        // With no stored account and false passed, only the device id is added; the existing
        // newsid query is kept.
        Uri plain = Uri.parse(Utils.addUriParams("http://news.example/1022/detail.php?newsid=7", false));
        assertEquals("7", plain.getQueryParameter("newsid"));
        assertEquals(Utils.getDeviceId(), plain.getQueryParameter("did"));
        assertNull(plain.getQueryParameter("userid"));
        assertNull(plain.getQueryParameter("textSize"));

        // Stores an account whose body.userId is 42, so the next link gains userid=42 alongside
        // the stored textSize 3.
        PrefController.storageAccount(GsonUtil.fromJson("{\"body\":{\"userId\":\"42\"}}", UserModel.class));
        PrefController.storageParam("config", "textSize", "3");
        Uri detail = Uri.parse(Utils.addUriParams("http://news.example/1022/detail.php?newsid=7", true));
        assertEquals("42", detail.getQueryParameter("userid"));
        assertEquals("3", detail.getQueryParameter("textSize"));
    }

    @Test
    public void pastTimeIsTold() {
        // getPastTime takes epoch seconds as a string, so milliseconds are divided by 1000 here.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", Utils.getPastTime(String.valueOf(now)));
        // 300 s gives 5 minutes, 7200 s gives 2 hours and 3 × 86400 s gives 3 days; zero elapsed
        // seconds reads 刚刚.
        assertEquals("5分钟前", Utils.getPastTime(String.valueOf(now - 300)));
        assertEquals("2小时前", Utils.getPastTime(String.valueOf(now - 7200)));
        assertEquals("3天前", Utils.getPastTime(String.valueOf(now - 3 * 86400)));
        // A timestamp this old falls back to a plain yyyy-MM-dd date; getDateToString needs
        // milliseconds, hence 1000000000 seconds becomes 1000000000000.
        assertEquals(Utils.getDateToString(1000000000000L, "yyyy-MM-dd"), Utils.getPastTime("1000000000"));
    }

    @Test
    public void regulationsSpFollowsTheTextSizeSetting() {
        // The baseline is taken with textSize unset, and level "1" must give the same value.
        float standard = Utils.getRegulationsSP(R.dimen.text_title, 2);
        PrefController.storageParam("config", "textSize", "1");
        assertEquals(standard, Utils.getRegulationsSP(R.dimen.text_title, 2), 0.01f);
        PrefController.storageParam("config", "textSize", "0");
        // With step 2, the offset is (level − 1) × 2: level 0 gives −2 and level 3 gives (3 − 1) ×
        // 2 = +4.
        assertEquals(standard - 2, Utils.getRegulationsSP(R.dimen.text_title, 2), 0.01f);
        PrefController.storageParam("config", "textSize", "3");
        assertEquals(standard + 4, Utils.getRegulationsSP(R.dimen.text_title, 2), 0.01f);
    }
}
