/*
 * Handles the WeChat SDK callback by running a chain of HTTP calls told apart by request code: 1
 * trades the auth code for a token and openid, 2 fetches the WeChat profile, 3 asks the app server
 * whether that openid is registered, and 0 logs in. Each reply reaches onSuccess, which starts the
 * next call, so the codes run 1, 2, 3, 0 in that order. mBody is built at step 2 and reused for
 * both the registration check and the login. The screen closes after the login reply, on any
 * error, on a failed or non-auth response, or when the verification dialog is dismissed.
 */
package com.daldavan.chongqinghandline.wxapi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daldavan.chongqinghandline.Constants;
import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.IDialogOnClickListener;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

/**
 * 微信回调页: 授权登录的 code 换 access_token 与用户信息, 再像微博登录一样 checkReg → login
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String WX_SECRET = "3f29e1d48d758dc173a66796cb053e6d";
    private static final String WX_API = "https://api.weixin.qq.com/sns/";
    private Body mBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(-1, "");
        // handleIntent routes the intent to onReq or onResp; when it reports that nothing was
        // handled, no callback will close the screen, so it finishes here.
        if (!PekingApplication.getIWXAPI().handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        PekingApplication.getIWXAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled, denied or failed response, or a successful one that is not an auth result,
        // closes the screen without any network call.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            finish();
            return;
        }
        showProgressDialog();
        OKHttpClient.doGet(WX_API + "oauth2/access_token?appid=" + Constants.WX_APP_ID + "&secret=" + WX_SECRET
                + "&code=" + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code", this, 1);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        JSONObject json = Utils.toJson(result);
        // Replies to codes 1, 2 and 3 are screened for an errcode field and sent to onError; the
        // login reply is judged in case 0 by its head.error_code instead.
        if (requestCode != 0 && json.has("errcode")) {
            onError(new Exception(json.optString("errmsg")), requestCode);
            return;
        }
        switch (requestCode) {
            case 1:
                OKHttpClient.doGet(WX_API + "userinfo?access_token=" + json.optString("access_token") + "&openid=" + json.optString("openid"), this, 2);
                break;
            case 2:
                mBody = new Body();
                mBody.put("weichatId", json.optString("openid"));
                mBody.put("microBlog", "");
                mBody.put("headPic", json.optString("headimgurl"));
                mBody.put("userName", json.optString("nickname"));
                // 性别 1:男、2:女
                int sex = json.optInt("sex");
                // Any other value, including a missing field that optInt reads as 0, is sent as 3.
                mBody.put("sex", sex == 1 || sex == 2 ? sex : 3);
                OKHttpClient.doPost(HttpApiConstants.CHECK_REG, new BaseModel(mBody), this, 3);
                break;
            case 3:
                // Only registered == 1 skips the code prompt; a missing field reads as 0 and takes
                // the new-user route.
                if (1 == json.optInt("registered")) {
                    OKHttpClient.doPost(HttpApiConstants.LOGIN_URL, new BaseModel(mBody), this, 0);
                    break;
                }
                dismissProgressDialog();
                Dialog dialog = DialogUtils.createVerificationDialog(this, new IDialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        String value = ((EditText) dialog.findViewById(R.id.et_verification)).getText().toString().trim();
                        // Empty input only shows a toast and leaves the dialog open for another
                        // try.
                        if (StringUtils.isEmpty(value)) {
                            ToastCtrl.getInstance().showToast(0, "您输入的验证码为空");
                        } else {
                            // The code is added to the shared mBody, so this login also carries
                            // every profile field from step 2.
                            mBody.put("imgCode", value);
                            OKHttpClient.doPost(HttpApiConstants.LOGIN_URL, new BaseModel(mBody), WXEntryActivity.this, 0);
                        }
                    }
                });
                // Dismissing the dialog in any way finishes the activity, so backing out of the
                // prompt abandons the login.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
                break;
            case 0:
                UserModel userModel = GsonUtil.fromJson(result, UserModel.class);
                // A non-zero head error_code shows the server message and stores no account; the
                // activity still finishes below.
                if (userModel.getHead().error_code != 0) {
                    ToastCtrl.getInstance().showToast(0, userModel.getHead().error_msg);
                } else {
                    userModel.getBody().isThirdLogin = true;
                    PrefController.storageAccount(userModel);
                    OKHttpClient.getInterestResponse();
                }
                finish();
                break;
        }
    }

    @Override
    public void onError(Exception error, int requestCode) {
        // Failures at any step, including errcode replies forwarded from onSuccess, show one toast
        // and close the screen.
        super.onError(error, requestCode);
        ToastCtrl.getInstance().showToast(0, "微信登录失败！");
        finish();
    }
}
