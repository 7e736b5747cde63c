/*
 * Holds two strings, detail_content and quietly, with plain accessors; quietly is a String, so no
 * flag value is parsed or checked here.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class ArgDataInfo extends BaseInfo {

    private String detail_content;
    private String quietly;

    public String getDetail_content() {
        return detail_content;
    }

    public String getQuietly() {
        return quietly;
    }

    public void setDetail_content(String detail_content) {
        this.detail_content = detail_content;
    }

    public void setQuietly(String quietly) {
        this.quietly = quietly;
    }
}
