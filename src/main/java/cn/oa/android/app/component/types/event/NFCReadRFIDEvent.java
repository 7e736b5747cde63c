/*
 * Holds one content string, set at construction, with no setter.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.lib.api.types.BaseInfo;

public class NFCReadRFIDEvent extends BaseInfo {
    private String content;

    public NFCReadRFIDEvent(String conent) {
        this.content = conent;
    }

    public String getContent() {
        return content;
    }
}
