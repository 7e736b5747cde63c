/*
 * Holds one private url string that can only be read, through getUrl.
 */
package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 接口返回的 attr 参数，如需跳转的网页地址
 */
public class ArgsInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
