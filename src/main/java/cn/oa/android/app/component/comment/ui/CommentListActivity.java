/*
 * Hosts the comment list screen and picks its content fragment from the "isParent" extra. The
 * parent list gets the intent extras as they are, and the reply list gets them plus the parent
 * comment's id under "parentid". Public getters expose the values read in onPreLoad to other code.
 * The back key and the title logo share one exit path, and onPostLoad fetches and stores an upload
 * address through ApiClient.
 */
package cn.oa.android.app.component.comment.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.UIHelper;

/** 
 * 
 * 
 * CommentListActivity.java 
 * 评论列表
 */

public class CommentListActivity extends ActivityBase {
	
	// 上一页传低来的是父评论列表还是回复列表模式，true:父评论列表模式，false:回复模式
    private boolean isParentMode = true;
    private FragmentBase contentFragment = null;
    // moduleID
    private long moduleId = 0;
    // 对象ID
    private long objId = 0;
    // canViewUsersID
    private long canViewUserId = 0;
    // 是否显示附最新评论，默认为true
    private boolean isFirst = true;
    // 是否可以评论
    private boolean canComment = true;
    // 是否公开评论
    private boolean isPublic = true;
    
	@Override
	public void onFindViews() {
	}

	@Override
	public void onPreLoad() {
		// Missing extras fall back to parent mode, ids of 0, commenting allowed and public
		// comments.
		this.isParentMode = getIntent().getBooleanExtra("isParent", true);
		this.moduleId = getIntent().getLongExtra("moduleid", 0);
		this.objId = getIntent().getLongExtra("objid", 0);
		this.canComment = getIntent().getBooleanExtra("canComment", true);
		this.isPublic = getIntent().getBooleanExtra("isPublic", true);
		this.canViewUserId = getIntent().getLongExtra("canViewUsersID", 0);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.comment_list_activity);
	}

	@Override
	public void onSetListensers() {
		setLeftView(1);
		getTitleBar().getLogoView().setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				backBtnCilck();
			}
        });
		//根据是否为父评论列显示标题
		getTitleBar().setTitleText(isParentMode?getString(R.string.comment_list_title):getString(R.string.oa_reply));
		if (isParentMode) { // 如果是父评论列表
			//带参数ParentCommentListFragment参数:
			//moduleid, objid, canViewUsersID , isPublic
			contentFragment = FragmentBase.newInstance(
					CommentListActivity.this, ParentCommentListFragment.class,
					getIntent().getExtras());
			
		} else { // 如果是回复列表
			//回复列表，使用ChildCommentListFragment参数:
			//moduleid, objid, canViewUsersID , isPublic
			
			//父评论信息
			CommentInfo parentComment = (CommentInfo) getIntent().getSerializableExtra("ParentCommentInfo");
			// In reply mode without a ParentCommentInfo extra, no fragment is created and
			// contentFragment stays null.
			if (null != parentComment) {
				Bundle bundle = getIntent().getExtras();
				// ChildCommentListFragment reads this "parentid" key to load the replies.
				bundle.putLong("parentid", parentComment.getCommentid()); 
				contentFragment = FragmentBase.newInstance(CommentListActivity.this,
						ChildCommentListFragment.class, bundle);
			}
		}
		// commitAllowingStateLoss lets the replace go through even after the activity's state has
		// been saved, though that change may then be lost on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.layList, contentFragment).commitAllowingStateLoss();
	}


	private void backBtnCilck() {
		// Only reply mode reports RESULT_OK to the caller; parent mode finishes without setting a
		// result.
		if (!isParentMode){
			setResult(RESULT_OK);
		}
		finish();
	}

	public long getCanViewUserID() {
		return canViewUserId;
	}
	
	public long getModuleid(){
		return this.moduleId;
	}
	
	public long getObjid(){
		return this.objId;
	}
	
	public boolean isCanComment() {
		return canComment;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	
	public boolean isFirst() {
		return isFirst;
	}
	
	public boolean isPublic() {
		return isPublic;
	}

	public void onEventMainThread(DownloadedEvent event) {
		// Only event 2 is handled: a hidden download opens the file preview, and a toast names the
		// file in every case.
		switch (event.what) {
		case 2:
			if (event.hidden) {
				UIHelper.goFilePreviewActivity(this, event.filePath, event.fileName);
			}

			showToast("下载成功 : " + event.fileName);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed so it takes the same path as the title logo.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backBtnCilck();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
    
	@Override
	public void onPostLoad() {
		ApiClient.getInstance().getUrl(new HttpCallBack() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFailure(Throwable t) {
				t.printStackTrace();
				
			}

			@Override
			public void onSuccess(Object t) {

				// The response is treated as an AES-encrypted string. Its decrypted JSON "data"
				// field, or "" when absent, is stored as the upload address; a failure is only
				// printed.
				String data = JSONUtils.getString(AES.decrypt((String) t), "data", "");
				LoginConfig.setUploadApi(CommentListActivity.this, data);
				
			}
		});
	}

}
