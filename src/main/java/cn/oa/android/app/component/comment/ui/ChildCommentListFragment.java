/*
 * Shows the replies under one parent comment, read only from the local comment store. onPreLoad
 * copies the ids and flags from the fragment arguments, and getListAdapter hands them to the
 * adapter. Each load and each handled posted-data event refills the shared comments group from the
 * store, using the "parentid" argument.
 */
package cn.oa.android.app.component.comment.ui;

import android.text.TextUtils;
import android.view.View;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.comment.adapter.ChildCommentListAdapter;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.util.StringUtil;

/**
 * 
 * 
 * ChildCommentListFragment.java 回复列表 ChildComment
 */

public class ChildCommentListFragment extends ListFragmentBaseEx {

	// 回复或评论列表
	private Group<CommentInfo> comments = new Group<CommentInfo>();
	// 对象ID
	private long objId = 0;
	// moduleID
	private long moduleId = 0;
	// 是否公开评论
	private boolean isPublic = true;

	private boolean isFirst = true;
	
	private long canViewUserId = 0;

	@Override
	public void onItemClick(View v, int position, BaseInfo info) {

	}

	@Override
	protected MyListAdapter getListAdapter() {
		// Uses the field values at call time; before onPreLoad runs they hold the defaults 0 and
		// true.
		return new ChildCommentListAdapter(getActivity(), objId, moduleId, canViewUserId,
				isPublic, isFirst);
	}

	public void onEventMainThread(PostedDataEvent event) {
		// Events 1, 2 and 3 all reload the list; any other value is ignored.
		switch (event.what) {
		case 1:
			refreshListFromDB();
			break;
		case 2:
			refreshListFromDB();
			break;
		case 3:
			refreshListFromDB();
			break;
		default:
			break;
		}
	}

	private void refreshListFromDB() {
		// Clearing before addAll keeps the group an exact copy of the stored replies, with no
		// duplicates across refreshes.
		comments.clear();
		comments.addAll(CommentInfoModel.getInstance().loadChildList(
				getArguments().getLong("parentid")));
		getHandler().onSuccess(comments);
	}

	@Override
	public void onPreLoad() {
		// The list screen hands on its extras: isPublic is a boolean (default true) and
		// canViewUsersID a long (default 0).
		isPublic = getArguments().getBoolean("isPublic", true);
		objId = getArguments().getLong("objid", 0);
		moduleId = getArguments().getLong("moduleid", 0);
		canViewUserId = getArguments().getLong("canViewUsersID", 0);
	}

	@Override
	protected void sendRequestData() {
		// No network request is made; the list comes only from the store.
		refreshListFromDB();
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "";
	}

}
