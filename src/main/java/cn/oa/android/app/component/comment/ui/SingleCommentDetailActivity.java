/*
 * Shows one parent comment followed by its child replies and lets the user reply to it. onPreLoad
 * takes the module id, object id, visible-user id and the parent CommentInfo from the launching
 * intent. onPostLoad loads the children synchronously, puts the parent at index 0 and binds the
 * adapter to that list. When a reply post finishes, the list is rebuilt on a worker task and
 * refilled in place on the main thread. getRelyCommentInfo builds a reply under the parent, stores
 * it locally and queues it for posting.
 */
package cn.oa.android.app.component.comment.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.comment.adapter.SingleCommentDetailAdapter;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleCommentDetailActivity extends ActivityBase {
	private long moduleId = 0, objId = 0;
	private long canViewUsersId = 0;
	private CommentInfo parentComment = null;
	private ListView detailListView;
	private int flagOne = 0;
	private int flagTwo = 0;
	private TextView replyView;
	private ArrayList<CommentInfo> commentInfoList;
	private SingleCommentDetailAdapter detailAdapter;

	/**
	 * 构建回复评论对象
	 * 
	 * @param content
	 *            评论内容
	 * @return CommentInfo
	 */
	private CommentInfo getRelyCommentInfo(String content) {
		// Requires parentComment to be non-null, since its comment id becomes the reply's parent
		// id.
		CommentInfo commentinfo = new CommentInfo();
		commentinfo.setModuleid(moduleId);// 模块id
		commentinfo.setObjid(objId);// 评论对象id
		commentinfo.setAttid("");// 评论附件id
		commentinfo.setContent(content);// 评论内容
		commentinfo.setCommentid(-1);// 评论id
		// Falls back to an empty avatar string when the current user has no logo.
		commentinfo.setAvatar(AppContextBase.getInstance().getCurrUserInfo()
				.getLogo() != null ? AppContextBase.getInstance()
				.getCurrUserInfo().getLogo() : "");
		commentinfo.setType(0);
		commentinfo.setParentid(parentComment.getCommentid());// 父id
		commentinfo.setUsername(AppContextBase.getInstance().getCurrUserInfo()
				.getProfname());// 用户名
		// The reply starts in the not-yet-posted state, with a freshly generated cid.
		commentinfo.setState(AppData.Status.POST_UNSTART.value());
		commentinfo.setCid(StringUtil.getLongUUID());
		// The creation time is stored in whole seconds, so 5,250 ms becomes 5; the update time
		// starts equal to it.
		commentinfo.setCrtime(System.currentTimeMillis() / 1000);
		commentinfo.setUptime(commentinfo.getCrtime());
		commentinfo.setUserid(AppContextBase.getInstance().getUserNo());
		commentinfo.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		// The reply is written to local storage before the post job is queued. The job gets an
		// attachment map holding an empty "attid" list, matching the empty attachment id set
		// above.
		CommentInfoModel.getInstance().insertOrReplace(commentinfo);
		HashMap<String, List<String>> commentAttIds = new HashMap<String, List<String>>();
		commentAttIds.put("attid",
				new ArrayList<String>());
		CommentInfoModel.getInstance().addReplyJob(commentinfo,
				commentAttIds);
		return commentinfo;
	}

	/**
	 * Returns the live list the adapter reads, not a copy.
	 */
	public ArrayList<CommentInfo> getCommentInfoList() {
		return commentInfoList;
	}

	// ---------post net commentinfo
	public void onEventMainThread(PostedDataEvent event) {
		switch (event.what) {
		case 1:
			if ("comment_reply".equals(event.text)) {
				LogHelper.d("SingleCommentDetailActivity------",
						"PostedDataEvent.START");
			}
			break;
		case 2:
			if ("comment_reply".equals(event.text)) {
				LogHelper.d("SingleCommentDetailActivity------",
						"PostedDataEvent.FINISHED");
				MyTaskItem taskItem = new MyTaskItem();
				// Filled on the worker thread and copied into commentInfoList only in update(), so
				// the adapter's list changes only on the main thread.
				final ArrayList<CommentInfo> loadedList = new ArrayList<CommentInfo>();
				taskItem.listener = new MyTaskListener() {
					@Override
					public void get() {
						// Builds the new contents: parent first, then its children.
						loadedList.add(0, parentComment);
						// The cast expects loadChildList to return an ArrayList; any other List
						// type would throw ClassCastException here.
						loadedList
								.addAll((ArrayList<CommentInfo>) CommentInfoModel
										.getInstance().loadChildList(
												parentComment.getCommentid()));
					}

					@Override
					public void update() {
						// Refills the list object the adapter already holds.
						commentInfoList.clear();
						commentInfoList.addAll(loadedList);
						detailAdapter.notifyDataSetInvalidated();// 刷新数据
					}
				};
				new MyTask().execute(taskItem);
			}
			break;
		case 3:
			if ("comment_reply".equals(event.text)) {
				LogHelper.d("SingleCommentDetailActivity------",
						"PostedDataEvent.CANCELLED");
			}
			break;
		}
	}

	@Override
	public void onFindViews() {
		detailListView = (ListView) findViewById(R.id.comment_detail_listview);
		replyView = (TextView) findViewById(R.id.tvReply);
		replyView.setText("回复评论");

	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText("评论详情");
		if (parentComment != null) {
			// Reads the children synchronously on the calling thread, before the adapter exists.
			commentInfoList = (ArrayList<CommentInfo>) CommentInfoModel
					.getInstance().loadChildList(parentComment.getCommentid());
		}
		commentInfoList.add(0, parentComment);// 评论内容加入list最上层
		// The adapter keeps this list object, which is why the event handler refills it instead of
		// replacing it.
		detailAdapter = new SingleCommentDetailAdapter(this, commentInfoList);
		detailListView.setAdapter(detailAdapter);
	}

	@Override
	public void onPreLoad() {
		moduleId = getIntent().getLongExtra("moduleid", 0);
		objId = getIntent().getLongExtra("objid", 0);
		// Defaults to 0 when the extra is absent, and is passed on to the reply screen.
		canViewUsersId = getIntent().getLongExtra("canViewUsersID", 0);
		parentComment = (CommentInfo) getIntent().getSerializableExtra(
				"ParentCommentInfo");
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.comment_detail_activity);
	}

	@Override
	public void onSetListensers() {
		replyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the parent comment and its author's user id, so the reply is addressed to
				// this comment.
				UIHelper.startCommentReplyActivity(SingleCommentDetailActivity.this,
						parentComment, moduleId, objId, canViewUsersId,
						null, parentComment.getUserid(), -1);
			}
		});

	}

}
