package cn.oa.android.support.app.formwizard.infos;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * One option of a choice field: its key and its value (a label, or a check state).
 */
public class OptionInfo extends BaseInfo {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
