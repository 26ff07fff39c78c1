package com.daldavan.chongqinghandline.ui.fragment;

public class ReceiveDisciplesFragment extends BaseHandlerFragment {
}
