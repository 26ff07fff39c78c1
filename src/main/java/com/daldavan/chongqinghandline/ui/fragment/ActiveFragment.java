package com.daldavan.chongqinghandline.ui.fragment;

public class ActiveFragment extends BaseHandlerFragment {
}
