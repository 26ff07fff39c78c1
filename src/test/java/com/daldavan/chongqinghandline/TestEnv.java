/*
 * Test helpers share one in-process backend: backend() reloads its seed state, login() stores a
 * seeded account, and config() fetches and stores the app config the way the launch screen does.
 * Network replies come back on other threads, so every wait goes through idleUntil. It runs the
 * Robolectric main looper and moves its clock forward in step with real time. settle() reuses
 * idleUntil at the end of a test until app threads, requests and main-thread work have all
 * finished.
 */
package com.daldavan.chongqinghandline;

import android.os.Looper;

import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;
import com.daldavan.chongqinghandline.model.ChannelConfigModel;
import com.daldavan.chongqinghandline.model.UserModel;
import com.daldavan.chongqinghandline.utils.GsonUtil;
import com.daldavan.chongqinghandline.utils.PrefController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import com.zhy.http.okhttp.OkHttpUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试助手: 启动后端替身并重置其状态, 空转主线程 looper 直到条件成立, 以种子账号登录
 */
public class TestEnv {

    /**
     * Backend.reset() first calls start(), which creates the server once per JVM and points the
     * http.proxy properties at it, then reloads seed.json, so each caller gets fresh state.
     */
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
            // idle() runs only tasks already due, so it comes before the condition check.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            // The deadline is checked after the condition, so a condition met on the last pass
            // still returns true.
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
            long now = System.currentTimeMillis();
            // Moves the paused looper clock forward by the real time that passed, so delayed posts
            // fire as on a device; a 10 ms sleep advances it about 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /**
     * 如启动页那样取回配置 (频道、地区) 存下, 并填好频道
     */
    public static void config() {
        OKHttpClient.doPost(HttpApiConstants.GET_CONFIG_URL, new BaseModel(new Body()), new PekingStringCallBack() {
            @Override
            public void onSuccess(String result, int requestCode) {
                ChannelConfigModel config = GsonUtil.fromJson(result, ChannelConfigModel.class);
                PrefController.storageConfig(config);
                config.getBody().initChannel();
            }

            @Override
            public void onError(Exception error, int requestCode) {
            }
        }, 0);
        // The result is ignored; if the fetch fails, this waits about 10 s and the config stays
        // null.
        idleUntil(() -> PrefController.getConfig() != null);
    }

    /**
     * 测试结束前: 等应用自己起的后台线程和在途请求结束, 让它们投到主线程的事在本测试里跑完, 不落到下一个测试
     * (线程与请求先查, 主线程队列后查: 结束前投来的事还在队列里时接着空转)
     */
    public static void settle() {
        idleUntil(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Unnamed Java threads get default names like Thread-3; the backend pool names its
                // threads "backend", so they never match.
                if (t.getName().matches("Thread-\\d+")) return false;
            }
            return OkHttpUtils.client().dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /**
     * 把后端里的用户 userId 作为登录账号存下
     */
    public static UserModel login(String userId) {
        // start() rather than reset(), so the current backend state survives.
        UserModel user = GsonUtil.fromJson(Backend.start().account(userId), UserModel.class);
        PrefController.storageAccount(user);
        return user;
    }
}
