/*
 * Keeps one GradientDrawable as the background so its fill and stroke can be changed from code.
 * Its 100dp corner radius rounds short views into pill shapes.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角背景的 TextView, 背景的填充色和描边可以在代码中设置
 */
public class CustomTextView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        mBackground.setColor(Color.TRANSPARENT);
        // A background set in the layout wins at creation; either setter below replaces it with
        // the shared drawable.
        if (getBackground() == null) {
            setBackground(mBackground);
        }
    }

    /**
     * @param color 填充色 (颜色值)
     */
    public void setSolidColor(int color) {
        mBackground.setColor(color);
        setBackground(mBackground);
    }

    /**
     * @param width    描边宽度 (px)
     * @param colorRes 描边颜色的资源 id
     */
    public void setStrokeColorAndWidth(int width, int colorRes) {
        // colorRes is a resource id here, unlike setSolidColor, which takes a color value.
        mBackground.setStroke(width, getResources().getColor(colorRes));
        setBackground(mBackground);
    }
}
