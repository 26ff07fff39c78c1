package com.daldavan.chongqinghandline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.model.ChannelConfigModel;
import com.daldavan.chongqinghandline.model.UserModel;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 本地设置 (SharedPreferences): file 为文件名, key 为键
 */
public class PrefController {

    public static SharedPreferences sharedPref(String file) {
        return PekingApplication.getPekingAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的值, 没有时为 ""
     */
    public static String loadParam(String file, String key) {
        return sharedPref(file).getString(key, "");
    }

    public static int loadIntParam(String file, String key) {
        return sharedPref(file).getInt(key, 0);
    }

    public static void storageParam(String file, String key, String value) {
        sharedPref(file).edit().putString(key, value).apply();
    }

    public static void storageParam(String file, String key, int value) {
        sharedPref(file).edit().putInt(key, value).apply();
    }

    /**
     * 以 JSON 保存对象
     */
    public static void storageObject(Object object, String file, String key) {
        storageParam(file, key, GsonUtil.toJson(object));
    }

    /**
     * @return 登录的账号, null 为未登录
     */
    public static UserModel getAccount() {
        String json = loadParam("account", "user");
        return json.isEmpty() ? null : GsonUtil.fromJson(json, UserModel.class);
    }

    /**
     * @param account null 为退出登录
     */
    public static void storageAccount(UserModel account) {
        if (account == null) sharedPref("account").edit().remove("user").apply();
        else storageObject(account, "account", "user");
    }

    /**
     * @return 启动时取得的配置 (频道、区县、积分名称等), 没有时为 null
     */
    public static ChannelConfigModel getConfig() {
        String json = loadParam("config", "channel_config");
        return json.isEmpty() ? null : GsonUtil.fromJson(json, ChannelConfigModel.class);
    }

    public static void storageConfig(ChannelConfigModel config) {
        storageObject(config, "config", "channel_config");
    }

    /**
     * 记下用户读过的新闻标签 (逗号分隔, 不重复, 新的在前)
     */
    public static void storeUserReadTags(String userId, String tagNames) {
        Set<String> tags = new LinkedHashSet<>();
        for (String tag : TextUtils.concat(tagNames, ",", loadParam("user_read_tags", userId)).toString().split(",")) {
            if (!tag.trim().isEmpty()) tags.add(tag.trim());
        }
        storageParam("user_read_tags", userId, TextUtils.join(",", tags));
    }

    /**
     * @return 积分的名称 (配置中的 inteName)
     */
    public static String getUnit() {
        ChannelConfigModel config = getConfig();
        return config == null || config.getBody() == null || TextUtils.isEmpty(config.getBody().inteName)
                ? "积分" : config.getBody().inteName;
    }
}
