/*
 * Static screen helpers for hiding the navigation bar and converting dp values to pixels.
 */
package com.lordavio.qujingcai.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

/**
 * 屏幕相关:隐藏底部虚拟键、dp 转 px
 */
public class AbScreenUtils {

    /**
     * 隐藏底部导航栏;触摸屏幕边缘时临时显示
     */
    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Without the sticky flag, any touch brings the bar back and it stays visible; with
            // it, an edge swipe shows the bar briefly and it hides again.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, for
        // example 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }
}
