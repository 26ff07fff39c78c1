package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;

import com.daldavan.chongqinghandline.ui.activity.BaseActivity;

public class FragmentContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "我的");
    }
}
