/*
 * Serializable holder of one private url string that can only be read, through getUrl.
 */
package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 检查更新的结果：url 非空表示有新版本（或更新说明页）
 */
public class UpdateResultInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
