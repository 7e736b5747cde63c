/*
 * Plain holder that extends neither base type: three public string fields are set by the
 * constructor and can be changed afterwards.
 */
package cn.oa.android.app.component.types.event;

public class OfficialDocumentWebEvent {


    public String casenodeid;
    public String caseuserid;

    public String approve;



    public OfficialDocumentWebEvent(String casenodeid, String caseuserid,String approve) {
        this.casenodeid = casenodeid;
        this.caseuserid = caseuserid;
        this.approve=approve;
    }


}
