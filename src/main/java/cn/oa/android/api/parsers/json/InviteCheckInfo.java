/*
 * Holds the fields of one invite check as a plain bean that InviteCheckParser produces: four int
 * values and two strings, each reached through its own getter and setter with no validation or
 * conversion.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;

public class InviteCheckInfo extends BaseInfo
{
    /**
     * Int fields start at 0 until a setter runs, so a value that was never set reads the same as
     * an explicit 0.
     */
    private int cancancel;
    private int canedit;
    private String inviteer;
    private int invitetype;
    private int openviews;
    private String remark;
    
    public int getCancancel() {
        return cancancel;
    }
    
    public int getCanedit() {
        return canedit;
    }
    
    public String getInviteer() {
        return inviteer;
    }
    
    public int getInvitetype() {
        return invitetype;
    }
    
    public int getOpenviews() {
        return openviews;
    }
    
    public String getRemark() {
        return remark;
    }
    
    public void setCancancel(int cancancel) {
        this.cancancel = cancancel;
    }
    
    public void setCanedit(int canedit) {
        this.canedit = canedit;
    }
    
    public void setInviteer(String inviteer) {
        this.inviteer = inviteer;
    }
    
    public void setInvitetype(int invitetype) {
        this.invitetype = invitetype;
    }
    
    public void setOpenviews(int openviews) {
        this.openviews = openviews;
    }
    
    public void setRemark(String remark) {
        this.remark = remark;
    }
    
}
