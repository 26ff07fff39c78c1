/*
 * Settings screen with two switches kept as preference strings and a logout button. Auto-play is
 * on when Video_cache/videoIsFirst is "zdbf". The icon switch is on when Change_Logo/change_logo
 * is non-empty, and it also sets SplashActivity.changelogo. Logout clears the stored account and
 * closes, and the button is hidden when no account is stored.
 */
package com.daldavan.chongqinghandline.ui.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.daldavan.chongqinghandline.R;
import com.daldavan.chongqinghandline.ui.activity.BaseActivity;
import com.daldavan.chongqinghandline.ui.activity.SplashActivity;
import com.daldavan.chongqinghandline.utils.PrefController;
import com.daldavan.chongqinghandline.utils.ToastCtrl;

/**
 * 设置: 视频自动播放 (Video_cache/videoIsFirst 为 zdbf), 桌面图标 (Change_Logo/change_logo, 下次启动生效), 退出登录
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "设置");
        View view = getLayoutInflater().inflate(R.layout.activity_setting, baseLayout, false);
        addToBase(view);
        CheckBox autoPlay = view.findViewById(R.id.cb_auto_play);
        // The constant comes first, so a null stored value just reads as off.
        autoPlay.setChecked("zdbf".equals(PrefController.loadParam("Video_cache", "videoIsFirst")));
        // Listeners are attached after setChecked, so restoring the saved state does not write
        // preferences or show the restart toast.
        autoPlay.setOnCheckedChangeListener(this);
        CheckBox logo = view.findViewById(R.id.cb_change_logo);
        logo.setChecked(!PrefController.loadParam("Change_Logo", "change_logo").isEmpty());
        logo.setOnCheckedChangeListener(this);
        View logout = view.findViewById(R.id.btn_logout);
        logout.setVisibility(PrefController.getAccount() != null ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only these two switches use this listener, so anything other than auto-play is the logo
        // switch.
        if (button.getId() == R.id.cb_auto_play) {
            // Off is stored as an empty string rather than removing the key.
            PrefController.storageParam("Video_cache", "videoIsFirst", checked ? "zdbf" : "");
        } else {
            // SplashActivity 在下次启动时按它切换桌面图标
            SplashActivity.changelogo = checked ? "1" : "";
            PrefController.storageParam("Change_Logo", "change_logo", SplashActivity.changelogo);
            ToastCtrl.getInstance().showToast(0, "重新启动后生效");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_logout) {
            // Clears the saved account before closing, so the next read of the account finds none
            // stored.
            PrefController.storageAccount(null);
            ToastCtrl.getInstance().showToast(0, "已退出登录");
            finish();
        }
    }
}
