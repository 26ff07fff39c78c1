/*
 * Shows the user's messages in a plain ListView. onCreate builds the list and requests the first
 * 50 messages. onSuccess parses the JSON by hand, turns each entry's title and content into a
 * two-line SimpleAdapter row and sets a new adapter.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心: 用户的消息 (getMessage)
 */
public class MessageCenterActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "消息中心");
        mListView = new ListView(this);
        addToBase(mListView);
        Body body = new Body();
        // Starts at offset 0 and asks for at most 50 items; there is no load-more request.
        body.put("beginNum", 0);
        body.put("amount", 50);
        OKHttpClient.doPost(HttpApiConstants.GET_MESSAGE, new BaseModel(body), this, 1);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        JSONObject json = Utils.toJson(result);
        // A response that is not valid JSON is dropped without any message.
        if (json == null) return;
        if (json.optJSONObject("head").optInt("error_code") != 0) {
            ToastCtrl.getInstance().showToast(0, json.optJSONObject("head").optString("error_msg"));
            return;
        }
        JSONArray lists = json.optJSONObject("body").optJSONArray("lists");
        List<Map<String, String>> data = new ArrayList<>();
        // A missing lists array counts as empty, which leads to the "暂无消息" toast and an empty
        // list.
        for (int i = 0; lists != null && i < lists.length(); i++) {
            Map<String, String> item = new HashMap<>();
            item.put("title", lists.optJSONObject(i).optString("title"));
            item.put("content", lists.optJSONObject(i).optString("content"));
            data.add(item);
        }
        if (data.isEmpty()) ToastCtrl.getInstance().showToast(0, "暂无消息");
        // The keys title and content fill text1 and text2 of the built-in two-line item layout.
        mListView.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
                new String[]{"title", "content"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
