package com.daldavan.chongqinghandline.utils;

import android.app.IntentService;
import android.content.Intent;

/**
 * 下载开屏视频：extras "videoUrl" 下载到 "fileName"
 */
public class DownloadSignatureService extends IntentService {

    public DownloadSignatureService() {
        super("DownloadSignatureService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
