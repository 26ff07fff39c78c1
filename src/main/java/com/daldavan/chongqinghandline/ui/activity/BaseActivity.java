/*
 * Gives every subclass a shared layout. onCreate inflates activity_base and looks up the title bar
 * views; the subclass then calls initAction to choose which bar items show, and addToBase to put
 * its own content under the bar. The activity is its own click listener and request callback.
 * Subclasses that override onClick or onError should call super, so the back arrow still finishes
 * the page and errors still close the progress dialog. One progress dialog is created lazily and
 * reused until onDestroy dismisses it.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.NumberUtils;
import com.daldavan.chongqinghandline.utils.PrefController;

import java.io.File;
import java.util.List;

/**
 * 所有页面的基类：标题栏 + baseLayout 内容区，进度框，请求回调与点击的默认处理。
 */
public class BaseActivity extends AppCompatActivity implements PekingStringCallBack, View.OnClickListener {

    protected ViewGroup baseLayout;
    protected View rlTitle, activity_city, llSearch, viewLine;
    protected ImageView ivActionLeft, ivActionLeft2, ivActionRightOne, ivActionRightTwo, ivActionRight3;
    protected TextView tvTitle, tvRight, mCityText;
    protected boolean willFinish;
    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        baseLayout = findViewById(R.id.baseLayout);
        rlTitle = findViewById(R.id.rlTitle);
        activity_city = findViewById(R.id.activity_city);
        llSearch = findViewById(R.id.ll_search);
        viewLine = findViewById(R.id.viewLine);
        ivActionLeft = findViewById(R.id.ivActionLeft);
        ivActionLeft2 = findViewById(R.id.ivActionLeft2);
        ivActionRightOne = findViewById(R.id.ivActionRightOne);
        ivActionRightTwo = findViewById(R.id.ivActionRightTwo);
        ivActionRight3 = findViewById(R.id.ivActionRight3);
        tvTitle = findViewById(R.id.tvTitle);
        tvRight = findViewById(R.id.tvRight);
        mCityText = findViewById(R.id.mCityText);
        // Only these five views get this listener; ivActionLeft2, ivActionRight3 and the search
        // area are left to subclasses.
        for (View v : new View[]{ivActionLeft, activity_city, ivActionRightOne, ivActionRightTwo, tvRight}) {
            v.setOnClickListener(this);
        }
    }

    /**
     * 标题栏：type -1 不显示标题栏；88 首页（logo、搜索、签到/抽奖/扫码）；
     * 2 标题加地区选择（免费页）；其它为返回键加标题。
     */
    public void initAction(int type, String title) {
        boolean home = type == 88, area = type == 2;
        // -1 hides the bar and its divider; the child views below still get their visibility set.
        rlTitle.setVisibility(type == -1 ? View.GONE : View.VISIBLE);
        viewLine.setVisibility(type == -1 ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        tvTitle.setVisibility(home ? View.GONE : View.VISIBLE);
        // The back arrow is hidden on the home page (88) and the area page (2). For example, type
        // 1 shows the back arrow, the title and the right text.
        ivActionLeft.setVisibility(home || area ? View.GONE : View.VISIBLE);
        tvRight.setVisibility(home ? View.GONE : View.VISIBLE);
        // One visibility value shared by the five home-only views.
        int homeOnly = home ? View.VISIBLE : View.GONE;
        ivActionLeft2.setVisibility(homeOnly);
        llSearch.setVisibility(homeOnly);
        ivActionRightOne.setVisibility(homeOnly);
        ivActionRightTwo.setVisibility(homeOnly);
        ivActionRight3.setVisibility(homeOnly);
        activity_city.setVisibility(area ? View.VISIBLE : View.GONE);
        if (area) {
            // For type 2, a saved config with a non-null body must already exist.
            List<String> areas = PrefController.getConfig().getBody().areas;
            // Saved area index, parsed with 0 as the fallback value.
            int flag = NumberUtils.parseInt(PrefController.loadParam("City_cache", "mAreaFlag"), 0);
            // An index past the end of the list leaves the text unchanged. For example, flag 3
            // with three areas skips the update.
            if (areas != null && flag < areas.size()) mCityText.setText(areas.get(flag));
        }
    }

    public void addToBase(View rootView) {
        // The content fills baseLayout in both directions, below the title bar.
        baseLayout.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showProgressDialog() {
        // 从未启动的 BaseActivity (如 VideoFragment 所 new 的) 没有窗口可用
        if (getBaseContext() == null || isFinishing()) return;
        // Built on the first show and reused on every later call.
        if (mProgressDialog == null) mProgressDialog = DialogUtils.createProgressDialog(this);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }

    /**
     * 新图片（如头像）选好后通知页面刷新
     */
    public void refreshPic(File file) {
    }

    /**
     * 是否允许侧滑关闭页面
     */
    protected boolean enableSlideClose() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The default handling only finishes the page for the back arrow; the city, right icons
        // and right text are left to subclasses.
        if (v.getId() == R.id.ivActionLeft) finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onError(Exception error, int requestCode) {
        // Closes the progress dialog so that a failed request does not leave it showing.
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog's window is not left attached to the
        // destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
    }
}
