/*
 * A BaseInfo that carries only a name, which is read through getname.
 */
package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 详情页的操作项（actionlist 中的一项）
 */
public class ActionListItemInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getname() {
        return name;
    }
}
