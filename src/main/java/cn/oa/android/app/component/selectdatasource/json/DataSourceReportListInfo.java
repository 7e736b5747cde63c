package cn.oa.android.app.component.selectdatasource.json;

/**
 * One report entry of a form's report list.
 */
public class DataSourceReportListInfo extends DataSourceBaseInfo {
	private long reportid = 0;
	private String reportname = "";

	public long getReportid() {
		return reportid;
	}

	public String getReportname() {
		return reportname;
	}
}
