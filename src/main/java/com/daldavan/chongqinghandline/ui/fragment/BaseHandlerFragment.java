/*
 * Base for the home pages and their children. It gives no-op defaults for network callbacks,
 * clicks, refresh, back and picture updates. It also runs onFragmentFirstVisible once when the
 * page first becomes visible. checkVisible runs from setUserVisibleHint and from onViewCreated. It
 * needs the page's own hint, a created view and a visible parent, then passes the check down to
 * BaseHandlerFragment children, so a nested page learns it is visible when its parent does.
 */
package com.daldavan.chongqinghandline.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.daldavan.chongqinghandline.interfaces.BaseHandlerInterface;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;

import java.io.File;

/**
 * 首页各页（及其子页）的基类：请求回调与点击的默认处理，刷新、返回键、图片更新，
 * 以及第一次显示给用户时的 onFragmentFirstVisible。
 */
public class BaseHandlerFragment extends Fragment implements PekingStringCallBack, View.OnClickListener {

    /**
     * Set once and never reset, so onFragmentFirstVisible runs at most once per instance even if
     * the view is rebuilt.
     */
    private boolean mFirstVisibleDone;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the view exists; checkVisible then returns early and
        // onViewCreated tries again.
        checkVisible();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkVisible();
    }

    /**
     * 可见 = 自己可见、视图已建好、且所在的父页也可见。顶层页可见时告诉所在的 Activity 当前页是谁。
     */
    private void checkVisible() {
        Fragment parent = getParentFragment();
        if (!getUserVisibleHint() || getView() == null || (parent != null && !parent.getUserVisibleHint())) return;
        // Only top-level pages report themselves, so a visible child never takes its parent's
        // place as the selected page.
        if (parent == null && getActivity() instanceof BaseHandlerInterface) {
            ((BaseHandlerInterface) getActivity()).setSelectedFragment(this);
        }
        if (!mFirstVisibleDone) {
            // The flag is set before the call, so a nested checkVisible triggered inside it will
            // not fire it a second time.
            mFirstVisibleDone = true;
            onFragmentFirstVisible();
        }
        // Children are checked even after this page has already fired, because each child keeps
        // its own flag.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseHandlerFragment) ((BaseHandlerFragment) child).checkVisible();
        }
    }

    protected void onFragmentFirstVisible() {
    }

    public void onRefresh() {
    }

    /**
     * @return true 表示本页已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    public void refreshPic(File file) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccess(String result, int requestCode) {
    }

    @Override
    public void onError(Exception error, int requestCode) {
    }
}
