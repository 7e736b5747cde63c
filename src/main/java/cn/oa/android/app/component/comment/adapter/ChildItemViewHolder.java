/*
 * Reuses the parent comment row but, after it is filled, hides the nested child-comment area and
 * the reply button, and ignores clicks.
 */
package cn.oa.android.app.component.comment.adapter;

import android.content.Context;
import android.view.View;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.CommentInfo;

public class ChildItemViewHolder extends ItemViewHolder {

	public ChildItemViewHolder(Context context, long objId, long moduleId, long canViewUserId,boolean isPublic,
			boolean canComment) { 
		super(context, objId, moduleId, canViewUserId,isPublic, canComment);
	}

	@Override
	public void setData(CommentInfo mCommentInfo) {
		super.setData(mCommentInfo);
		// Runs after super.setData so these hidden states override whatever the parent set.
		childCommentLayout.setVisibility(View.GONE);
		replyButton.setVisibility(View.GONE);
		AppContextBase.getInstance().getUserNo();
		mCommentInfo.getUserid();
	}

	@Override
	protected void onViewClick(View v) {
	}

}
