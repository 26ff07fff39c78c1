package com.daldavan.chongqinghandline.ui.fragment;

public class NewsListFragment extends BaseHandlerFragment {
}
