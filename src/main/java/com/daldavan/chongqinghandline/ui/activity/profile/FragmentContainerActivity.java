/*
 * Hosts one of several profile sub-pages chosen by the title_type extra. Type 8 embeds a
 * ReceiveDisciplesFragment and skips the form, while 4, 5 and 7 share one form layout whose label,
 * prefilled text and button come from the stored account. On submit, onClick checks the trimmed
 * input, keeps it in mValue and posts it with the page type as the request code. onSuccess uses
 * that code to update the cached account (teacher, name and sex, or cash) and store it back. Types
 * 4 and 5 close after success, while 7 stays open to show the new balance.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.fragment.ReceiveDisciplesFragment;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.NumberUtils;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;

import java.text.DecimalFormat;

/**
 * 个人中心的子页, 由 extra title_type 决定: 4 填写邀请码, 5 个人资料, 7 兑现金, 8 邀请收徒
 */
public class FragmentContainerActivity extends BaseActivity {

    /**
     * Page type from the title_type extra, also sent as the request code so onSuccess knows which
     * account field to update.
     */
    private int mType;
    private EditText mEditText;
    private TextView mInfoText;
    private RadioGroup mSexGroup;
    /**
     * Last submitted input, kept because type 4 success copies it into the account as teacher
     * instead of reading the reply body.
     */
    private String mValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("title_type", 0);
        // Any value other than 4, 5 or 7, including the default 0, gets the invite-disciples
        // title.
        initAction(1, mType == 4 ? "填写邀请码" : mType == 5 ? "个人资料" : mType == 7 ? "兑现金" : "邀请收徒");
        if (mType == 8) {
            // Type 8 puts the fragment straight into baseLayout and returns, so the form views are
            // never created for it.
            getSupportFragmentManager().beginTransaction().add(R.id.baseLayout, new ReceiveDisciplesFragment()).commit();
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.profile_form, baseLayout, false);
        addToBase(view);
        mInfoText = view.findViewById(R.id.tv_form_info);
        mEditText = view.findViewById(R.id.et_form);
        mSexGroup = view.findViewById(R.id.rg_sex);
        TextView submit = view.findViewById(R.id.btn_form_submit);
        submit.setOnClickListener(this);
        // Needs a stored account, since its body is read here without a check.
        UserModel.BodyBean user = PrefController.getAccount().getBody();
        switch (mType) {
            case 4:
                mInfoText.setText("请输入师父的邀请码");
                // The invite code can arrive prefilled through the link extra.
                mEditText.setText(getIntent().getStringExtra("link"));
                submit.setText("绑定师父");
                break;
            case 5:
                mInfoText.setText("昵称");
                mEditText.setText(user.userName);
                mSexGroup.setVisibility(View.VISIBLE);
                // Sex "1" checks male and "2" checks female, and any other stored value leaves
                // both buttons unchecked.
                if ("1".equals(user.sex)) mSexGroup.check(R.id.rb_male);
                else if ("2".equals(user.sex)) mSexGroup.check(R.id.rb_female);
                submit.setText("保存");
                break;
            case 7:
                showCash(user.cash);
                mEditText.setHint("提现金额(元)");
                // Decimal keyboard; the amount is sent as the string the user typed, not
                // converted.
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                submit.setText("提现");
                break;
        }
    }

    private void showCash(String cash) {
        // Cash is stored as an integer in hundredths and shown with two decimals, e.g. "12345"
        // gives 123.45 and the label "可提现零钱: 123.45元"; with 0 as the fallback argument a
        // non-numeric value shows "0.00".
        mInfoText.setText("可提现零钱: " + new DecimalFormat("0.00").format(NumberUtils.parseInt(cash, 0) / 100.0) + "元");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.btn_form_submit) return;
        mValue = mEditText.getText().toString().trim();
        Body body = new Body();
        switch (mType) {
            case 4:
                if (mValue.isEmpty()) {
                    ToastCtrl.getInstance().showToast(0, "请输入邀请码");
                    return;
                }
                body.put("userInvite", mValue);
                OKHttpClient.doPost(HttpApiConstants.SET_INVITE_URL, new BaseModel(body), this, 4);
                break;
            case 5:
                if (mValue.isEmpty()) {
                    ToastCtrl.getInstance().showToast(0, "昵称不能为空");
                    return;
                }
                body.put("userName", mValue);
                // Both "no selection" and male send "1"; only the female button sends "2".
                body.put("sex", mSexGroup.getCheckedRadioButtonId() == R.id.rb_female ? "2" : "1");
                OKHttpClient.doPost(HttpApiConstants.UP_USER_INFO, new BaseModel(body), this, 5);
                break;
            case 7:
                if (mValue.isEmpty()) {
                    ToastCtrl.getInstance().showToast(0, "请输入提现金额");
                    return;
                }
                body.put("amount", mValue);
                OKHttpClient.doPost(HttpApiConstants.TX_REQUEST, new BaseModel(body), this, 7);
                break;
        }
        // Each empty-input branch returns before this, so no dialog appears for rejected input.
        showProgressDialog();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        dismissProgressDialog();
        UserModel reply = GsonUtil.fromJson(result, UserModel.class);
        // A reply that does not parse and a server error both end here with a toast and leave the
        // account untouched.
        if (reply == null || reply.getHead().error_code != 0) {
            ToastCtrl.getInstance().showToast(0, reply == null ? "网络异常" : reply.getHead().error_msg);
            return;
        }
        // The cached account is edited in place and then written back with storageAccount.
        UserModel account = PrefController.getAccount();
        switch (requestCode) {
            case 4:
                account.getBody().teacher = mValue;
                ToastCtrl.getInstance().showToast(0, "绑定师父成功");
                break;
            case 5:
                account.getBody().userName = reply.getBody().userName;
                account.getBody().sex = reply.getBody().sex;
                ToastCtrl.getInstance().showToast(0, "保存成功");
                break;
            case 7:
                // The reply carries the remaining balance, so the label is redrawn from it and the
                // field is cleared for another request.
                account.getBody().cash = reply.getBody().cash;
                showCash(account.getBody().cash);
                mEditText.setText("");
                ToastCtrl.getInstance().showToast(0, "提现申请已提交");
                // Type 7 stores the account here and returns, so it skips the finish below and the
                // page stays open.
                PrefController.storageAccount(account);
                return;
        }
        PrefController.storageAccount(account);
        finish();
    }
}
