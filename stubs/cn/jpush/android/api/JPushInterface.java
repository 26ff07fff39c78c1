package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * Stand-in for the JPush push SDK: there is no push server here. setAlias keeps the alias (read
 * by tests through getAlias) and answers success (code 0) on the main looper.
 */
public class JPushInterface {
    private static String sAlias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        sAlias = alias;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(0, alias, Collections.<String>emptySet());
                }
            }
        });
    }

    public static String getAlias() {
        return sAlias;
    }
}
