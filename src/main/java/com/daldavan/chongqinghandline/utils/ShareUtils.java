package com.daldavan.chongqinghandline.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 分享: 底部分享框 (微信好友、朋友圈、QQ、复制链接). 分享交出后上报后台, 并把分享次数告诉 js2ShareWeb 记下的网页.
 */
public class ShareUtils {
    private static final String QQ_APP_ID = "1106728416";
    /**
     * 分享去处, 下标即分享类型 (网页 android.webShare(type) 也用它)
     */
    private static final String[] PLATFORMS = {"微信好友", "朋友圈", "QQ", "复制链接"};

    /**
     * 要告诉分享结果的网页
     */
    public static WebView webView;

    /**
     * 记下网页: 分享上报后调用页面的 shareBack(分享次数)
     */
    public static void js2ShareWeb(WebView webView) {
        ShareUtils.webView = webView;
    }

    /**
     * 打开分享框
     *
     * @param type 0 分享按钮, 1 更多分享
     */
    public static void oneKeyShare(final Context context, final String icon, final String title, final String content, final String link,
                                   int type, final String id, final int titleType) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < PLATFORMS.length; i++) {
            TextView item = new TextView(context);
            item.setText(PLATFORMS[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, Utils.dip2px(20), 0, Utils.dip2px(20));
            final int platform = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    share(context, icon, title, content, link, platform, id, titleType, HttpApiConstants.post_shareInfo);
                }
            });
            sheet.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /**
     * 网页请求分享: 直接分享到 type (分享去处的下标)
     */
    public static void oneKeyShare1(Context context, String icon, String title, String content, String link,
                                    String type, String id, int titleType) {
        share(context, icon, title, content, link, NumberUtils.parseInt(type, 0), id, titleType, HttpApiConstants.SHARE_STATUS);
    }

    private static void share(Context context, String icon, String title, String content, final String link,
                              final int platform, final String id, final int titleType, final String reportUrl) {
        switch (platform) {
            case 0:
            case 1:
                IWXAPI api = PekingApplication.getIWXAPI();
                if (!api.isWXAppInstalled()) {
                    ToastCtrl.getInstance().showToast(0, "您还未安装微信客户端");
                    return;
                }
                WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(link));
                msg.title = title;
                msg.description = content;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "share" + System.currentTimeMillis();
                req.message = msg;
                req.scene = platform == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                if (api.sendReq(req)) report(reportUrl, id, titleType, platform);
                break;
            case 2:
                Bundle params = new Bundle();
                params.putString("title", title);
                params.putString("summary", content);
                params.putString("targetUrl", link);
                params.putString("imageUrl", icon);
                Tencent.createInstance(QQ_APP_ID, context).shareToQQ((Activity) context, params, new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        report(reportUrl, id, titleType, platform);
                    }

                    @Override
                    public void onError(UiError e) {
                        ToastCtrl.getInstance().showToast(0, "分享失败");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            default:
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(title, link));
                ToastCtrl.getInstance().showToast(0, "链接已复制");
                report(reportUrl, id, titleType, platform);
                break;
        }
    }

    /**
     * 上报分享, 回复的分享次数告诉网页
     */
    private static void report(String url, String id, int titleType, int platform) {
        Body body = new Body();
        body.put("infoId", id);
        body.put("type", titleType);
        body.put("shareType", platform);
        OKHttpClient.doPost(url, new BaseModel(body), new PekingStringCallBack() {
            @Override
            public void onSuccess(String result, int requestType) {
                try {
                    JSONObject reply = new JSONObject(result);
                    if (reply.getJSONObject("head").optInt("error_code") == 0 && webView != null) {
                        webView.evaluateJavascript("shareBack(" + reply.getJSONObject("body").optInt("shares") + ")", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception error, int requestType) {
            }
        }, 0);
    }
}
