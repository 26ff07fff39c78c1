/*
 * Starts a camera preview with the push configuration passed as a serializable extra, asks the
 * server for a push URL and starts streaming once it arrives. A user who is not logged in is sent
 * away before any setup. A server error or network failure closes the page with a message.
 * onDestroy stops the push and the preview and releases the pusher.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.os.Bundle;
import android.view.SurfaceView;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.LiveStreamModel;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;

/**
 * 直播: 按传来的推流配置开预览, 向服务器要推流地址 (需登录) 后推流, 离开时停止并释放
 */
public class LiveCameraActivity extends BaseActivity {

    /**
     * Created with the activity, so it is non-null when onDestroy runs.
     */
    AlivcLivePusher mAlivcLivePusher = new AlivcLivePusher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "直播");
        // When checkLogin returns false the page finishes and no preview or request is started.
        if (!Utils.checkLogin(this)) {
            finish();
            return;
        }
        SurfaceView surfaceView = new SurfaceView(this);
        addToBase(surfaceView);
        // init must come before startPreview, and both before the push URL is requested.
        mAlivcLivePusher.init(this, (AlivcLivePushConfig) getIntent().getSerializableExtra("AlivcLivePushConfig"));
        mAlivcLivePusher.startPreview(surfaceView);
        showProgressDialog();
        OKHttpClient.doPost(HttpApiConstants.GetLiveTUILiu, new BaseModel(new Body()), this, 0);
    }

    @Override
    public void onSuccess(String content, int requestType) {
        dismissProgressDialog();
        LiveStreamModel stream = GsonUtil.fromJson(content, LiveStreamModel.class);
        // isFinishing stops the push from starting if the user left while the request was pending.
        if (stream.getHead().error_code == 0 && !isFinishing()) {
            mAlivcLivePusher.startPush(stream.getBody().pushUrl);
        } else {
            ToastCtrl.getInstance().showToast(0, stream.getHead().error_msg);
            finish();
        }
    }

    @Override
    public void onError(Exception error, int requestType) {
        super.onError(error, requestType);
        ToastCtrl.getInstance().showToast(0, "网络错误, 无法开始直播");
        finish();
    }

    @Override
    protected void onDestroy() {
        // Shuts down in reverse order: push, then preview, then the pusher itself.
        mAlivcLivePusher.stopPush();
        mAlivcLivePusher.stopPreview();
        mAlivcLivePusher.destroy();
        super.onDestroy();
    }
}
