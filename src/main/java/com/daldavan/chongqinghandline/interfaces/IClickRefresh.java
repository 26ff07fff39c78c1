/*
 * Callback run when the user taps to ask for a refresh.
 */
package com.daldavan.chongqinghandline.interfaces;

/**
 * 点击刷新
 */
public interface IClickRefresh {
    void onRefresh();
}
