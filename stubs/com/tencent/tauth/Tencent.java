package com.tencent.tauth;

import android.content.Intent;

/**
 * Stand-in for the QQ SDK: there is no QQ app or service here, so no activity result ever comes
 * from QQ and nothing is handed to the listeners.
 */
public class Tencent {
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
