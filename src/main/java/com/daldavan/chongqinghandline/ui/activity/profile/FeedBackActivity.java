/*
 * Lets the user send feedback. The form is inflated under the base layout. On a submit click the
 * content must be non-empty, then content and contact are posted to the feedback endpoint.
 * onSuccess reads the reply head and either shows the server's error message or thanks the user
 * and closes the screen. The progress dialog shown before the post is dismissed first thing in
 * onSuccess.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.BaseResult;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.ToastCtrl;

/**
 * 意见反馈: 内容 (必填) 与联系方式提交到 feedback
 */
public class FeedBackActivity extends BaseActivity {

    private EditText mContent, mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "意见反馈");
        View view = getLayoutInflater().inflate(R.layout.activity_feedback, baseLayout, false);
        addToBase(view);
        mContent = view.findViewById(R.id.et_feedback);
        mContact = view.findViewById(R.id.et_contact);
        view.findViewById(R.id.btn_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on other views are left to the base handler called above, and only the submit
        // button goes on.
        if (v.getId() != R.id.btn_feedback) return;
        String content = mContent.getText().toString().trim();
        if (content.isEmpty()) {
            ToastCtrl.getInstance().showToast(0, "请填写反馈内容");
            return;
        }
        Body body = new Body();
        body.put("content", content);
        // Contact is optional, so it is sent trimmed even when empty.
        body.put("contact", mContact.getText().toString().trim());
        showProgressDialog();
        // This activity is the callback, and the response comes back to onSuccess with request
        // code 1.
        OKHttpClient.doPost(HttpApiConstants.FEEDBACK, new BaseModel(body), this, 1);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        dismissProgressDialog();
        BaseResult reply = GsonUtil.fromJson(result, BaseResult.class);
        // A non-zero error_code means the server rejected the feedback, so the screen stays open
        // and the user can edit and resend.
        if (reply.getHead().error_code != 0) {
            ToastCtrl.getInstance().showToast(0, reply.getHead().error_msg);
            return;
        }
        ToastCtrl.getInstance().showToast(0, "感谢您的反馈!");
        finish();
    }
}
