/*
 * An API result list that is itself an ArrayList, so callers add and iterate its elements
 * directly, while total, updateTime and resultInfo are carried alongside. total is a separately
 * stored number that is not kept in step with size(), so whoever sets it decides what it counts.
 */
package cn.oa.android.lib.api.types;

import java.util.ArrayList;

/**
 * 列表数据：元素之外带总数、同步时间和结果信息
 */
public class Group<T> extends ArrayList<T> implements ApiDataType {

    private static final long serialVersionUID = 1L;

    private int total;
    private long updateTime;
    private ResultInfo resultInfo;

    public Group() {
        super();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }
}
