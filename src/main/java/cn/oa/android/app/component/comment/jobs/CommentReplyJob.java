/*
 * Posts a new comment or reply built from a locally stored CommentInfo and tracks its progress in
 * the local store. The constructor packs parentid, content, module, object and the visible-to user
 * id into request parameters, and keeps the attachment list held under the key "attid".
 * onPrePostData writes the attachment ids and POST_DOING. onPostingData sends the request and, on
 * success, rewrites the row with the server id and POST_DONE. onCancelPostData marks the row
 * POST_FAILED.
 */
package cn.oa.android.app.component.comment.jobs;

import android.text.TextUtils;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.api.parsers.json.CommentParser;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/** 
 * 
 * 
 * CommentReplyJob.java 
 * 添加评论/回复 
 */
public class CommentReplyJob extends PostDataJob {

	private final String tag = CommentReplyJob.class.getSimpleName();
	
	// 评论唯一标识
	private long commentCid = 0;
	private long moduleId = 0;
	private long objId = 0;
	private List<String> attachmentIds;
	private HashMap<String, List<String>> attachmentMap; // 附件ID

	public CommentReplyJob(CommentInfo mCommentInfo,
			HashMap<String, List<String>> attachmentMap, long canViewUserID) {

		super(mCommentInfo.getModuleid(), "comment_reply",
				ApiClient.getInstance()
						.getAddCommentParams("" + mCommentInfo.getParentid(),
								mCommentInfo.getContent(),
								mCommentInfo.getModuleid()+"",
								mCommentInfo.getObjid()+"",canViewUserID),
				attachmentMap);

		// Without a map, attachmentIds stays null and onPrePostData writes no attachment ids.
		if (null != attachmentMap) {

			this.attachmentMap = attachmentMap;
			this.attachmentIds = this.attachmentMap.get("attid");

		}
		this.commentCid = mCommentInfo.getCid();
		this.moduleId = mCommentInfo.getModuleid();
		this.objId = mCommentInfo.getObjid();

	}

	/**
	 * @Description: 将评论状态标记为提交失败
	 */
	@Override
	public void onCancelPostData(String errorMsg) {
		CommentInfo info = CommentInfoModel.getInstance().loadInfoByCid(
				commentCid);
		info.setState(AppData.Status.POST_FAILED.value());
		CommentInfoModel.getInstance().insertOrReplace(info);
	}

	@Override
	public ResultInfo onPostingData(long module, String title,
			AjaxParams mAjaxParams) {
		CommentInfo info = CommentInfoModel.getInstance().loadInfoByCid(
				commentCid);
		ResultInfo result = null;
		CommentInfo comment = null;
		try {
			comment = ApiClient.getInstance().addCommentData(
					mAjaxParams, new CommentParser(moduleId,objId));
			// A zero commentid counts as failure: nothing is saved and null is returned.
			if (comment != null
					&& comment.getCommentid() != 0L) {

				info.setCommentid(comment.getCommentid());
				// The cid is set to the server id as well, so the saved row carries the server id
				// in both fields.
				info.setCid(info.getCommentid());
				info.setState(AppData.Status.POST_DONE.value());

				String attIds_Net = mAjaxParams.getValue("attid");
				// A non-empty attid taken from the request parameters overrides the comma-joined
				// value written in onPrePostData.
				if (null != attIds_Net && !TextUtils.isEmpty(attIds_Net)) {
					
					info.setAttid(attIds_Net);

				}
				CommentInfoModel.getInstance().insertOrReplace(info);

				//构造ResultInfo
				result = new ResultInfo();
				result.setRet(AppData.RetCode.SUCCESS.value());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * @Description: 填入附件ID，并将评论状态标记为提交中
	 */
	@Override
	public void onPrePostData() {
		CommentInfo info = CommentInfoModel.getInstance().loadInfoByCid(
				commentCid);
		// For ids ["a", "b"] the row's attid becomes "a,b"; an empty list leaves the attid
		// unchanged.
		if (null != attachmentIds && attachmentIds.size() > 0) {
			info.setAttid(StringUtil.join(attachmentIds, ','));
		}

		info.setState(AppData.Status.POST_DOING.value());
		CommentInfoModel.getInstance().insertOrReplace(info);
	}

}
