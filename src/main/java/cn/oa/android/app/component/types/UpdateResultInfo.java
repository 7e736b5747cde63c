package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 组件检查更新的结果(ApiClient.checkUpdate 经 UpdateResultInfoParser 解析):url 非空表示有新版本或更新说明页
 */
public class UpdateResultInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
