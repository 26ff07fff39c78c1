/*
 * The digit list is set right after the super call, so it is already in place when callers receive
 * the view and set text on it.
 */
package com.daldavan.chongqinghandline.utils.widget.ticker;

import android.content.Context;
import android.util.AttributeSet;

import com.robinhood.ticker.TickerUtils;

/**
 * 数字滚动显示, 基于 com.robinhood.ticker (库在设置字符表之前 setText 会抛异常, 这里先设好数字表)
 */
public class TickerView extends com.robinhood.ticker.TickerView {
    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCharacterLists(TickerUtils.provideNumberList());
    }
}
