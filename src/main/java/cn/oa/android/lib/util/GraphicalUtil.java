/*
 * Measures how wide text would be drawn with a given TextPaint, treating null text as width 0.
 */
package cn.oa.android.lib.util;

import android.text.TextPaint;

/**
 * 绘图工具
 */
public class GraphicalUtil {

    /**
     * 文字按画笔绘制时的宽度
     */
    public static float getStringWidth(String str, TextPaint paint) {
        if (str == null) {
            return 0;
        }
        return paint.measureText(str);
    }
}
