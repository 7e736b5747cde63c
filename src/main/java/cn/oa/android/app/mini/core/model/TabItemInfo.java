package cn.oa.android.app.mini.core.model;

/**
 * Data for one tab; every field is public and null until assigned.
 */
public class TabItemInfo {
    // 标题
    public String title;

    // 图标
    public String iconUrl;

    // 选中的图标
    public String selectedIconUrl;

    // 对应的tag
    public String tag;

    // 点击后跳转页面
    public String targetUrl;

    // 描述
    public String description;
}
