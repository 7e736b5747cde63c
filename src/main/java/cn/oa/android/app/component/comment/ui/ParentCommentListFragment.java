/*
 * Shows the top-level comments on one object, identified by a module id and an object id from the
 * fragment arguments, and lets the user open a reply screen. Once the arguments are read, the
 * adapter is built on the shared commentList, the reply button is wired and a server fetch is
 * started through CommentInfoModel. Posted-data events then drive refreshListFromDB. It loads,
 * sorts and filters comments on a worker task, then refills commentList on the main thread and
 * switches between the list and the empty layout. The firstFlag sent with each fetch starts true
 * and turns false after a finished update event.
 */
package cn.oa.android.app.component.comment.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.comment.adapter.ParentCommentListAdapter;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ParentCommentListFragment extends FragmentBase {
	private EmptyLayout emptyLayout;
	private ListView listView;
	private TextView replyView;
	private ArrayList<CommentInfo> commentList;
	private ParentCommentListAdapter commentAdapter;
	private long objId = 0, moduleId = 0;// 父ID、模块ID
	private boolean publicFlag = true;// 是否按公开和私有过滤
	/**
	 * Sent with every fetch; it stays true until an event with what == 2 and text "comment_update"
	 * arrives.
	 */
	private boolean firstFlag = true;
	/**
	 * A value of 0 turns off the visibility filter in refreshListFromDB. onPreLoad sets it to -1
	 * when the argument is absent, which turns the filter on.
	 */
	private long canViewUsersId = 0;// 可见员工
	private long ownerId;// 父拥有者

	public ParentCommentListFragment() {
		super();
		commentList = new ArrayList<CommentInfo>();
		this.objId = 0;
		this.moduleId = 0;
		this.publicFlag = true;
		this.firstFlag = true;
		this.canViewUsersId = 0;
	}

	/**
	 * Starts a server fetch for this object; its results arrive later as PostedDataEvent
	 * callbacks, not as a return value.
	 */
	private void getComment() {
		CommentInfoModel.getInstance().getCommentJob(0, 0, moduleId, objId,
				firstFlag, publicFlag);
	}

	public long getModuleid() {
		return moduleId;
	}

	public long getObjid() {
		return objId;
	}

	public boolean isFirst() {
		return firstFlag;
	}

	public boolean isPublic() {
		return publicFlag;
	}

	public void onEventMainThread(PostedDataEvent event) {
		switch (event.what) {
		case 1:
			refreshListFromDB();
			if ("comment_update".equals(event.text)) {
				// Shows the load dialog only while nothing has been shown yet.
				if (commentList.size() <= 0)
					showLoadDialog(0);
			}
			break;
		case 2:
			refreshListFromDB();
			// A finished reply post also starts a fresh server fetch on top of the database
			// reload.
			if ("comment_reply".equals(event.text)) {
				getComment();
			}
			if ("comment_update".equals(event.text)) {
				dismissLoadDialog();
				// After the first finished update, later fetches go out with firstFlag false.
				firstFlag = false;
			}
			break;
		case 3:
			refreshListFromDB();
			if ("comment_update".equals(event.text)) {

				dismissLoadDialog();
			}
			break;
		}
	}

	@Override
	public void onFindViews() {
		listView = (ListView) findViewById(R.id.listview);
		emptyLayout = (EmptyLayout) findViewById(R.id.errorlay);
		listView.setTranscriptMode(android.widget.ListView.TRANSCRIPT_MODE_NORMAL);
		replyView = (TextView) findViewById(R.id.tvReply);

	}

	@Override
	public void onPreLoad() {

		// These values must be set before onSetListensers runs, because the adapter receives
		// copies of them when it is built and the reply handler reads them.
		publicFlag = getArguments().getBoolean("isPublic");
		objId = getArguments().getLong("objid", 0);
		moduleId = getArguments().getLong("moduleid", 0);
		canViewUsersId = getArguments().getLong("canViewUsersID", -1);
		ownerId = getArguments().getLong("ownerid", -1);

	}

	@Override
	public void onPostLoad() {


	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.comment_parent_list_fragment);

	}

	@Override
	public void onSetListensers() {
		// The adapter holds commentList itself, so refreshListFromDB must refill this same list
		// object rather than assign a new one.
		commentAdapter = new ParentCommentListAdapter(getActivity(),
				commentList, objId, moduleId, canViewUsersId, publicFlag, false);
		replyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startCommentReplyActivity(getActivity(),
						null, moduleId, objId, canViewUsersId, null, ownerId, -1);

			}
		});
		listView.setAdapter(commentAdapter);
		this.getComment();
	}

	public void refreshListFromDB() {

		MyTaskItem taskItem = new MyTaskItem();

		taskItem.listener = new MyTaskListener() {
			// read on the worker thread, handed to the adapter's list on the main thread in update()
			private final ArrayList<CommentInfo> loaded = new ArrayList<CommentInfo>();

			@Override
			public void get() {
				loaded.addAll(CommentInfoModel.getInstance().loadListByType(
						1,
						moduleId, objId, publicFlag));

				// Sorts by ascending creation time, compared with < and > instead of subtraction
				// so two long times cannot overflow an int result. The oldest comment comes first
				// and the newest ends up at the bottom.
				Collections.sort(loaded, new Comparator<CommentInfo>() {
					@Override
					public int compare(CommentInfo lhs, CommentInfo rhs) {
						if(lhs.getCrtime()>rhs.getCrtime()) return 1;
						else if(lhs.getCrtime()<rhs.getCrtime()) return -1;
						else return 0;
					}
				});
				for (int i = 0; i < loaded.size(); i++) {
					// When a visible-user id is set and it is not the current user, only the
					// current user's own comments stay. Example: with canViewUsersId 5 and current
					// user 7, comments whose userid is 7 are kept and the rest are dropped; if the
					// current user is 5, nothing is dropped.
					if (canViewUsersId != 0) {
						if (canViewUsersId != AppContextBase.getInstance()
								.getUserNo()
								&& loaded.get(i).getUserid() != AppContextBase
										.getInstance().getUserNo()) {

							loaded.remove(i);
							// Steps back so the next pass examines the element that shifted into
							// slot i.
							i--;
							continue;
						}
					}
					String content = loaded.get(i).getContent();
					// Strips every <br/> tag from the displayed text; the pattern has no regex
					// metacharacters, so replaceAll matches it literally.
					if(content.contains("<br/>")){
						String s = content.replaceAll("<br/>", "");
						loaded.get(i).setContent(s);
					}
				}

			}

			@Override
			public void update() {
				// Runs on the main thread; get() only fills its private list, so the adapter's
				// list changes only here.
				commentList.clear();
				commentList.addAll(loaded);
				if (commentList != null && commentList.size() > 0) {
					emptyLayout.setErrorType(4);
					listView.setVisibility(View.VISIBLE);
					commentAdapter.notifyDataSetInvalidated();
					// Jumps to the last row, which holds the newest comment given the ascending
					// sort.
					listView.setSelection(listView.getCount() - 1);

				} else {
					emptyLayout.setErrorType(3);
					listView.setVisibility(View.GONE);
				}

			}

		};

		new MyTask().execute(taskItem);
	}

}
