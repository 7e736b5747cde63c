package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.dao.DetailItemInfo;

import java.util.ArrayList;

/**
 * Holds a detail view's data on top of ResultInfo: the object id, a comment count, a list of
 * actions, an unread-list string and the detail rows.
 */
public class DetailInfo extends ResultInfo{
    private long objid;
    private int commentCount;
    private ArrayList<ActionListItemInfo> actionList;
    private String UnReadlist;
    private ArrayList<DetailItemInfo> detailItemInfos;
    /**
     * Getters return the stored lists themselves, not copies, so a caller's changes show up in
     * this object. The lists stay null until a setter runs.
     */
    public ArrayList<ActionListItemInfo> getActionList() {
        return actionList;
    }
    public int getCommentCount() {
        return commentCount;
    }
    public ArrayList<DetailItemInfo> getDetailItemInfos() {
        return detailItemInfos;
    }
    public long getObjid() {
        return objid;
    }
    public String getUnReadlist() {
        return UnReadlist;
    }
    public void setActionList(ArrayList<ActionListItemInfo> actionList) {
        this.actionList = actionList;
    }
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
    public void setDetailItemInfos(ArrayList<DetailItemInfo> detailItemInfos) {
        this.detailItemInfos = detailItemInfos;
    }
    public void setObjid(long objid) {
        this.objid = objid;
    }
    public void setUnReadlist(String unReadlist) {
        UnReadlist = unReadlist;
    }

}
