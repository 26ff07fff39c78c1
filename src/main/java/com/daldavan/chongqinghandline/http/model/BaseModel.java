/*
 * Request envelope. The constructor pairs the given body with a new Head, and Head fills itself at
 * construction from the saved account, the device id and the installed app version. Each new
 * BaseModel therefore reflects whoever is logged in at that moment.
 */
package com.daldavan.chongqinghandline.http.model;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.Utils;

/**
 * 请求: head 说明是谁在请求, body 为参数
 */
public class BaseModel {
    public Head head;
    public Body body;

    public BaseModel(Body body) {
        this.head = new Head();
        this.body = body;
    }

    public static class Head {
        public String userId;
        public String deviceId;
        public String version;

        Head() {
            UserModel account = PrefController.getAccount();
            // Without a saved account, userId stays null and the request goes out without one.
            if (account != null) userId = account.getBody().userId;
            deviceId = Utils.getDeviceId();
            try {
                version = PekingApplication.getPekingAppContext().getPackageManager()
                        .getPackageInfo(PekingApplication.getPekingAppContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
