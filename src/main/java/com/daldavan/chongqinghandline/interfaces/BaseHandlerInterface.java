/*
 * Implemented by a host Activity so that its fragments can register themselves as the one
 * currently shown.
 */
package com.daldavan.chongqinghandline.interfaces;

import com.daldavan.chongqinghandline.ui.fragment.BaseHandlerFragment;

/**
 * 宿主 Activity 记录当前显示的 Fragment (返回键、刷新交给它处理)
 */
public interface BaseHandlerInterface {
    void setSelectedFragment(BaseHandlerFragment fragment);
}
