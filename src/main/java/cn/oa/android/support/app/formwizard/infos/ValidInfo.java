/*
 * Pairs a rule value with an err message; FieldInfo keeps one of these per check, such as
 * v_required or v_regex.
 */
package cn.oa.android.support.app.formwizard.infos;

import cn.oa.android.lib.api.types.BaseInfo;

public class ValidInfo extends BaseInfo {
    private String err;
    private String value;

    public String getErr() {
        return err;
    }

    public String getValue() {
        return value;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
