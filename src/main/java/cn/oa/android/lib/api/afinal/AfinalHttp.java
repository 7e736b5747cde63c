package cn.oa.android.lib.api.afinal;

/**
 * @类描述： Afinal实现类
 */
public class AfinalHttp {

}
