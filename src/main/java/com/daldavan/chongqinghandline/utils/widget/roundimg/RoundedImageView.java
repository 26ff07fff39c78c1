/*
 * Adds no behaviour: the single constructor hands the context and XML attributes straight to the
 * library's rounded image view.
 */
package com.daldavan.chongqinghandline.utils.widget.roundimg;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片, 基于 com.makeramen.roundedimageview
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
