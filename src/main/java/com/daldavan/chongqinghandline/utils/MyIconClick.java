package com.daldavan.chongqinghandline.utils;

import android.content.Context;

/**
 * 个人中心图标的点击：按 openWay 打开对应页面
 */
public class MyIconClick {

    public void iconClick(Context context, int openWay, String text, String webLink) {
    }
}
