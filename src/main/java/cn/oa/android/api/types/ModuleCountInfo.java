package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class ModuleCountInfo extends BaseInfo{
    public List<AppCountInfo> getList() {
        return list;
    }

    public void setList(List<AppCountInfo> list) {
        this.list = list;
    }

    public List<AppCountInfo> list;
}
