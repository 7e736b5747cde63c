/*
 * Background post job for a check-in with its location and attachments, driven by the PostDataJob
 * lifecycle. onPrePostData announces the start, onPostingData sends the check-in synchronously and
 * stores the returned location and attachment records locally, and onCancelPostData reports the
 * error text. All three callbacks mutate and post the same LocationEvent on the app event bus,
 * with what set to 1, 2 or 3 in turn.
 */
package cn.oa.android.api.job;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.LocationInfoModel;
import cn.oa.android.api.parsers.json.CheckAttachmentInfo;
import cn.oa.android.app.component.types.event.LocationEvent;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.model.AttachmentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 签到定位附件上传组件 */
public class CheckinPostAttJob extends PostDataJob {
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private String addr;
	private String remark;
	private int checktype;

	private long relativeModuleId;
	private long relativeObjId;
	private long relativeFormId;

	private String otherParams;

	/**
	 * The only event instance; each post overwrites what and locaid, but errormsg is set only on
	 * cancel.
	 */
	LocationEvent event = new LocationEvent();

	public CheckinPostAttJob(long cid, long moduleid, String title, AjaxParams params, HashMap<String, List<String>> atts, double longitude, double latitude, String addr, String remark, int checktype, long relativeModuleId, long relativeObjId, long relativeFormId,
			String otherParams) {

		super(cid, moduleid, title, params, atts, Priority.DEFAULT);

		this.longitude = longitude;
		this.latitude = latitude;
		this.addr = addr;

		this.remark = remark;
		this.checktype = checktype;

		this.relativeModuleId = relativeModuleId;
		this.relativeObjId = relativeObjId;
		this.relativeFormId = relativeFormId;

		this.otherParams = otherParams;
	}

	@Override
	public void onPrePostData() {
		event.what = 1;
		event.locaid = 0;
		AppContextBase.getInstance().getEventBus().post(event);
	}

	@Override
	public ResultInfo onPostingData(long up_id, String up_title, AjaxParams params) throws Throwable {

		// Attachment ids come from the "attid" value in params. Latitude is passed before
		// longitude here, the reverse of the constructor order.
		CheckAttachmentInfo data = (CheckAttachmentInfo) ApiClient.getInstance().postCheckInDataSync(latitude, longitude, addr, remark, params.getValue("attid"), checktype, relativeModuleId, relativeObjId, relativeFormId, otherParams);

		if (data != null) {
			// 插入定位信息
			LocationInfo info = data.getLocationInfo();
			// Stays 0 when no location comes back, which suppresses the what 2 event below.
			long locaid = 0;
			if (info != null) {
				LocationInfoModel.getInstance().insertOrReplace(info);
				locaid = info.getLocaid();
			}

			// 插入附件信息
			ArrayList<AttachmentInfo> listattr = data.getAttachmentInfos();
			// Attachments are written in one transaction, and only when the list is non-empty.
			if (listattr != null && listattr.size() > 0) {
				AttachmentModel.getInstance().insertOrReplaceTx(listattr);
			}

			// 通知更新定位界面。
			if (locaid != 0) {
				event.what = 2; // 已上传成功
				event.locaid = locaid;
				AppContextBase.getInstance().getEventBus().post(event);
			}
		}
		// SUCCESS is returned whenever the sync call does not throw, including when it returns
		// null; failures reach the job framework only as exceptions.
		ResultInfo result = new ResultInfo();
		result.setRet(AppData.RetCode.SUCCESS.value());
		return result;
	}

	@Override
	public void onCancelPostData(String errormsg) {
		event.what = 3; // 取消上传
		event.locaid = 0;
		event.errormsg = errormsg;
		AppContextBase.getInstance().getEventBus().post(event);
	}

}
