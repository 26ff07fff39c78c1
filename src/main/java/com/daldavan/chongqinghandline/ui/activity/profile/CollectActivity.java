/*
 * Lists the user's saved items and opens the detail page for a tapped one, passing the item itself
 * as the "collect" extra. The list is requested in onResume rather than onCreate. Each reply
 * replaces mCollects and sets a new SimpleAdapter, with a hint toast when the list is empty.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.ToastCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏 (getCollectList), 点击打开详情 (extra collect)
 */
public class CollectActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Rows match this list position for position, and the click handler indexes it directly.
     */
    private List<CollectModel.CollectBody.Collect> mCollects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "我的收藏");
        mListView = new ListView(this);
        addToBase(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole Collect object is passed as the extra, not an id.
                startActivity(new Intent(CollectActivity.this, NewsDetailActivity.class).putExtra("collect", mCollects.get(position)));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 详情里可能取消了收藏, 回来时重新取
        OKHttpClient.doPost(HttpApiConstants.GET_COLLECT_LIST, new BaseModel(new Body()), this, 1);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        CollectModel model = GsonUtil.fromJson(result, CollectModel.class);
        // On a server error the previous list and adapter stay.
        if (model.getHead().error_code != 0) {
            ToastCtrl.getInstance().showToast(0, model.getHead().error_msg);
            return;
        }
        // The list is replaced before rows are built, so click positions match what is shown.
        mCollects = model.getBody().lists;
        List<Map<String, String>> data = new ArrayList<>();
        for (CollectModel.CollectBody.Collect c : mCollects) {
            Map<String, String> item = new HashMap<>();
            item.put("title", c.title);
            // Second line shows the comment count followed by the word for comments.
            item.put("comment", c.comment + "评论");
            data.add(item);
        }
        if (data.isEmpty()) ToastCtrl.getInstance().showToast(0, "暂无收藏");
        // A new adapter on each reply replaces the old rows entirely.
        mListView.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
                new String[]{"title", "comment"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
