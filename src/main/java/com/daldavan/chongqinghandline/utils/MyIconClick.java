package com.daldavan.chongqinghandline.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldavan.chongqinghandline.ui.activity.WebActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.CollectActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FeedBackActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.MessageCenterActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.QRCodeActivity;
import com.daldavan.chongqinghandline.ui.activity.profile.SettingActivity;

/**
 * 个人中心图标的点击：按 openWay 打开对应页面
 * (1 我的收藏, 2 消息中心, 3 意见反馈, 4 设置, 5 邀请好友, 6 我的二维码, 7 兑现金, 其它为网页 webLink)
 */
public class MyIconClick {

    public void iconClick(Context context, int openWay, String text, String webLink) {
        Intent intent;
        switch (openWay) {
            case 1:
                if (!Utils.checkLogin(context, "请您先登录")) return;
                intent = new Intent(context, CollectActivity.class);
                break;
            case 2:
                intent = new Intent(context, MessageCenterActivity.class);
                break;
            case 3:
                intent = new Intent(context, FeedBackActivity.class);
                break;
            case 4:
                intent = new Intent(context, SettingActivity.class);
                break;
            case 5:
            case 7:
                if (!Utils.checkLogin(context, "请您先进行登录!")) return;
                intent = new Intent(context, FragmentContainerActivity.class).putExtra("title_type", openWay == 5 ? 8 : 7);
                break;
            case 6:
                if (!Utils.checkLogin(context, "请您先进行登录!")) return;
                intent = new Intent(context, QRCodeActivity.class).putExtra("link", PrefController.getAccount().getBody().uInvite);
                break;
            default:
                if (TextUtils.isEmpty(webLink)) return;
                intent = new Intent(context, WebActivity.class).putExtra("link", webLink).putExtra("title", text);
                break;
        }
        context.startActivity(intent.putExtra("fromActivity", "返回"));
    }
}
