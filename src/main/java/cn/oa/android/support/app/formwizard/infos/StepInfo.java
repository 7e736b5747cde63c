/*
 * Describes one step of the wizard: the fields it shows in order, numeric ids and text such as
 * name and title, and an fName string with its fArgs string map. It is a plain holder with no
 * logic, filled and read along with JsonFormInfo.
 */
package cn.oa.android.support.app.formwizard.infos;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.HashMap;
import java.util.List;

public class StepInfo extends BaseInfo {
    /**
     * JsonFormInfo walks this list in order for toAjaxParams and getPostAtts, so it must not be
     * null when either runs.
     */
    private List<FieldInfo> fields;
    private long formid;
    private long moduleid;
    private String name;
    private String next;
    private String title;
    private String fName;
    private HashMap<String,String> fArgs;



    public List<FieldInfo> getFields() {
        return fields;
    }

    public long getFormid() {
        return formid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public String getName() {
        return name;
    }

    public String getNext() {
        return next;
    }

    public String getTitle() {
        return title;
    }
    public HashMap<String,String> getfArgs(){
        return fArgs;
    }

    public String getfName() {
        return fName;
    }
    public void setFields(List<FieldInfo> fields) {
        this.fields = fields;
    }

    public void setFormid(long formid) {
        this.formid = formid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setfArgs(HashMap<String,String> fArgs){
        this.fArgs = fArgs;
    }
    public void setfName(String fName){
        this.fName = fName;
    }
}
