/*
 * Pairs a String key with a tag of any Object type; the only constructor takes both, and callers
 * must cast the result of getTag to use it as a specific type.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class KeyAndTag extends BaseInfo {
    public KeyAndTag(String key, Object tag) {
        this.key = key;
        this.tag = tag;
    }

    private String key;
    private Object tag;

    public String getKey() {
        return key;
    }

    public Object getTag() {
        return tag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
