/*
 * Reads strings, colors and dimensions through the application context for code without a Context;
 * getDimention returns pixels, not dp.
 */
package com.daldavan.chongqinghandline.utils.res;

import android.support.v4.content.ContextCompat;

import com.daldavan.chongqinghandline.PekingApplication;

/**
 * 读取资源
 */
public class ResLoader {
    public static String getString(int resId) {
        return PekingApplication.getPekingAppContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(PekingApplication.getPekingAppContext(), resId);
    }

    public static float getDimention(int resId) {
        return PekingApplication.getPekingAppContext().getResources().getDimension(resId);
    }
}
