/*
 * Adapts a list of comments to a list view with one CommentDetailItemViewHolder per row, reused
 * through the row's tag and rebound with setData.
 */
package cn.oa.android.app.component.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oa.android.support.app.dao.CommentInfo;

import java.util.ArrayList;

public class SingleCommentDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentInfo> commentList;
	
	public SingleCommentDetailAdapter(Context context, ArrayList<CommentInfo> commentList) {
		this.context = context;
		this.commentList = commentList;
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
		// Positions serve as row ids.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentDetailItemViewHolder holder;
		if (convertView == null) {
			// The anonymous subclass supplies an empty onViewClick, so rows add nothing to the
			// holder's own click handling.
			holder = new CommentDetailItemViewHolder(context){
				
				@Override
				protected void onViewClick(View v) {
				}};
			holder.setTag(holder);
		} else {
			holder = (CommentDetailItemViewHolder) convertView.getTag();
		}
		holder.setData(commentList.get(position));
		return holder;
	}

}
