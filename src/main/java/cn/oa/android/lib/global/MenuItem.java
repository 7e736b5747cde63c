package cn.oa.android.lib.global;

import cn.oa.android.lib.api.types.ApiDataType;

/**
 * Plain value holder. Fields left unset keep their defaults: id and iconId are 0, text and mark
 * are null.
 */
public class MenuItem implements ApiDataType {

    private int id;
    private String text;
    // icon id
    private int iconId;
    private String mark;

    public MenuItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    /**
     * Leaves id at 0.
     */
    public MenuItem(String text) {
        this.text = text;
    }

    /**
     * All fields keep their defaults until the setters are called.
     */
    public MenuItem() {
    }

    /**
     * @return the iconId
     */
    public int getIconId() {
        return iconId;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the mark
     */
    public String getMark() {
        return mark;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * @param iconId the iconId to set
     */
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param mark the mark to set
     */
    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }
}
