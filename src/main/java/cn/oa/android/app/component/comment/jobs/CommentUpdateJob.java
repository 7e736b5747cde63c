/*
 * Fetches one page of comments for a module and object from the server and caches it locally. The
 * constructor turns its arguments into list-request parameters. onPostingData stores the returned
 * comments and attachments in bulk, then records sync state for the module and object: last
 * comment id, total and sync time. The pre-post and cancel hooks do nothing, so the job changes
 * local data only after a response arrives.
 */
package cn.oa.android.app.component.comment.jobs;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.api.parsers.json.CommentAttachmentInfo;
import cn.oa.android.app.component.comment.utils.CommentSharedPreferencesUtil;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.model.AttachmentModel;

import java.util.ArrayList;

/**
 * 
 * 
 * CommentUpdateJob.java 更新评论列表
 */
public class CommentUpdateJob extends PostDataJob {

	private static final long DEFAULT_VERSION = 1L;//初始化版本
	// Objid
	private long objId = 0;
	// moduleID
	private long moduleId = 0;
	// 最后更新Id
	private long lastGetId = 0;
	

	/**
	 * @param parentid
	 *            父评论ID
	 * @param lastsynctime
	 *            最后同步时间
	 * @param lastgetid
	 * 			  最后更新Id
	 * @param pagesize
	 *            分页大小
	 * @param moduleid
	 *            应用模块ID
	 * @param objid
	 *            对象ID
	 * @param isFirst
	 * 			  表示是否包含最新评论
	 * @param isPublic
	 * 			  表示是否公开评论
	 */
	public CommentUpdateJob(long parentid, long lastsynctime, long lastgetid,
			int pagesize, long moduleid, long objid, boolean isFirst,
			boolean isPublic) {
		// Every numeric argument reaches the request builder as a decimal string.
		super(moduleid, "comment_update", ApiClient
				.getInstance().getCommentListParams("" + parentid,
						"" + lastsynctime, "" + lastgetid,
						"" + pagesize, "" + moduleid, "" + objid, 
						isFirst, isPublic), null);
		this.moduleId = moduleid;
		this.objId = objid;
		this.lastGetId = lastgetid;
	}

	@Override
	public void onCancelPostData(String errorMsg) {

	}

	@Override
	public ResultInfo onPostingData(long module, String func,
			AjaxParams params) {
		ResultInfo result =null;
		
		try {
			CommentAttachmentInfo mCommentAttachmentInfo = ApiClient.getInstance().getCommentList(params, moduleId,objId);
			if (mCommentAttachmentInfo != null) {
				
				ArrayList<CommentInfo> commentInfos = mCommentAttachmentInfo.getCommentInfos();
	            // Null or empty lists are skipped, so no bulk write runs for them.
	            if (commentInfos!= null && commentInfos.size() > 0) {
	            	CommentInfoModel.getInstance().insertOrReplaceInTx(commentInfos);
	            }
	            
	            ArrayList<AttachmentInfo> attachmentInfos = mCommentAttachmentInfo.getAttachmentInfos();
	            if (attachmentInfos!= null && attachmentInfos.size() > 0) {
	            	AttachmentModel.getInstance().insertOrReplaceTx(attachmentInfos);
	            }
				//构造ResultInfo
				result = new ResultInfo();
				result.setRet(AppData.RetCode.SUCCESS.value());
				
				// The last element's commentid becomes the next starting point. For comments with
				// ids 5, 8, 9 it is 9; with no comments, the lastgetid passed to the constructor
				// is kept.
				long lastCommentId = (commentInfos != null && commentInfos.size() > 0) ? commentInfos.get(commentInfos.size()-1).getCommentid() : lastGetId;
				// Sync state is keyed by this call's module argument and the objId field.
				CommentSharedPreferencesUtil.getInstance().saveSyncStatsByModuleid_Objid(module, objId, lastCommentId, mCommentAttachmentInfo.getTotal(), mCommentAttachmentInfo.getSynctime());
			}

		} catch (Throwable e) {
			// Any throw, including one after the local writes, makes the job return null.
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	@Override
	public void onPrePostData() {

	}

}
