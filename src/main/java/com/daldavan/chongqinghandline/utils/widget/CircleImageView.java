/*
 * Exposes the library's circular image view under an app package, adding only the XML-inflation
 * constructor.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像, 基于 de.hdodenhof.circleimageview
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
