package com.daldavan.chongqinghandline.ui.activity;

import android.os.Bundle;

public class BqjsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "即时");
    }
}
