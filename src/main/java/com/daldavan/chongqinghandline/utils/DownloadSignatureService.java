package com.daldavan.chongqinghandline.utils;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载开屏视频: extras "videoUrl" 下载到 "fileName", 下完记下 downvid/fileName = "succ" (开屏据此播放);
 * 下载失败时删掉文件, 不留记号
 */
public class DownloadSignatureService extends IntentService {

    public DownloadSignatureService() {
        super("DownloadSignatureService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("fileName");
        File file = new File(fileName);
        PrefController.storageParam("downvid", fileName, "");
        try {
            file.getParentFile().mkdirs();
            InputStream is = new URL(intent.getStringExtra("videoUrl")).openStream();
            OutputStream os = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.close();
            is.close();
            PrefController.storageParam("downvid", fileName, "succ");
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }
}
