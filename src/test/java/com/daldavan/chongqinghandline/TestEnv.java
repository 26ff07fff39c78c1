package com.daldavan.chongqinghandline;

import android.os.Looper;

import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试助手: 启动后端替身并重置其状态, 空转主线程 looper 直到条件成立, 以种子账号登录
 */
public class TestEnv {

    public static Backend backend() {
        return Backend.reset();
    }

    /**
     * 空转主线程 looper (时钟随真实时间前进, 网络回复在别的线程到达) 直到 cond 成立, 最多约 10 秒
     *
     * @return cond 是否成立
     */
    public static boolean idleUntil(BooleanSupplier cond) {
        long last = System.currentTimeMillis(), end = last + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /**
     * 把后端里的用户 userId 作为登录账号存下
     */
    public static UserModel login(String userId) {
        UserModel user = GsonUtil.fromJson(Backend.start().account(userId), UserModel.class);
        PrefController.storageAccount(user);
        return user;
    }
}
