package com.daldavan.chongqinghandline.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ShareUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请收徒: 我的邀请码, 分享邀请, 我的徒弟 (getDevoteList)
 */
public class ReceiveDisciplesFragment extends BaseHandlerFragment {

    private TextView mCountText;
    private ArrayAdapter<String> mAdapter;
    private String mInvite;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive_disciples, container, false);
        mInvite = PrefController.getAccount().getBody().uInvite;
        ((TextView) view.findViewById(R.id.tv_my_invite)).setText("我的邀请码: " + mInvite);
        view.findViewById(R.id.btn_share_invite).setOnClickListener(this);
        mCountText = view.findViewById(R.id.tv_disciple_count);
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.lv_disciples)).setAdapter(mAdapter);
        OKHttpClient.doPost(HttpApiConstants.GET_DEVOTE_LIST, new BaseModel(new Body()), this, 1);
        return view;
    }

    @Override
    public void onClick(View v) {
        ShareUtils.oneKeyShare(getContext(), null, getString(R.string.app_name) + "邀请您一起看新闻",
                "填写我的邀请码 " + mInvite + " 成为我的徒弟, 一起赚" + PrefController.getUnit(),
                getString(R.string.prefix) + mInvite, 0, mInvite, 8);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        JSONObject json = Utils.toJson(result);
        if (json == null || getView() == null) return;
        if (json.optJSONObject("head").optInt("error_code") != 0) {
            ToastCtrl.getInstance().showToast(0, json.optJSONObject("head").optString("error_msg"));
            return;
        }
        JSONObject body = json.optJSONObject("body");
        JSONArray lists = body.optJSONArray("lists");
        mCountText.setText("我的徒弟 (" + body.optInt("count") + "人)");
        mAdapter.clear();
        for (int i = 0; lists != null && i < lists.length(); i++) {
            JSONObject d = lists.optJSONObject(i);
            mAdapter.add(d.optString("userName") + "  贡献" + d.optString("devote") + PrefController.getUnit());
        }
    }
}
