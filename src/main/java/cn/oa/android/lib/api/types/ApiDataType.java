package cn.oa.android.lib.api.types;

/**
 * 所有接口数据实体的标记接口
 */
public interface ApiDataType {
}
