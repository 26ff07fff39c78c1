/*
 * Request callback; the requestType handed back lets one listener tell several concurrent requests
 * apart.
 */
package com.daldavan.chongqinghandline.interfaces;

/**
 * 网络请求回调, type 为请求时传入的请求类型
 */
public interface PekingStringCallBack {
    void onSuccess(String result, int requestType);

    void onError(Exception error, int requestType);
}
