/*
 * Holds display data for one title/value row: the two texts, an isShowHead flag, an int text
 * colour and an int left margin. Nothing is validated, and unset ints read as 0.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class SubTitleInfo extends BaseInfo {

    private String title;
    private String value;
    /**
     * Because the accessors are isShowHead()/setShowHead(), JavaBean naming sees this property as
     * showHead, not isShowHead.
     */
    private boolean isShowHead;
    private int textColor;
    private int marginLeft;

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isShowHead() {
        return isShowHead;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setShowHead(boolean isShowHead) {
        this.isShowHead = isShowHead;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
