/*
 * Keeps the process-wide application context and one lazily created WeChat API handle in static
 * fields, and starts the push, image loader and WeChat SDKs. onCreate must store the context
 * first, because initSdk and getIWXAPI both read sApp, and so does Constants when it loads.
 */
package com.daldavan.chongqinghandline;

import android.app.Application;
import android.content.Context;

import com.daldavan.chongqinghandline.utils.PekingImageLoader;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.jpush.android.api.JPushInterface;

public class PekingApplication extends Application {
    private static PekingApplication sApp;
    private static IWXAPI sIWXAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        // 首次启动在用户同意协议后由 SplashActivity 初始化, 之后每次启动在这里初始化
        if (!PrefController.sharedPref("Peking_cache").getBoolean("isFirst", true)) {
            initSdk();
        }
    }

    public static Context getPekingAppContext() {
        return sApp;
    }

    /**
     * 初始化第三方 SDK (推送、图片加载、微信)
     */
    public static void initSdk() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(sApp);
        PekingImageLoader.initImageLoader(sApp);
        getIWXAPI();
    }

    public static IWXAPI getIWXAPI() {
        // The handle is created and registered with the app id on the first call only; every later
        // call returns that same instance.
        if (sIWXAPI == null) {
            sIWXAPI = WXAPIFactory.createWXAPI(sApp, Constants.WX_APP_ID, true);
            sIWXAPI.registerApp(Constants.WX_APP_ID);
        }
        return sIWXAPI;
    }
}
