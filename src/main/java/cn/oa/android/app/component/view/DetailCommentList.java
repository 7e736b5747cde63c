/*
 * A vertical list of comments for one object in one module, rebuilt from the local database
 * whenever a PostedDataEvent arrives on the event bus. getCommentData asks CommentInfoModel to
 * fetch comments. The events it posts go to onEventMainThread, and each one calls refreshFromDB.
 * refreshFromDB loads the comments, sorts and filters them in a MyTask, then replaces every child
 * with a header, the rows and dividers. The view is registered with the bus while attached, and
 * the context must be an ActivityBase for the loading dialog calls.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.comment.adapter.ParentItemViewHolder;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DetailCommentList extends LinearLayout {
	
	private Context context;
	private View factoryView;
	private TextView labelView;
	
	/**
	 * Passed to getCommentJob as its first-fetch flag; cleared after the first completed
	 * "comment_update" event.
	 */
	private boolean isFirst = true;
	private boolean isPublic = true;
	private boolean canComment = true;
	private long objid = 0;
	private long moduleid = 0;
	/**
	 * When this is non-zero and differs from the current user, only the current user's own
	 * comments are shown.
	 */
	private long canviewuserId = 0;
	private ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
	
	public DetailCommentList(Context context,long objid,long moduleid,long userid,boolean isFirstComment,boolean isPublic,boolean canComment) {
		this(context, null,objid,moduleid,userid,isFirstComment,isPublic,canComment);
	}

	public DetailCommentList(Context context, AttributeSet attrs,long objid,long moduleid,long userid,boolean isFirstComment,boolean isPublic,boolean canComment) {
		super(context, attrs);
		this.isFirst = isFirstComment;
		this.isPublic = isPublic;
		this.canComment = canComment;
		this.objid = objid;
		this.moduleid = moduleid;
		this.canviewuserId = userid;
		this.context = context;
		factoryView = LayoutInflater.from(context).inflate(R.layout.comment_list_factory, null);
		labelView = (TextView) factoryView.findViewById(R.id.tvLabel);
		init();
	}
	
	private View getCommentItemView(final CommentInfo comment){
		View view = new ParentItemViewHolder(context, objid, moduleid, canviewuserId,isPublic,canComment);
		((ParentItemViewHolder) view).setData(comment);
		return view;
	}
	 

	private void init(){
		// Registration happens in the constructor, is removed on detach and restored on attach.
		AppContextBase.getInstance().getEventBus().register(this);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
	}
	
	public void getCommentData(){
		CommentInfoModel.getInstance().getCommentJob(0, 0, this.moduleid, this.objid, isFirst, isPublic);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!AppContextBase.getInstance().getEventBus().isRegistered(this)){
			AppContextBase.getInstance().getEventBus().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(AppContextBase.getInstance().getEventBus().isRegistered(this)){
			AppContextBase.getInstance().getEventBus().unregister(this);
		}
	}
	
	public void onEventMainThread(PostedDataEvent event){
		switch (event.what) {
		// The codes 1, 2 and 3 all reload from the database. For "comment_update", code 1 opens
		// the loading dialog while nothing is shown yet, and codes 2 and 3 close it. For
		// "comment_reply", code 2 starts a new fetch.
		case 1:
			refreshFromDB();
			
			if("comment_reply".equals(event.text)){
				
			}
			if ("comment_update".equals(event.text)) {
				if(this.commentList.size() <= 0){
					((ActivityBase)context).showLoadDialog(0);
				}
			}
			break;
		case 2:
			refreshFromDB();
			
			if("comment_reply".equals(event.text)){
				getCommentData();
			}
			if ("comment_update".equals(event.text)){
				((ActivityBase)context).dismissLoadDialog();
				isFirst = false;
			}
			break;
		case 3:
			refreshFromDB();
			
			if("comment_reply".equals(event.text)){
			
			}
			if ("comment_update".equals(event.text)){
				((ActivityBase)context).dismissLoadDialog();
			}
			
			break;

		default:
			break;
		}
	};
	
	
	public void refreshFromDB() {
		MyTaskItem ti = new MyTaskItem();
		ti.listener = new MyTaskListener() {
			// Each task loads into its own list; it is published to the view in update().
			private ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
			@Override
			public void get() {
				if (commentList == null) {
					commentList = new ArrayList<CommentInfo>();
				}
				commentList.clear();
				commentList.addAll(CommentInfoModel.getInstance()
						.loadListByType(1,
								moduleid,objid,isPublic));

				// Sorted by creation time, oldest first.
				Collections.sort(commentList, new Comparator<CommentInfo>() {
					@Override
					public int compare(CommentInfo bean1, CommentInfo bean2) {
						return bean1.getCrtime() > bean2.getCrtime() ? 1 : (bean1.getCrtime() < bean2.getCrtime() ? -1 : 0);
					}
				});
				// After each removal, i-- keeps the loop on the element that moved into the freed
				// slot, so the element right after it is not skipped. Comments with state 1001 are
				// dropped. Example for the user filter: with canviewuserId 5 and current user 7,
				// only comments whose userid is 7 stay. With canviewuserId 7, or 0, every
				// remaining comment stays.
				for (int i = 0; i < commentList.size(); i++) {
					if (commentList.get(i).getState() == 1001) {
						commentList.remove(i);
						i--;
					}else{
						if(canviewuserId != 0 && (canviewuserId != AppContextBase.getInstance().getUserNo() && commentList.get(i).getUserid() != AppContextBase.getInstance().getUserNo())){
							commentList.remove(i);
							i--;
						}else{
							String str = commentList.get(i).getContent();
							// Every "<br/>" is removed from the content. This changes the
							// CommentInfo objects held in the list.
							if (str.contains("<br/>")) {
								str = str.replaceAll("<br/>", "");
								commentList.get(i).setContent(str);
							}
						}
					}
				}
			}

			@Override
			public void update() {
				
				DetailCommentList.this.commentList = commentList;
				// Each refresh rebuilds all rows from scratch. The header view is added only when
				// there are comments, and each row is followed by a 1px divider. With no comments
				// the whole list is hidden.
				removeAllViews();
				if(commentList != null && commentList.size() > 0){
					addView(factoryView);
					for (CommentInfo bean : commentList) {
						addView(getCommentItemView(bean));
						View view = new View(context);
						view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
						view.setBackgroundResource(R.color.divider_color);
						addView(view);
					}
					setVisibility(View.VISIBLE);
				}else{
					setVisibility(View.GONE);
				}
			}
		};
		MyTask task = new MyTask();
		task.execute(ti);
	}
	
	public void setLabel(String str){
		if(labelView != null){
			labelView.setText(str);
		}
	}

}
