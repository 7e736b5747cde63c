package cn.oa.android.app.mini.core.interfaces;

/**
 * 小程序扩展Api:声明自己处理的接口名
 */
public interface IApi {
    /**
     * @return 接口名列表
     */
    String[] apis();
}
