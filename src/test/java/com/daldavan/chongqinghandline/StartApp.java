/*
 * Launches the app the way a user does and replays a comma-separated list of view id names from
 * the taps system property. After each step it prints the front activity's class and every visible
 * text. It resolves the launcher activity through the package manager and keeps each activity it
 * builds on mStack. After every launch or tap it idles the looper and follows any activity started
 * in the meantime, so the stack grows as the app navigates. Lookups and printing search the latest
 * showing dialog before the front activity's decor view.
 */
package com.daldavan.chongqinghandline;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动: 如用户那样启动应用 (后端替身在运行), 依次点 -Dtaps 给出的视图 (id 名, 对话框按钮为 android:id/button1),
 * 每步之后打印前台的 activity 和它可见的文字. mvn -q test -Dtest=StartApp -Dtaps=btnRight
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Every activity built so far, oldest first; finished ones stay in the list and front() skips
     * them.
     */
    private final List<Activity> mStack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        TestEnv.backend();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(mApp.getPackageName());
        // First launcher match for the package. For an activity-alias, targetActivity names the
        // real class to build; otherwise name is used.
        ActivityInfo info = mApp.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        launch(main.setClassName(mApp, info.targetActivity != null ? info.targetActivity : info.name));
        print("启动");
        // The default empty property splits into one empty token, which is skipped, so no taps
        // run; btnRight,android:id/button1 gives two taps in order.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.trim().isEmpty()) continue;
            View view = find(tap.trim());
            // A missing or hidden view is reported and the remaining taps still run.
            if (view == null) {
                System.out.println("找不到可见的视图: " + tap);
                continue;
            }
            view.performClick();
            settle();
            print("点 " + tap);
        }
    }

    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        mStack.add(Robolectric.buildActivity(cls, intent).setup().get());
        settle();
    }

    /** 空转 looper 直到网络回复到达 (-Dwait 毫秒内无新 activity, 默认 5000), 跟进其间启动的 activity */
    private void settle() throws Exception {
        // Deadline from -Dwait, 5000 ms by default; idling stops early as soon as an activity
        // start is queued.
        long end = System.currentTimeMillis() + Long.getLong("wait", 5000);
        TestEnv.idleUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
        Intent next = shadowOf(mApp).getNextStartedActivity();
        // Only one queued start is followed here, but launch calls settle again, so a chain of
        // starts is followed one by one. An intent without a component is popped and dropped.
        if (next != null && next.getComponent() != null) launch(next);
    }

    /**
     * Topmost activity that is not finishing; if every one is finishing, the last one built.
     */
    private Activity front() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (!mStack.get(i).isFinishing()) return mStack.get(i);
        }
        return mStack.get(mStack.size() - 1);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog comes first, so its button wins over a same-id view underneath.
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        roots.add(front().getWindow().getDecorView());
        return roots;
    }

    private View find(String name) {
        // The prefix android:id/ is 11 characters long. The rest is resolved in the framework
        // package, and any other name is resolved in the app package.
        int id = name.startsWith("android:id/")
                ? mApp.getResources().getIdentifier(name.substring(11), "id", "android")
                : mApp.getResources().getIdentifier(name, "id", mApp.getPackageName());
        for (View root : roots()) {
            View view = find(root, id);
            if (view != null) return view;
        }
        return null;
    }

    private View find(View view, int id) {
        // Depth-first search returning the first match in child order; isShown requires the view
        // and all its ancestors to be visible.
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(String step) {
        System.out.println("== " + step + ": " + front().getClass().getName());
        for (View root : roots()) texts(root);
    }

    private void texts(View view) {
        // Hidden subtrees are skipped entirely, so only text the user could see is printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
