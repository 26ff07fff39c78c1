/*
 * Shows centered popups for a lottery draw and a check-in result through one shared instance that
 * owns at most one PopupWindow. Both public show methods go through show(). show() first closes
 * any open popup, inflates the given layout, wires its close button and displays it, and the
 * caller then fills the returned view. The lottery popup posts one request and writes either the
 * body message or the head error message into its result text.
 */
package com.daldavan.chongqinghandline.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;

import org.json.JSONObject;

/**
 * 签到结果 / 抽奖弹窗, 同一时间只显示一个
 */
public class PekingPopupUtil {
    /**
     * Eager singleton, so mPopupWindow is state shared by every caller.
     */
    private static final PekingPopupUtil sInstance = new PekingPopupUtil();
    private PopupWindow mPopupWindow;

    public static PekingPopupUtil getMenuInstance() {
        return sInstance;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Clearing the field after dismissing makes isShowing false and lets the next show() start
     * fresh. It also works when nothing is shown.
     */
    public void close() {
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    /**
     * 抽奖: 点「抽奖」向 getLucky.php 请求一次, 结果显示在弹窗里
     */
    public void showLuck(Context context, View anchor) {
        View view = show(context, anchor, R.layout.popup_luck);
        final TextView tvResult = view.findViewById(R.id.tv_luck_result);
        view.findViewById(R.id.btn_luck_draw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request so extra taps send nothing more.
                // Nothing here enables it again, so each popup allows one draw.
                v.setEnabled(false);
                OKHttpClient.doPost(HttpApiConstants.GET_LUCKY, new BaseModel(new Body()), new PekingStringCallBack() {
                    @Override
                    public void onSuccess(String result, int requestType) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // error_code 0 shows body.msg; any other code shows head.error_msg. A
                            // reply that is not JSON, or that lacks head or body, throws and is
                            // only logged, and the text stays as it was.
                            tvResult.setText(json.optJSONObject("head").optInt("error_code") == 0
                                    ? json.optJSONObject("body").optString("msg")
                                    : json.optJSONObject("head").optString("error_msg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception error, int requestType) {
                        // Network failures get a fixed retry message.
                        tvResult.setText("抽奖失败,请稍后再试");
                    }
                }, 0);
            }
        });
    }

    /**
     * 签到结果: msg 为结果, isGift 为 "1" 时本次得到礼包, 否则还差 cha 天; desc 为签到规则
     */
    public void showCheck(Context context, View anchor, String isGift, String cha, String desc, String msg) {
        // isGift is compared with "1" exactly. For any other value the gift line takes the
        // remaining days from cha, so cha "3" asks for 3 more days.
        View view = show(context, anchor, R.layout.popup_check);
        ((TextView) view.findViewById(R.id.tv_check_msg)).setText(msg);
        ((TextView) view.findViewById(R.id.tv_check_gift)).setText("1".equals(isGift)
                ? "恭喜获得连续签到礼包!" : "再连续签到" + cha + "天可获得礼包");
        ((TextView) view.findViewById(R.id.tv_check_desc)).setText(desc);
    }

    private View show(Context context, View anchor, int layout) {
        // Closing first keeps the one-popup rule: a second show replaces the first instead of
        // stacking on it.
        close();
        // Inflated without a parent because the PopupWindow becomes its container. Every layout
        // passed here needs a btn_popup_close view.
        View view = LayoutInflater.from(context).inflate(layout, null);
        view.findViewById(R.id.btn_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it. isShowing then reports false because it asks the window itself.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        // Centered in the anchor's window; the anchor only supplies the window.
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return view;
    }
}
