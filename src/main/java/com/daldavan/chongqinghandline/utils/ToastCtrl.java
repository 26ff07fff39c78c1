package com.daldavan.chongqinghandline.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.daldavan.chongqinghandline.PekingApplication;

/**
 * 全局唯一的 Toast, 新的提示替换旧的
 */
public class ToastCtrl {
    private static final ToastCtrl instance = new ToastCtrl();
    private Toast mToast;

    public static ToastCtrl getInstance() {
        return instance;
    }

    /**
     * @param type 提示类型 (0 普通)
     */
    public void showToast(int type, CharSequence msg) {
        showToast(type, msg, Toast.LENGTH_SHORT);
    }

    public void showToast(int type, int resId) {
        showToast(type, PekingApplication.getPekingAppContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public void showToast(int type, final CharSequence msg, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(0, msg, duration);
                }
            });
            return;
        }
        if (mToast != null) mToast.cancel();
        mToast = Toast.makeText(PekingApplication.getPekingAppContext(), msg, duration);
        mToast.show();
    }
}
