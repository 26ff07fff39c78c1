/*
 * A centred text label whose wording follows two flags; the constructor calls setState(false,
 * false), so it starts on the pull prompt.
 */
package com.daldavan.chongqinghandline.utils.widget.nestedrefreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下拉刷新的头部: 显示下拉 / 松手 / 刷新中的提示
 */
public class ClassicHeader extends TextView {
    public ClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setState(false, false);
    }

    public void setState(boolean refreshing, boolean overThreshold) {
        // Refreshing outranks the threshold flag, so setState(true, true) still shows the
        // refreshing text.
        setText(refreshing ? "正在刷新..." : overThreshold ? "松开立即刷新" : "下拉刷新");
    }
}
