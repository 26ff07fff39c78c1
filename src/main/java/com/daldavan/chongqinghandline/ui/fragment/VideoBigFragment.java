package com.daldavan.chongqinghandline.ui.fragment;

public class VideoBigFragment extends BaseHandlerFragment {
}
