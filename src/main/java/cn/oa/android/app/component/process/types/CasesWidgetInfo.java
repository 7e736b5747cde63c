/*
 * Models a widget's URL parameters as a chain of inner classes: CasesWidgetInfo holds one
 * UrlParams, and UrlParams declares ApplyInfo, which holds the applicant's department, position
 * and user number. Each level only stores values through getters and setters. The nested classes
 * are non-static, so a UrlParams needs an enclosing CasesWidgetInfo, and an ApplyInfo needs an
 * enclosing UrlParams.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class CasesWidgetInfo extends BaseInfo {
    /**
     * urlParams is null until setUrlParams is called, and getUrlParams returns that same object,
     * so edits made to it show through this holder.
     */
    private UrlParams urlParams;

    public UrlParams getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(UrlParams urlParams) {
        this.urlParams = urlParams;
    }

    public class UrlParams extends BaseInfo {
        /**
         * applicant_data and flow are kept as raw strings, while formid, moduleid and objid are
         * longs that default to 0.
         */
        private String applicant_data;
        private String flow;
        private long formid;
        private long moduleid;
        private long objid;
        private String remark;

        public String getApplicant_data() {
            return applicant_data;
        }

        public String getFlow() {
            return flow;
        }

        public long getFormid() {
            return formid;
        }

        public long getModuleid() {
            return moduleid;
        }

        public long getObjid() {
            return objid;
        }

        public String getRemark() {
            return remark;
        }

        public void setApplicant_data(String applicant_data) {
            this.applicant_data = applicant_data;
        }

        public void setFlow(String flow) {
            this.flow = flow;
        }

        public void setFormid(long formid) {
            this.formid = formid;
        }

        public void setModuleid(long moduleid) {
            this.moduleid = moduleid;
        }

        public void setObjid(long objid) {
            this.objid = objid;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * ApplyInfo holds the three applicant ids as longs; code outside creates one as
         * urlParams.new ApplyInfo().
         */
        public class ApplyInfo extends BaseInfo {
            private long applyDepartmentID;
            private long applyPositionID;
            private long applyUserNo;

            public long getApplyDepartmentID() {
                return applyDepartmentID;
            }

            public long getApplyPositionID() {
                return applyPositionID;
            }

            public long getApplyUserNo() {
                return applyUserNo;
            }

            public void setApplyDepartmentID(long applyDepartmentID) {
                this.applyDepartmentID = applyDepartmentID;
            }

            public void setApplyPositionID(long applyPositionID) {
                this.applyPositionID = applyPositionID;
            }

            public void setApplyUserNo(long applyUserNo) {
                this.applyUserNo = applyUserNo;
            }

        }
    }
}
