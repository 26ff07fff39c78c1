/*
 * Static helpers shared across the app. They cover network and screen queries on the application
 * context, a login gate that shows a toast and opens the login screen, and device-id and
 * URL-parameter building for in-app web pages. They also scale text by the stored 0-3 level,
 * format relative and plain times, parse JSON, mark the user's channels from a server reply,
 * compute MD5 hex digests and launch an APK install. Several helpers read the same stored
 * preferences: the account, the config textSize level and the config deviceId fallback.
 * addUriParams builds on getDeviceId and getTextSizeLevel, and initChannel builds on toJson and
 * ChannelManage.
 */
package com.daldavan.chongqinghandline.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.LoginActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.ui.activity.WebActivity;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;

import org.json.JSONObject;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 常用工具
 */
public class Utils {

    /**
     * Every helper without a Context parameter reads resources and services through the
     * application context, so callers need not pass one.
     */
    private static Context context() {
        return PekingApplication.getPekingAppContext();
    }

    /**
     * Returns false when the service is unavailable, when there is no active network, or when the
     * network exists but is not yet connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28.
     */
    public static int dip2px(float dp) {
        return (int) (dp * context().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return 屏幕宽、高 (像素)
     */
    public static float[] getDensity() {
        // Values come from the current display metrics, so width and height swap when the
        // orientation changes.
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return new float[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * @return 集合不为空且含有下标 index 的元素
     */
    public static boolean checkCollect(Collection<?> collection, int index) {
        // Guards get(index): for a list of 3, index 2 passes and index 3 fails.
        return collection != null && collection.size() > index;
    }

    /**
     * 已登录返回 true; 否则提示 msg 并打开登录页
     */
    public static boolean checkLogin(Context context, String msg) {
        // A stored account is the only login test. Returning false after LoginActivity starts lets
        // the caller simply drop its action.
        if (PrefController.getAccount() != null) return true;
        ToastCtrl.getInstance().showToast(0, msg);
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    public static boolean checkLogin(Context context) {
        return checkLogin(context, "请您先登录");
    }

    /**
     * 设备标识: ANDROID_ID, 没有时用首次生成并保存的 UUID
     */
    public static String getDeviceId() {
        // ANDROID_ID is preferred. The UUID fallback is created once, stripped of hyphens to 32
        // hex characters, and stored under config/deviceId so later calls return the same value.
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils.isEmpty(id)) return id;
        id = PrefController.loadParam("config", "deviceId");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            PrefController.storageParam("config", "deviceId", id);
        }
        return id;
    }

    /**
     * 给 app 内打开的网页地址加上用户参数: userid (已登录时)、did; withTextSize 时再加 textSize (字号设置 0-3)
     */
    public static String addUriParams(String url, boolean withTextSize) {
        // Null or empty URLs are returned as they are.
        if (StringUtils.isEmpty(url)) return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        UserModel account = PrefController.getAccount();
        // appendQueryParameter encodes each value and adds it after any existing query, so a?id=5
        // becomes a?id=5&userid=…&did=…, with &textSize=… added when requested.
        if (account != null) builder.appendQueryParameter("userid", account.getBody().userId);
        builder.appendQueryParameter("did", getDeviceId());
        if (withTextSize) builder.appendQueryParameter("textSize", String.valueOf(getTextSizeLevel()));
        return builder.build().toString();
    }

    /**
     * @return 网页地址要求离开前确认 (参数 noback=1)
     */
    public static boolean isNoBack(String url) {
        // Only the exact value "1" counts; noback=true or a missing parameter gives false.
        return !StringUtils.isEmpty(url) && "1".equals(Uri.parse(url).getQueryParameter("noback"));
    }

    /**
     * 按 openClass 打开内容: 2 活动、3 外链在网页中打开, 其余 (1 资讯、5 图集、6 专题…) 在详情页打开
     *
     * @return 地址为空时 null
     */
    public static Intent intentToActivityInOpenClass(String openClass, String link, Context context, int titleType) {
        if (StringUtils.isEmpty(link)) return null;
        // Type 3 links go out unchanged and only type 2 links get the user parameters. A null or
        // unknown openClass falls through to the detail page, which receives the type as an extra.
        if ("2".equals(openClass) || "3".equals(openClass)) {
            return new Intent(context, WebActivity.class).putExtra("link", "3".equals(openClass) ? link : addUriParams(link, false));
        }
        return new Intent(context, NewsDetailActivity.class)
                .putExtra("link", link)
                .putExtra("title_type", titleType)
                .putExtra("openclass", openClass);
    }

    /**
     * @return 字号设置 0-3, 默认 1 (标准)
     */
    private static int getTextSizeLevel() {
        String value = PrefController.loadParam("config", "textSize");
        // Requires a single digit from 0 to 3; an empty value or an out-of-range value such as "5"
        // falls back to 1.
        return value.matches("[0-3]") ? Integer.parseInt(value) : 1;
    }

    /**
     * 按字号设置调整字体大小: 标准 (1) 为 dimen 的大小, 每级增减 step
     *
     * @return sp
     */
    public static float getRegulationsSP(int dimenRes, int step) {
        // Converts the px dimension back to sp with scaledDensity, then shifts it by (level - 1)
        // steps: a 16sp dimen with step 2 gives 14 at level 0 and 20 at level 3.
        float sp = context().getResources().getDimension(dimenRes) / context().getResources().getDisplayMetrics().scaledDensity;
        return sp + (getTextSizeLevel() - 1) * step;
    }

    /**
     * @param seconds 时间戳 (秒)
     * @return 如 刚刚、5分钟前、3小时前、2天前, 更早为日期
     */
    public static String getPastTime(String seconds) {
        // Seconds are scaled to milliseconds. A value that parses to 0 lies decades in the past
        // and ends as a date.
        long time = NumberUtils.parseLong(seconds, 0L) * 1000;
        long past = (System.currentTimeMillis() - time) / 1000;
        if (past < 60) return "刚刚";
        // Integer division truncates, so 119 seconds gives 1分钟前 and 86399 seconds gives 23小时前.
        if (past < 3600) return past / 60 + "分钟前";
        if (past < 86400) return past / 3600 + "小时前";
        // Up to 29 days are shown in days; 30 days or more switch to yyyy-MM-dd.
        if (past < 86400 * 30) return past / 86400 + "天前";
        return getDateToString(time, "yyyy-MM-dd");
    }

    public static String getDateToString(long millis, String pattern) {
        // A new formatter is built on each call, so calls from different threads share no
        // formatter state. Locale.CHINA fixes the symbols used.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getChatTime2(long millis, String pattern) {
        return getDateToString(millis, pattern);
    }

    public static String getNowDate() {
        return getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static String getNowTime() {
        return getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * @return 解析失败时 null
     */
    public static JSONObject toJson(String json) {
        try {
            // Any parse failure ends in null, so callers test for null instead of catching.
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用 getInterest 的回复 (body.infos: 用户频道名, 逗号分隔) 标出用户频道, 其余为其他频道
     */
    public static void initChannel(String response) {
        JSONObject json = toJson(response);
        // An unparseable reply, a missing head or body, or a non-zero error_code leaves the stored
        // channels unchanged; an empty infos does too.
        if (json == null || json.optJSONObject("head") == null || json.optJSONObject("head").optInt("error_code") != 0
                || json.optJSONObject("body") == null) return;
        String infos = json.optJSONObject("body").optString("infos");
        if (infos.isEmpty()) return;
        // Names are compared exactly, without trimming: "a,b" matches channels named a and b, but
        // "a, b" does not match b.
        List<String> names = Arrays.asList(infos.split(","));
        List<Channel> channels = ChannelManage.getManage().getAllChannel();
        for (Channel channel : channels) {
            // Every channel gets an explicit "1" or "0", so saveChannel keeps these values and
            // does not merge them with the stored ones.
            channel.selected = names.contains(channel.name) ? "1" : "0";
        }
        ChannelManage.getManage().saveChannel(channels);
    }

    public static String MD5(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            // %02x prints each signed byte as two lowercase hex digits (a byte of -1 becomes ff),
            // giving 32 characters for the 16-byte digest.
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure returns an empty string instead of throwing.
            return "";
        }
    }

    public static void installApk(Context context, File apk) {
        // From Android N on, file URIs cannot be passed to other apps. The APK therefore goes
        // through a FileProvider whose authority is the package name plus .fileprovider, and that
        // authority has to match a provider declared for the app.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
