/*
 * Shows the ActiveFragment free/community page as its own screen under a title bar.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.fragment.ActiveFragment;

/**
 * 免费页 (社区) 单独成一屏, 我的页的帮助入口打开
 */
public class FrreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "免费");
        // After recreation the fragment manager restores the existing ActiveFragment, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.baseLayout, new ActiveFragment()).commit();
        }
    }
}
