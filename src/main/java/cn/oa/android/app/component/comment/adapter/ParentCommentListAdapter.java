/*
 * Feeds a list of top-level comments to a list view, building one ParentItemViewHolder per new row
 * and rebinding recycled rows with setData.
 */
package cn.oa.android.app.component.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oa.android.support.app.dao.CommentInfo;

import java.util.ArrayList;

public class ParentCommentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentInfo> commentList;
	long objId;
	long moduleId;
	long canViewUserId;
	boolean isPublic;
	boolean canComment;
	
	/**
	 * Keeps the caller's list object itself, so changes the caller makes to it appear once the
	 * list view is told the data changed. The ids and flags are passed to every holder this
	 * adapter creates.
	 */
	public ParentCommentListAdapter(Context context, ArrayList<CommentInfo> commentList, long objId, long moduleId, long canViewUserId, boolean isPublic, boolean canComment) {
		this.context = context;
		this.commentList = commentList;
		this.objId = objId;
		this.moduleId = moduleId;
		this.canViewUserId = canViewUserId;
		this.isPublic = isPublic;
		this.canComment = canComment;
	}
	@Override
	public int getCount() {	
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they do not stay stable across inserts or removals.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParentItemViewHolder holder;
		if (convertView == null) {
			holder = new ParentItemViewHolder(context, objId, moduleId, canViewUserId, isPublic, canComment);
			// The holder is its own tag, so a recycled convertView casts straight back to the same
			// object.
			holder.setTag(holder);
		} else {
			holder = (ParentItemViewHolder) convertView.getTag();
		}
		holder.setData(commentList.get(position));
		return holder;
	}

}
