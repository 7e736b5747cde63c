/*
 * Holds a name and two long ids, paramid and parentid, with plain accessors; unset ids read as 0
 * and an unset name as null.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class StageInfo extends BaseInfo {

    private long paramid, parentid;
    private String name;

    public String getName() {
        return name;
    }

    public long getParamid() {
        return paramid;
    }

    public long getParentid() {
        return parentid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParamid(long paramid) {
        this.paramid = paramid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

}
