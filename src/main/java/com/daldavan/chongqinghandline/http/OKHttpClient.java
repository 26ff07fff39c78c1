/*
 * Static helpers that send the app's HTTP requests, mostly through OkHttpUtils, and hand the
 * results back to callers. doPost either serializes a BaseModel with GsonUtil or takes a ready
 * JSON string, then passes it to postJson. postJson reports onSuccess or onError together with the
 * caller's type int, so one callback object can serve several requests and switch on that value;
 * doGet does the same for GET requests. The interest helpers read and write the user's channel
 * list. downLoadApk streams an installer file to disk with raw OkHttp and reports progress as
 * Handler messages. followGet sends a GET carrying the WebView user agent, which is cached in the
 * class's one static field.
 */
package com.daldavan.chongqinghandline.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.daldavan.chongqinghandline.Constants;
import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.daldavan.chongqinghandline.utils.widget.gridview.Channel;
import com.daldavan.chongqinghandline.utils.widget.gridview.bean.ChannelManage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络工具类
 */
public class OKHttpClient {
    /**
     * Lazily filled by getUserAgent on its first call and reused after that. It is empty until
     * that first call.
     */
    private static String userAgent;

    /**
     * post 方式 请求网络
     *
     * @param url
     * @param body
     * @param callBack
     * @param type
     */
    public static void doPost(String url, BaseModel body, PekingStringCallBack callBack, final int type) {
        if (!Utils.isNetworkConnected()) {
            ToastCtrl.getInstance().showToast(0, "网络未连接，请检查您的网络");
            if (callBack != null)
                callBack.onError(new Exception("not network"), type);
            return;
        }
        try {
            postJson(url, callBack, type, GsonUtil.toJson(body));
        } catch (Exception e) {
            System.out.println("Exception============================>> " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * post 方式 请求网络
     *
     * @param url
     * @param body
     * @param callBack
     * @param type
     */
    public static void doPost(String url, String body, PekingStringCallBack callBack, final int type) {
        if (!Utils.isNetworkConnected()) {
            ToastCtrl.getInstance().showToast(0, "网络未连接，请检查您的网络");
            return;
        }
        try {
            postJson(url, callBack, type, body);
        } catch (Exception e) {
            System.out.println("Exception============================>> " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * @param url
     * @param callback
     * @param type
     * @param content(json字符串)
     */
    private static void postJson(String url, final PekingStringCallBack callback, final int type, String content) {
        OkHttpUtils
                .postString()
                .url(url)
                .content(content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e, type);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(response);
                        callback.onSuccess(response, type);
                    }
                });
    }

    /**
     * get 方式 请求网络
     *
     * @param url
     * @param callBack
     * @param type
     */
    public static void doGet(String url, final PekingStringCallBack callBack, final int type) {
        if (!Utils.isNetworkConnected()) {
            ToastCtrl.getInstance().showToast(0, "网络未连接，请检查您的网络");
            return;
        }
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callBack != null)
                            callBack.onError(e, type);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println(response);
                        if (callBack != null)
                            callBack.onSuccess(response, type);
                    }
                });
    }

    /**
     * 获取频道列表
     */
    public static void getInterestResponse() {
        getInterestResponse(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Utils.initChannel(response);
            }
        });
    }

    /**
     * Posts an empty Body wrapped in BaseModel. There is no connectivity check here, so the
     * supplied callback's onError is the only failure signal.
     */
    public static void getInterestResponse(StringCallback callback) {
        Body body = new Body();
        OkHttpUtils.postString()
                .url(HttpApiConstants.GET_INTEREST_URL)
                .content(GsonUtil.toJson(new BaseModel(body)))
                .build()
                .execute(callback);
    }

    /**
     * Takes the channels from ChannelManage's user list, using key "1", and joins their names into
     * one comma-separated string.
     */
    public static void setInterest() {
        String interest = "";
        for (Channel channel : ChannelManage.getManage().getUserChannel("1")) {
            interest += channel.getName() + ",";
        }
        // Removes the trailing comma left by the loop. For example, channels "A" and "B" build
        // "A,B," and this step turns it into "A,B".
        interest = interest.substring(0, interest.length() - 1);
        setInterest(interest);
    }

    /**
     * Sends the list under the key "infos". Both callback methods are empty, so the call is
     * fire-and-forget and the caller never learns whether the server accepted it.
     */
    public static void setInterest(String interests) {
        Body body = new Body();
        body.put("infos", interests);

        OkHttpUtils.postString()
                .url(HttpApiConstants.SET_INTEREST_URL)
                .content(GsonUtil.toJson(new BaseModel(body)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
    }

    /**
     * 下载app
     *
     * @param url
     */
    public static void downLoadApk(final String url, final String versionCode, final Handler mHandler) {
        if (!Utils.isNetworkConnected()) {
            Message message = mHandler.obtainMessage();
            message.what = -100;
            mHandler.sendMessage(message);
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // Creates the target directory before the request is queued, so FileOutputStream can open
        // the file inside it when the response arrives.
        File file = new File(Constants.PEKING_HISTORY_VERSION_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // 错误页 (如 404) 不是安装包: 按下载出错处理
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    inputStream = response.body().byteStream();
                    // Returns -1 when the server does not send a length. The loop checks for this
                    // before dividing.
                    long total = response.body().contentLength();
                    long current = 0L;
                    File filePath = new File(Constants.PEKING_HISTORY_VERSION_PATH, versionCode + ".apk");
                    fileOutputStream = new FileOutputStream(filePath);
                    byte[] buffer = new byte[2 * 1024];
                    int len = -1;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        current += len;
                        // 没有长度 (-1) 时算不出百分比, 下完再报 100
                        if (total <= 0) continue;
                        // For example, 512000 bytes read of 1024000 gives 0.5 * 100 = 50. A
                        // message is sent after every chunk of up to 2048 bytes, so the handler
                        // sees the same percentage many times.
                        int progress = (int) (current * 1.0f / total * 100);
                        Log.d("h_bl", "progress=" + progress);
                        Message message = mHandler.obtainMessage();
                        message.what = progress;
                        mHandler.sendMessage(message);
                    }
                    fileOutputStream.flush();
                    // When the length is unknown, no progress is reported during the loop, so this
                    // single 100 marks completion.
                    if (total <= 0) mHandler.sendEmptyMessage(100);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This code runs on OkHttp's thread, so the toast and the -10 code are posted
                    // to run on the handler's thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastCtrl.getInstance().showToast(0, "下载出错，重新下载中...");
                            Message message = mHandler.obtainMessage();
                            message.what = -10;
                            mHandler.sendMessage(message);
                        }
                    });
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastCtrl.getInstance().showToast(0, "下载出错，重新下载中...");
                        mHandler.sendEmptyMessage(-10);
                    }
                });
            }
        });
    }

    /**
     * On the first call, creates a throwaway WebView only to read its default user-agent string,
     * then destroys it and caches the string. Later calls return the cached value without creating
     * another WebView.
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            WebView webView = new WebView(PekingApplication.getPekingAppContext());
            userAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
        }
        return userAgent;
    }

    /**
     * Removes the "U;" token from the cached user agent before sending it. For example, "(Linux;
     * U; Android" becomes "(Linux;  Android". There is no connectivity check, so failures reach
     * only the supplied callback.
     */
    public static void followGet(String url, com.zhy.http.okhttp.callback.Callback callback) {
        OkHttpUtils.get().url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("User-Agent", getUserAgent().replace("U;", ""))
                .build()
                .execute(callback);
    }
}
