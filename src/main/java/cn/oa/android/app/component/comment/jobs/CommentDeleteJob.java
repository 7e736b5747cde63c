/*
 * Deletes one comment on the server and mirrors the deletion in the local comment store. The
 * constructor turns the CommentInfo into delete-request parameters for the superclass and keeps
 * the local key cid along with the module and object ids. Each hook reloads the row by that cid.
 * The pre-post and cancel hooks only flag the row DELETED. onPostingData removes the row once the
 * server answers with a success code, and for a top-level comment it removes its replies too.
 */
package cn.oa.android.app.component.comment.jobs;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.PostDataJob;

/** 
 * 
 * 
 * CommentDeleteJob.java 
 * 删除评论 
 */

public class CommentDeleteJob extends PostDataJob {
	
	/**
	 * True only when the comment's parentid is -1; this decides whether replies are removed along
	 * with the comment.
	 */
	private boolean isParentComment = true;
    // 评论唯一标识
    private long commentCid = 0;
    private long moduleId = 0;
    private long objId = 0;
	

	public CommentDeleteJob(CommentInfo mCommentInfo) {
        super(mCommentInfo.getModuleid(), "comment_delete", ApiClient.getInstance().getDeleteCommentParams(""+mCommentInfo.getParentid(),""+mCommentInfo.getCommentid(),mCommentInfo.getModuleid()+"",mCommentInfo.getObjid()+""), null);
        this.commentCid = mCommentInfo.getCid();
        this.moduleId = mCommentInfo.getModuleid();
        this.objId = mCommentInfo.getObjid();
		if(mCommentInfo.getParentid() == -1){
			isParentComment = true;
		}else{
			isParentComment = false;
		}
		
	}

	/**
     * @Description: 将评论状态标记为已删除
     */
    @Override
    public void onCancelPostData(String errorMsg) {
    	// On cancel the row keeps its DELETED flag rather than being restored.
    	CommentInfo info = CommentInfoModel.getInstance().loadInfoByCid(commentCid);
    	info.setState(AppData.Status.DELETED.value());
    	CommentInfoModel.getInstance().insertOrReplace(info);
    }

	@Override
	public ResultInfo onPostingData(long module, String title,
			AjaxParams mAjaxParams) {
		CommentInfo info = CommentInfoModel.getInstance().loadInfoByCid(commentCid);
		ResultInfo result = null;
		try {
			result = ApiClient.getInstance().deleteComment(mAjaxParams, new ResultParser());
			// Local rows are removed only on a success return code. A null result, any other code
			// or a thrown error leaves the DELETED-flagged row in place.
			if (result != null && result.getRet() == AppData.RetCode.SUCCESS.value()) {
				CommentInfoModel.getInstance().deleteInfo(info);
				if(isParentComment){
					// Replies are found by the server comment id together with this comment's
					// module and object ids.
					CommentInfoModel.getInstance().deleteChildInfo(info.getCommentid(), moduleId, objId);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
     * @Description: 将评论状态标记为已删除
     */
    @Override
    public void onPrePostData() {
        CommentInfo info = CommentInfoModel.getInstance().loadInfoByCid(commentCid);
        info.setState(AppData.Status.DELETED.value());
        CommentInfoModel.getInstance().insertOrReplace(info);
    }

	
}
