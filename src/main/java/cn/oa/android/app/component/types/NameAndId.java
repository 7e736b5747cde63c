package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A named entry with its id, as the server lists actions and categories: {"id":..,"name":..}.
 */
public class NameAndId extends BaseInfo {
    private String id;
    private String name;

    public String getName() {
        return name;
    }
}
