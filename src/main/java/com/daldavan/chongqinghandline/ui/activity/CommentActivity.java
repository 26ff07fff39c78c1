/*
 * Shows the comments for the infoId item and lets a logged-in user post one. commentType 5 selects
 * the community endpoints for both listing and posting; other values use the general ones. Both
 * requests share onSuccess and are told apart by request code 0 (list) and 1 (post). The count
 * starts from the visitCount extra, is replaced by the server's count after a list load, and goes
 * up by one after a successful post, before the list is fetched again.
 */
package com.daldavan.chongqinghandline.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.model.CommentModel;
import com.daldavan.chongqinghandline.utils.DialogUtils;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.StringUtils;
import com.daldavan.chongqinghandline.utils.ToastCtrl;
import com.daldavan.chongqinghandline.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表: extra infoId 的评论, commentType 5 (社区) 用社区接口; visitCount 评论数 (列表取回后换成回复的 count); showCommentDialog 可写评论
 */
public class CommentActivity extends BaseActivity {
    /**
     * 社区资讯的评论类型（5）
     */
    public static int commentTypeSQ;

    private String mInfoId;
    private int mCommentType;
    /**
     * Shown comment total; set in onCreate, after a list load and after a post.
     */
    private int mCount;
    private TextView mCountText;
    private Dialog mWriteDialog;
    private EditText mEtComment;
    /**
     * Rows for SimpleAdapter: "name" goes to text1 and "content" to text2.
     */
    private final List<Map<String, String>> mComments = new ArrayList<>();
    private SimpleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "评论");
        mInfoId = getIntent().getStringExtra("infoId");
        // commentTypeSQ is used when the extra is absent.
        mCommentType = getIntent().getIntExtra("commentType", commentTypeSQ);
        mCount = getIntent().getIntExtra("visitCount", 0);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_comment, baseLayout, false);
        mCountText = view.findViewById(R.id.tvCommentCount);
        mCountText.setText("共" + mCount + "条评论");
        mAdapter = new SimpleAdapter(this, mComments, android.R.layout.simple_list_item_2,
                new String[]{"name", "content"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) view.findViewById(R.id.lvComment)).setAdapter(mAdapter);
        View write = view.findViewById(R.id.tvWriteComment);
        // The write entry stays hidden unless the caller sets showCommentDialog.
        write.setVisibility(getIntent().getBooleanExtra("showCommentDialog", false) ? View.VISIBLE : View.GONE);
        write.setOnClickListener(this);
        // Built once and reused; its send button is routed to this activity's onClick.
        mWriteDialog = DialogUtils.createWriteCommentDialog(this);
        mEtComment = mWriteDialog.findViewById(R.id.etComment);
        mWriteDialog.findViewById(R.id.btnSend).setOnClickListener(this);
        addToBase(view);
        getDiscuss();
    }

    private void getDiscuss() {
        Body body = new Body();
        body.put("infoId", mInfoId);
        // Fetches only the first 100 comments from the start; there is no further paging.
        body.put("beginNum", 0);
        body.put("amount", 100);
        OKHttpClient.doPost(mCommentType == 5 ? HttpApiConstants.shequ_GET_DISCUSS : HttpApiConstants.GET_DISCUSS,
                new BaseModel(body), this, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWriteComment:
                // If checkLogin returns false, the dialog is not opened.
                if (Utils.checkLogin(this)) mWriteDialog.show();
                break;
            case R.id.btnSend:
                String content = mEtComment.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    ToastCtrl.getInstance().showToast(0, "请填写评论内容");
                    return;
                }
                Body body = new Body();
                body.put("infoId", mInfoId);
                body.put("content", content);
                // Community posts send fixed fields for a top-level comment (pId 0, no pictures);
                // other types send the comment type with commentId 0.
                if (mCommentType == 5) {//社区
                    body.put("type", "1");
                    body.put("pId", 0);
                    body.put("picUrls", "");
                    OKHttpClient.doPost(HttpApiConstants.shequ_DISCUSS, new BaseModel(body), this, 1);
                } else {
                    body.put("type", mCommentType);
                    body.put("commentId", 0);
                    OKHttpClient.doPost(HttpApiConstants.DISCUSS, new BaseModel(body), this, 1);
                }
                // Input is cleared and the dialog closed before the reply; the progress dialog is
                // closed in onSuccess for request 1.
                mEtComment.setText(null);
                mWriteDialog.dismiss();
                showProgressDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onSuccess(String response, int requestType) {
        super.onSuccess(response, requestType);
        CommentModel model = GsonUtil.fromJson(response, CommentModel.class);
        // ok is false for unparseable JSON, a missing head or a nonzero error_code.
        boolean ok = model != null && model.getHead() != null && model.getHead().error_code == 0;
        // Rows are replaced only on a successful list reply with a non-null list; otherwise the
        // current rows stay.
        if (requestType == 0 && ok && model.getBody().lists != null) {
            mComments.clear();
            for (CommentModel.Comment comment : model.getBody().lists) {
                Map<String, String> row = new HashMap<>();
                // User name and the relative time of cTime share the first line.
                row.put("name", comment.userName + "  " + Utils.getPastTime(comment.cTime));
                row.put("content", comment.content);
                mComments.add(row);
            }
            mAdapter.notifyDataSetChanged();
            mCount = model.getBody().count;
            mCountText.setText("共" + mCount + "条评论");
        } else if (requestType == 1) {
            dismissProgressDialog();
            if (ok) {
                ToastCtrl.getInstance().showToast(0, "评论上传成功，审核中...");
                // Example: a count of 7 shows 8 at once, and the getDiscuss that follows then sets
                // the server's count.
                mCountText.setText("共" + (++mCount) + "条评论");
                getDiscuss();
            } else {
                ToastCtrl.getInstance().showToast(0, "评论失败");
            }
        }
    }

    @Override
    public void onError(Exception e, int requestType) {
        super.onError(e, requestType);
        // Only post failures get this toast; list failures are left to super.
        if (requestType == 1) ToastCtrl.getInstance().showToast(0, "评论失败");
    }
}
