package com.daldavan.chongqinghandline.ui.activity;

import android.os.Bundle;

public class CommentActivity extends BaseActivity {
    /**
     * 社区资讯的评论类型（5）
     */
    public static int commentTypeSQ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "评论");
    }
}
