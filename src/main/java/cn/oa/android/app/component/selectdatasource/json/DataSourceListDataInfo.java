/*
 * One data row with an id and a formtitle, plus data, which holds the row's complete JSON text.
 */
package cn.oa.android.app.component.selectdatasource.json;

public class DataSourceListDataInfo extends DataSourceBaseInfo {
	private long id;
	private String formtitle = "";
	private String data = "";

	public String getData() {
		return data;
	}

	public String getFormtitle() {
		return formtitle;
	}

	public long getId() {
		return id;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setFormtitle(String formtitle) {
		this.formtitle = formtitle;
	}

	public void setId(long id) {
		this.id = id;
	}
}
