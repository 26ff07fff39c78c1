/*
 * Lets the user write a post with up to 9 images picked from the gallery and publish it with the
 * type and area from the intent. Picked content URIs go into mPics, which the grid adapter also
 * shows. The title-bar button checks the text. A background thread then uploads the images one by
 * one with blocking OkHttp calls and posts the result back through handler. publish sends the text
 * with the comma-joined image URLs, and onSuccess closes the page when error_code is 0.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.adapter.RvUploadPicAdapter;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.OnItemClickListener;
import com.daldavan.chongqinghandline.utils.ToastCtrl;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

/**
 * 社区发布: 文字加最多 9 张图片; 图片先传到图片服务器, 再把地址随帖子提交
 */
public class ComPushActivity extends BaseActivity {
    /**
     * Request code that onActivityResult checks for.
     */
    private static final int PICK_IMAGE = 1;
    private String mInitType;
    private String mArea;
    private EditText mContent;
    /**
     * Content URI strings in picking order; the adapter reads this same list, so each change needs
     * notifyDataSetChanged.
     */
    private List<String> mPics = new ArrayList<>();
    private RvUploadPicAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "发布");
        tvRight.setText("发布");
        mInitType = getIntent().getStringExtra("initType");
        mArea = getIntent().getStringExtra("areas");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_com_push, baseLayout, false);
        addToBase(view);
        mContent = view.findViewById(R.id.push_content);
        RecyclerView recyclerView = view.findViewById(R.id.push_pics);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // A click at position mPics.size(), one past the last picture, is handled below as the add
        // cell.
        mAdapter = new RvUploadPicAdapter(this, mPics, 9, true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0) return;
                // The clear button's position picks the picture to remove.
                if (view.getId() == R.id.ivClear) {
                    mPics.remove(position);
                    mAdapter.notifyDataSetChanged();
                } else if (position == mPics.size()) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Only the URI is kept; the image bytes are read later, in upload.
            mPics.add(data.getData().toString());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super handles the other title-bar clicks; only the right button publishes.
        if (v.getId() != R.id.tvRight) return;
        // Text is required and pictures are not. With no pictures the upload loop does nothing and
        // an empty list is published.
        if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
            ToastCtrl.getInstance().showToast(0, "请输入内容");
            return;
        }
        showProgressDialog();
        // upload makes blocking network calls, which Android does not allow on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = upload();
                // handler posts back to the main thread for the dialog, toast and publish request.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // null means at least one image failed, and nothing is published.
                        if (urls == null) {
                            dismissProgressDialog();
                            ToastCtrl.getInstance().showToast(0, "图片上传失败");
                        } else {
                            publish(urls);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * @return 上传后的图片地址, 有一张失败时 null
     */
    private List<String> upload() {
        List<String> urls = new ArrayList<>();
        OkHttpClient client = new OkHttpClient();
        try {
            // Images upload in order, so the URL list matches the order of mPics.
            for (String pic : mPics) {
                InputStream in = getContentResolver().openInputStream(Uri.parse(pic));
                // The whole image is read into memory and sent as a form part named "file" with
                // JPEG type.
                byte[] data = Okio.buffer(Okio.source(in)).readByteArray();
                in.close();
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "pic.jpg", RequestBody.create(MediaType.parse("image/jpeg"), data))
                        .build();
                Response response = client.newCall(new Request.Builder().url(HttpApiConstants.UPLOAD_PIC).post(body).build()).execute();
                JSONObject json = new JSONObject(response.body().string());
                // One rejected image stops the loop and returns null, dropping the URLs already
                // uploaded.
                if (json.getJSONObject("head").optInt("error_code") != 0) return null;
                urls.add(json.getJSONObject("body").getString("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return urls;
    }

    private void publish(List<String> urls) {
        Body body = new Body();
        body.put("type", mInitType);
        body.put("area", mArea);
        body.put("content", mContent.getText().toString());
        // Example: URLs a and b become "a,b"; no images give an empty string.
        body.put("picUrls", TextUtils.join(",", urls));
        OKHttpClient.doPost(HttpApiConstants.shequ_Publish, new BaseModel(body), this, 0);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        dismissProgressDialog();
        try {
            JSONObject head = new JSONObject(result).getJSONObject("head");
            // On error the server's error_msg is shown and the page stays open, so the user can
            // try again.
            if (head.optInt("error_code") == 0) {
                ToastCtrl.getInstance().showToast(0, "发布成功");
                finish();
            } else {
                ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
