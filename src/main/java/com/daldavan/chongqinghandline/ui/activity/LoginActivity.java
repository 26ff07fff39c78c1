/*
 * Logs in with phone and password. The login button checks both trimmed fields and posts them. On
 * a successful reply the account is stored, the interest request is started and the page closes.
 * On a server error, error_msg is shown and the page stays open with the fields kept.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;

/**
 * 手机号加密码登录
 */
public class LoginActivity extends BaseActivity {
    private EditText mPhone, mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "登录");
        View view = getLayoutInflater().inflate(R.layout.activity_login, baseLayout, false);
        addToBase(view);
        mPhone = view.findViewById(R.id.et_phone);
        mPassword = view.findViewById(R.id.et_password);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super handles the shared clicks; only the login button goes on.
        if (v.getId() != R.id.btn_login) return;
        String phone = mPhone.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        // The phone is checked first, so when both fields are empty only the phone prompt shows.
        if (StringUtils.isEmpty(phone)) {
            ToastCtrl.getInstance().showToast(0, "请输入手机号");
        } else if (StringUtils.isEmpty(password)) {
            ToastCtrl.getInstance().showToast(0, "请输入密码");
        } else {
            Body body = new Body();
            body.put("phone", phone);
            body.put("password", password);
            // The dialog opens before the request and is closed at the start of onSuccess.
            showProgressDialog();
            OKHttpClient.doPost(HttpApiConstants.LOGIN_URL, new BaseModel(body), this, 0);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        dismissProgressDialog();
        UserModel userModel = GsonUtil.fromJson(result, UserModel.class);
        if (userModel.getHead().error_code != 0) {
            ToastCtrl.getInstance().showToast(0, userModel.getHead().error_msg);
            return;
        }
        // The reply is saved through PrefController before the page closes; the interest request
        // is started but not waited for.
        PrefController.storageAccount(userModel);
        OKHttpClient.getInterestResponse();
        finish();
    }
}
