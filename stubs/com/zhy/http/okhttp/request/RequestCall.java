package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Part of the okhttputils replacement: runs the request on OkHttp's threads and hands the result
 * (or the failure, including a non-2xx status) to the callback on the main looper.
 */
public class RequestCall {
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        // id is always 0 here, whereas okhttputils passes the id set on its builder, which is 0
        // only when id() was not called.
        final int id = 0;
        OkHttpUtils.client().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(call, new IOException("HTTP " + response.code() + " " + mRequest.url()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    sMain.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    fail(call, e);
                } finally {
                    response.close();
                }
            }

            private void fail(final Call call, final Exception e) {
                sMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, id);
                    }
                });
            }
        });
    }
}
