/*
 * Carries a choice among workflow processes: an int selectwid and a list of ProcessInfo entries,
 * each with a version id, a name and a remark. toString prints selectwid and then the list, and
 * the list's own toString calls ProcessInfo.toString on every entry.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

/**
 * 流程转发信息
 */
public class CaseFlowInfo extends BaseInfo {
    private int selectwid;
    private List<ProcessInfo> processlist;

    public List<ProcessInfo> getProcesslist() {
        return processlist;
    }

    public int getSelectwid() {
        return selectwid;
    }

    public void setProcesslist(List<ProcessInfo> processlist) {
        this.processlist = processlist;
    }

    public void setSelectwid(int selectwid) {
        this.selectwid = selectwid;
    }

    @Override
    public String toString() {
        return "CaseFlowInfo [selectwid=" + selectwid + ", processlist=" + processlist + "]";
    }

    /**
     * ProcessInfo is a non-static inner class, so each instance is tied to an enclosing
     * CaseFlowInfo, and code outside must create it as caseFlowInfo.new ProcessInfo().
     */
    public class ProcessInfo extends BaseInfo {
        private long wfversionid;
        private String name;
        private String remark;

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public long getWfversionid() {
            return wfversionid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setWfversionid(long wfversionid) {
            this.wfversionid = wfversionid;
        }

        @Override
        public String toString() {
            return "ProcessList [wfversionid=" + wfversionid + ", name=" + name + ", remark=" + remark + "]";
        }

    }
}
