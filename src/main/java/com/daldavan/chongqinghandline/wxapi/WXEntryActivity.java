package com.daldavan.chongqinghandline.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调页
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
