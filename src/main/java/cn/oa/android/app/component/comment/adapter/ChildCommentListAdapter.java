/*
 * Adapter for child comments that builds each row as a ChildItemViewHolder, which is itself the
 * row view. It passes the object, module, viewer and permission values from the constructor to
 * every new holder.
 */
package cn.oa.android.app.component.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.dao.CommentInfo;

import java.util.ArrayList;

/**
 * 子评论列表适配器
 */
public class ChildCommentListAdapter extends MyListAdapter {

	private ArrayList<CommentInfo> comments;
	private Context context;
	
	long objId;
	long moduleId;
	long canViewUserId;
	boolean isPublic;
	boolean canComment;

	public ChildCommentListAdapter(Context context, long objId, long moduleId, long canViewUserId,boolean isPublic,boolean canComment) {
		super(context, 0);
		this.context = context;
		this.objId = objId;
		this.moduleId = moduleId;
		this.canViewUserId = canViewUserId;
		this.isPublic = isPublic;
		this.canComment = canComment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildItemViewHolder itemViewHolder;
		if (convertView == null) {
			itemViewHolder = new ChildItemViewHolder(context,objId,moduleId,canViewUserId, isPublic, canComment);
			// The holder tags itself, so a recycled convertView is the holder and getTag returns
			// it.
			itemViewHolder.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ChildItemViewHolder) convertView.getTag();
		}
		// Rows are refilled on every call, because a recycled holder still shows its previous
		// comment.
		itemViewHolder.setData((CommentInfo) getItem(position));
		return itemViewHolder;
	}

	@Override
	protected void convert(BaseAdapterHelper arg0, BaseInfo arg1) {
		
	}

}
