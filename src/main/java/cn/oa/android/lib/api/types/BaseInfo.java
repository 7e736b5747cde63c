/*
 * Base type for API data entities: it holds the ResultInfo of the request that produced the
 * entity, read and written through a plain getter and setter, and it can be serialized under a
 * fixed version id.
 */
package cn.oa.android.lib.api.types;

import java.io.Serializable;

/**
 * 接口数据实体基类，附带本次请求的结果信息
 */
public class BaseInfo implements ApiDataType, Serializable {

    private static final long serialVersionUID = 1L;

    private ResultInfo resultInfo;

    public BaseInfo() {
    }

    public ResultInfo getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfo resultInfo) {
        this.resultInfo = resultInfo;
    }
}
