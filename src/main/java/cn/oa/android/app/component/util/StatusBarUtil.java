package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与高度
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色值或颜色资源id
     * @param dark  true 状态栏用白色文字, false 用深色文字
     * @param bar   页面顶部占据状态栏位置的视图,可为null
     */
    public static void setStatusBarColor(Activity activity, int color, boolean dark, View bar) {
        int value = color;
        try {
            value = activity.getResources().getColor(color);
        } catch (Resources.NotFoundException e) {
            // 传入的是颜色值
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(value);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
        if (bar != null) {
            bar.setBackgroundColor(value);
            ViewGroup.LayoutParams params = bar.getLayoutParams();
            if (params != null) {
                params.height = getStatusBarHeight();
                bar.setLayoutParams(params);
            }
        }
    }

    /**
     * 状态栏高度(像素)
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
