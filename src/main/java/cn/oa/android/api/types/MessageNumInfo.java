package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import cn.oa.android.lib.api.types.ApiDataType;

/**
 * 获取消息数解析实体类
 */
public class MessageNumInfo implements ApiDataType, Parcelable {

	private String acitvity;

	private String meeting;

	private String news;

	private String plan;

	private String pms;

	private String report;

	private String sys;

	private String task_unaccept;

	private String task_unstart;

	public String getAcitvity() {
		return acitvity;
	}

	public String getMeeting() {
		return meeting;
	}

	public String getNews() {
		return news;
	}

	public String getPlan() {
		return plan;
	}

	public String getPms() {
		return pms;
	}

	public String getReport() {
		return report;
	}

	public String getSys() {
		return sys;
	}

	public String getTask_unaccept() {
		return task_unaccept;
	}

	public String getTask_unstart() {
		return task_unstart;
	}

	public void setAcitvity(String acitvity) {
		this.acitvity = acitvity;
	}

	public void setMeeting(String meeting) {
		this.meeting = meeting;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public void setPms(String pms) {
		this.pms = pms;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public void setTask_unaccept(String task_unaccept) {
		this.task_unaccept = task_unaccept;
	}

	public void setTask_unstart(String task_unstart) {
		this.task_unstart = task_unstart;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
