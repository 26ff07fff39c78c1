package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK: there is no QQ app or service here.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
