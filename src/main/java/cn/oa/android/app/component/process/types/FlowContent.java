/*
 * Holds one step of a workflow case as String fields for action info, operation state, options,
 * pass choices, return options, situations, step actions and an upload URL. Inner classes give
 * typed shapes for the same kinds of data: Option for permission flags, ActionInfo with RecordInfo
 * and AddFreeFlow, Situation for a node's undertaker, attitude and signature, Pass, ReturnOption
 * with Step, and StepAction. Gson's SerializedName maps Option's JSON keys onto camel-case field
 * names. Every nested class is non-static, so it needs an enclosing instance of the class that
 * declares it.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

import com.google.gson.annotations.SerializedName;

public class FlowContent extends BaseInfo {
    /**
     * All nine fields are Strings, even where a name matches a nested class below, such as
     * actioninfo and ActionInfo; nothing in this class converts between the two.
     */
    private String actioninfo;
    /**
     * opstate is a String here, but CaseDetailInfo keeps its opstate as a long, so comparing the
     * two needs a conversion.
     */
    private String opstate;
    private String option;
    private String pass;
    private String return_option;
    private String situation;
    private String situationurl;
    private String stepaction;
    /**
     * uploadurl is stored as given; nothing here checks that it holds a valid URL.
     */
    private String uploadurl;

    public String getActioninfo() {
        return actioninfo;
    }

    public String getOpstate() {
        return opstate;
    }

    public String getOption() {
        return option;
    }

    public String getPass() {
        return pass;
    }

    public String getReturn_option() {
        return return_option;
    }

    public String getSituation() {
        return situation;
    }

    public String getSituationurl() {
        return situationurl;
    }

    public String getStepaction() {
        return stepaction;
    }

    public String getUploadurl() {
        return uploadurl;
    }

    public void setActioninfo(String actioninfo) {
        this.actioninfo = actioninfo;
    }

    public void setOpstate(String opstate) {
        this.opstate = opstate;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setReturn_option(String return_option) {
        this.return_option = return_option;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public void setSituationurl(String situationurl) {
        this.situationurl = situationurl;
    }

    public void setStepaction(String stepaction) {
        this.stepaction = stepaction;
    }

    public void setUploadurl(String uploadurl) {
        this.uploadurl = uploadurl;
    }

    /**
     * Option holds permission flags as ints; because it is an inner class, code outside creates it
     * as flowContent.new Option().
     */
    public class Option extends BaseInfo {
        /**
         * Gson reads the JSON key "cancancel" into canCancel; without this annotation it would
         * look for a key named canCancel, and the flag would stay 0.
         */
        @SerializedName("cancancel")
        private int canCancel;

        public int getCanCancel() {
            return canCancel;
        }

        /**
         * getCanDelete reads canDelete, which is declared near the end of the class; Java lets
         * methods use fields declared below them.
         */
        public int getCanDelete() {
            return canDelete;
        }

        public int getCanRemind() {
            return canRemind;
        }

        public int getCanedit() {
            return canedit;
        }

        public void setCanCancel(int canCancel) {
            this.canCancel = canCancel;
        }

        public void setCanDelete(int canDelete) {
            this.canDelete = canDelete;
        }

        public void setCanRemind(int canRemind) {
            this.canRemind = canRemind;
        }

        public void setCanedit(int canedit) {
            this.canedit = canedit;
        }

        /**
         * The JSON key "canremind" fills canRemind and "candel" fills canDelete, so a payload that
         * uses the Java field names would leave both flags at 0.
         */
        @SerializedName("canremind")
        private int canRemind;
        @SerializedName("candel")
        private int canDelete;
        /**
         * canedit has no annotation, so Gson matches it to the JSON key "canedit", spelled exactly
         * like the field.
         */
        private int canedit;
    }

    /**
     * ActionInfo describes one action at a node, with ints for type and for flags such as isfirst,
     * canaddfree, caninvite and canback, and Strings for names and ids. recordinfo and addfreeflow
     * are kept as Strings, while RecordInfo and AddFreeFlow are classes nested inside ActionInfo.
     */
    public class ActionInfo extends BaseInfo {
        private int type;
        private int isfirst;
        private int canaddfree;
        private int caninvite;
        private int canback;
        private String name;
        /**
         * nodeid, casenodeid and caseuserid are Strings here, but Situation keeps casenodeid as a
         * long, so matching an action to a situation needs a conversion.
         */
        private String nodeid;
        private String casenodeid;
        private String caseuserid;
        /**
         * alarmusers appears both here and in RecordInfo, and each copy is set on its own; setting
         * one leaves the other unchanged.
         */
        private String alarmusers;
        private String recordinfo;
        private String buttonname;
        private String addfreeflow;

        public String getAddfreeflow() {
            return addfreeflow;
        }

        public String getAlarmusers() {
            return alarmusers;
        }

        public String getButtonname() {
            return buttonname;
        }

        public int getCanaddfree() {
            return canaddfree;
        }

        public int getCanback() {
            return canback;
        }

        public int getCaninvite() {
            return caninvite;
        }

        public String getCasenodeid() {
            return casenodeid;
        }

        public String getCaseuserid() {
            return caseuserid;
        }

        public int getIsfirst() {
            return isfirst;
        }

        public String getName() {
            return name;
        }

        public String getNodeid() {
            return nodeid;
        }

        public String getRecordinfo() {
            return recordinfo;
        }

        public int getType() {
            return type;
        }

        public void setAddfreeflow(String addfreeflow) {
            this.addfreeflow = addfreeflow;
        }

        public void setAlarmusers(String alarmusers) {
            this.alarmusers = alarmusers;
        }

        public void setButtonname(String buttonname) {
            this.buttonname = buttonname;
        }

        public void setCanaddfree(int canaddfree) {
            this.canaddfree = canaddfree;
        }

        public void setCanback(int canback) {
            this.canback = canback;
        }

        public void setCaninvite(int caninvite) {
            this.caninvite = caninvite;
        }

        public void setCasenodeid(String casenodeid) {
            this.casenodeid = casenodeid;
        }

        public void setCaseuserid(String caseuserid) {
            this.caseuserid = caseuserid;
        }

        public void setIsfirst(int isfirst) {
            this.isfirst = isfirst;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNodeid(String nodeid) {
            this.nodeid = nodeid;
        }

        public void setRecordinfo(String recordinfo) {
            this.recordinfo = recordinfo;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * RecordInfo is an inner class of ActionInfo, so creating one needs an ActionInfo, which
         * in turn needs a FlowContent, as in flowContent.new ActionInfo().new RecordInfo().
         */
        public class RecordInfo extends BaseInfo {
            private String alarmusers;
            /**
             * alarmway, attitude and returntype are ints that default to 0 when unset, while the
             * String fields default to null.
             */
            private int alarmway;
            private String att;
            private int attitude;
            private String remark;
            private String returnstep;
            private int returntype;
            private String signimg;

            /**
             * getSignpath is placed above the signpath declaration; that order has no effect on
             * behavior.
             */
            public String getSignpath() {
                return signpath;
            }

            private String signpath;

            public String getAlarmusers() {
                return alarmusers;
            }

            public int getAlarmway() {
                return alarmway;
            }

            public String getAtt() {
                return att;
            }

            public int getAttitude() {
                return attitude;
            }

            public String getRemark() {
                return remark;
            }

            public String getReturnstep() {
                return returnstep;
            }

            public int getReturntype() {
                return returntype;
            }

            public String getSignimg() {
                return signimg;
            }

            public void setAlarmusers(String alarmusers) {
                this.alarmusers = alarmusers;
            }

            public void setAlarmway(int alarmway) {
                this.alarmway = alarmway;
            }

            public void setAtt(String att) {
                this.att = att;
            }

            public void setAttitude(int attitude) {
                this.attitude = attitude;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setReturnstep(String returnstep) {
                this.returnstep = returnstep;
            }

            public void setReturntype(int returntype) {
                this.returntype = returntype;
            }

            public void setSignimg(String signimg) {
                this.signimg = signimg;
            }

            public void setSignpath(String signpath) {
                this.signpath = signpath;
            }
        }

        /**
         * AddFreeFlow, nested in ActionInfo, holds the free_ values and mobi_free_undertaker;
         * free_nodetype and free_pass are ints that default to 0, and the rest are Strings that
         * default to null.
         */
        public class AddFreeFlow extends BaseInfo {
            private String free_name;
            private int free_nodetype;
            private int free_pass;
            private String free_stepactionid;
            private String mobi_free_undertaker;

            public String getFree_name() {
                return free_name;
            }

            public int getFree_nodetype() {
                return free_nodetype;
            }

            public int getFree_pass() {
                return free_pass;
            }

            public String getFree_stepactionid() {
                return free_stepactionid;
            }

            public String getMobi_free_undertaker() {
                return mobi_free_undertaker;
            }

            public void setFree_name(String free_name) {
                this.free_name = free_name;
            }

            public void setFree_nodetype(int free_nodetype) {
                this.free_nodetype = free_nodetype;
            }

            public void setFree_pass(int free_pass) {
                this.free_pass = free_pass;
            }

            public void setFree_stepactionid(String free_stepactionid) {
                this.free_stepactionid = free_stepactionid;
            }

            public void setMobi_free_undertaker(String mobi_free_undertaker) {
                this.mobi_free_undertaker = mobi_free_undertaker;
            }
        }
    }

    /**
     * Situation records one node of the case: ids, the uploader and undertaker names, an attitude
     * with its text, a signature image and path, a user logo and uptime. Its fields are split
     * between the top of the class and the end, after the setters.
     */
    public class Situation extends BaseInfo {
        /**
         * casenodeid and caseid are longs here, but userid is a String, unlike the long userid in
         * CaseDetailInfo.
         */
        private long casenodeid;
        private long caseid;
        private String signimg;
        private int isfirst;
        private String upusername;
        private String undertaker;
        private int attitude;
        private String attitudetxt;
        private String userlogo;
        private String signpath;
        private String undertakername;
        /**
         * uptime is an int, so a value above Integer.MAX_VALUE (2147483647), such as 3000000000,
         * cannot be stored in it.
         */
        private int uptime;
        private String userid;

        /**
         * getApprovaltype reads approvaltype, which is declared after the setters; the att,
         * nodename, passname and remark getters likewise read fields declared at the end.
         */
        public int getApprovaltype() {
            return approvaltype;
        }

        public String getAtt() {
            return att;
        }

        public int getAttitude() {
            return attitude;
        }

        public String getAttitudetxt() {
            return attitudetxt;
        }

        public long getCaseid() {
            return caseid;
        }

        public long getCasenodeid() {
            return casenodeid;
        }

        public int getIsfirst() {
            return isfirst;
        }

        public String getNodename() {
            return nodename;
        }

        public String getPassname() {
            return passname;
        }

        public String getRemark() {
            return remark;
        }

        public String getSignimg() {
            return signimg;
        }

        public String getSignpath() {
            return signpath;
        }

        public String getUndertaker() {
            return undertaker;
        }

        public String getUndertakername() {
            return undertakername;
        }

        public int getUptime() {
            return uptime;
        }

        public String getUpusername() {
            return upusername;
        }

        public String getUserid() {
            return userid;
        }

        public String getUserlogo() {
            return userlogo;
        }

        public void setApprovaltype(int approvaltype) {
            this.approvaltype = approvaltype;
        }

        public void setAtt(String att) {
            this.att = att;
        }

        public void setAttitude(int attitude) {
            this.attitude = attitude;
        }

        public void setAttitudetxt(String attitudetxt) {
            this.attitudetxt = attitudetxt;
        }

        public void setCaseid(long caseid) {
            this.caseid = caseid;
        }

        public void setCasenodeid(long casenodeid) {
            this.casenodeid = casenodeid;
        }

        public void setIsfirst(int isfirst) {
            this.isfirst = isfirst;
        }

        public void setNodename(String nodename) {
            this.nodename = nodename;
        }

        public void setPassname(String passname) {
            this.passname = passname;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSignimg(String signimg) {
            this.signimg = signimg;
        }

        public void setSignpath(String signpath) {
            this.signpath = signpath;
        }

        public void setUndertaker(String undertaker) {
            this.undertaker = undertaker;
        }

        public void setUndertakername(String undertakername) {
            this.undertakername = undertakername;
        }

        public void setUptime(int uptime) {
            this.uptime = uptime;
        }

        public void setUpusername(String upusername) {
            this.upusername = upusername;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUserlogo(String userlogo) {
            this.userlogo = userlogo;
        }

        /**
         * These five fields complete Situation's state and default to 0 or null, like the fields
         * at the top.
         */
        private int approvaltype;
        private String att;

        private String nodename;
        private String passname;
        private String remark;
    }

    /**
     * Pass pairs a name with a pass value, both kept as Strings.
     */
    public class Pass extends BaseInfo {
        private String name;
        private String pass;

        public String getName() {
            return name;
        }

        public String getPass() {
            return pass;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPass(String pass) {
            this.pass = pass;
        }

    }

    /**
     * ReturnOption holds a nodeid and a step, both Strings; step stays as text even though Step,
     * nested in this class, has its own name and nodeid.
     */
    public class ReturnOption extends BaseInfo {
        private String nodeid;
        private String step;

        public String getNodeid() {
            return nodeid;
        }

        public String getStep() {
            return step;
        }

        public void setNodeid(String nodeid) {
            this.nodeid = nodeid;
        }

        public void setStep(String step) {
            this.step = step;
        }

        /**
         * Step is an inner class of ReturnOption, so creating one needs a ReturnOption instance,
         * which itself needs a FlowContent.
         */
        public class Step extends BaseInfo {
            private String name;
            private String nodeid;

            public String getName() {
                return name;
            }

            public String getNodeid() {
                return nodeid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNodeid(String nodeid) {
                this.nodeid = nodeid;
            }
        }

    }

    /**
     * StepAction pairs a name with a stepactionid String, the same id type that AddFreeFlow uses
     * for free_stepactionid.
     */
    public class StepAction extends BaseInfo {
        private String name;
        private String stepactionid;

        public String getName() {
            return name;
        }

        public String getStepactionid() {
            return stepactionid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStepactionid(String stepactionid) {
            this.stepactionid = stepactionid;
        }
    }
}
