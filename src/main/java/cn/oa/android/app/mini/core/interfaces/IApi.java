package cn.oa.android.app.mini.core.interfaces;

/**
 * 小程序扩展Api:声明自己处理的接口名
 */
public interface IApi {
    /**
     * @return 接口名列表
     */
    String[] apis();

    /**
     * 页面调用本Api的一个接口
     *
     * @param name   接口名(apis()之一)
     * @param params 页面传入的参数
     * @return 返回给页面的结果
     */
    String invoke(String name, String params);
}
