/*
 * Carries an opinion text along with three boolean flags named for expanding and initialising, all
 * stored and returned exactly as given.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;

public class PreInstallOpinionInfo extends BaseInfo
{
    private String content;
    /**
     * The three flags start false and change only through their setters; nothing in this class
     * links them, so isExpanded can be true while isNeedExpand is false.
     */
    private boolean isNeedExpand;
    private boolean isExpanded;
    private boolean isInit;

    public String getContent() {
        return content;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isNeedExpand() {
        return isNeedExpand;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setNeedExpand(boolean isNeedExpand) {
        this.isNeedExpand = isNeedExpand;
    }
}
