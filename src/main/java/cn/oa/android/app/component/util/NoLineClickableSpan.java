package cn.oa.android.app.component.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 无下划线、按下时变换背景色的可点击文字
 */
public abstract class NoLineClickableSpan extends ClickableSpan {

    private final int normalBgColor;
    private final int pressedBgColor;
    private boolean pressed;

    /**
     * @param normalBgColorRes  平时的背景色
     * @param pressedBgColorRes 按下时的背景色
     */
    public NoLineClickableSpan(Context context, int normalBgColorRes, int pressedBgColorRes) {
        normalBgColor = context.getResources().getColor(normalBgColorRes);
        pressedBgColor = context.getResources().getColor(pressedBgColorRes);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.bgColor = pressed ? pressedBgColor : normalBgColor;
        ds.setUnderlineText(false);
    }
}
