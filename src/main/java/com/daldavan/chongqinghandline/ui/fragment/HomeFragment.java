package com.daldavan.chongqinghandline.ui.fragment;

public class HomeFragment extends BaseHandlerFragment {
}
