/*
 * Holds four strings, opinion, opstate, opstate_name and username, with plain accessors and no
 * checks.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class CheckInfo extends BaseInfo {

    private String opinion;
    /**
     * opstate and opstate_name are set separately; changing one does not update the other.
     */
    private String opstate;
    private String opstate_name;
    private String username;

    public String getOpinion() {
        return opinion;
    }

    public String getOpstate() {
        return opstate;
    }

    public String getOpstate_name() {
        return opstate_name;
    }

    public String getUsername() {
        return username;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setOpstate(String opstate) {
        this.opstate = opstate;
    }

    public void setOpstate_name(String opstate_name) {
        this.opstate_name = opstate_name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
