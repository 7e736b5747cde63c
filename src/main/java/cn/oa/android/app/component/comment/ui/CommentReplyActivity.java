/*
 * Lets the user write a new comment on an object or a reply to a parent comment, with attachments
 * and an optional visible-to-one-person switch. onPreLoad reads the intent extras and sets
 * replyType to 1 when no parent comment is given. onFindViews builds the attachment toolkit and
 * decides whether the visibility bar shows. On OK, the text and attachment paths are saved as a
 * new local CommentInfo and handed to CommentInfoModel.addReplyJob, and the screen closes without
 * waiting for the upload.
 */
package cn.oa.android.app.component.comment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.GifEditText;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.component.view.toolkit.ToolkitLay;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * 
 * 
 * CommentReplyActivity.java 
 * 新建回复界面
 */
public class CommentReplyActivity extends ActivityBase {

	/**
	 * Null when writing a top-level comment; set from the "ParentCommentInfo" extra for a reply.
	 */
	private CommentInfo parentComment;
	// 附件布局
	private AttachmentsLay_ver2 attachmentLay;
	// 工具栏布局
	private ToolkitLay toolkitLay;
	// 回复内容编辑框
	private GifEditText contentEdit;
	// 是否可见开关
	private SwitchButton canViewSwitch;
	// 回复类型：1为评论，0为回复
	private int replyType = 1;
	// moduleID
	private long moduleId = 0;
    // 对象ID
    private long objId = 0;
    // 可见人员
  	private long canViewUserId = 0;
  	// 所有者ID
  	private long ownerId = 0;
  	// 底部栏显示属性
  	private int bottomVisibility;

	/**
	 * Request codes matched in onActivityResult; the three attach codes are given to the toolkit
	 * beans built in onFindViews.
	 */
	public final static int REQUEST_SELECT_ATTACHMENTS = 0x006E;
	
	public final static int REQUEST_ATTACH_FIRST_TYPE = 0x07D0;
	public final static int REQUEST_ATTACH_THIRD_TYPE = 0x07D1;
	public final static int REQUEST_ATTACH_SECOND_TYPE = 0x07D2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry an Intent are handled for the first-type, second-type and select
		// codes. The third-type code is handled only when the Intent is null, and addAttachment
		// then receives null.
		if (data != null) {
			switch (requestCode) {
			case REQUEST_ATTACH_FIRST_TYPE:
				if (resultCode == RESULT_OK) {
					attachmentLay.addAttachment(data, 1);
				}
				break;
			case REQUEST_ATTACH_SECOND_TYPE:
				if (resultCode == RESULT_OK) {
					attachmentLay.addAttachment(data, 2);
				}
				break;

			case REQUEST_SELECT_ATTACHMENTS:
				if (resultCode == RESULT_OK) {
					// Selection replaces rather than appends: both the file and image lists are
					// cleared before the returned list is added.
					attachmentLay.clearFileList();
					attachmentLay.clearImageList();
					@SuppressWarnings("unchecked")
					ArrayList<AttachmentInfo> fileList = (ArrayList<AttachmentInfo>) data.getSerializableExtra("fileList");
					attachmentLay.addAllAttachments(fileList);
				}
				break;

			default:
				break;
			}
		} else {
			switch (requestCode) {
			case REQUEST_ATTACH_THIRD_TYPE:
				if (resultCode == RESULT_OK) {
					attachmentLay.addAttachment(data, 3);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onFindViews() {
		contentEdit = (GifEditText) findViewById(R.id.etContent);
		attachmentLay = (AttachmentsLay_ver2) findViewById(R.id.attachmentlay);
		canViewSwitch = (SwitchButton)findViewById(R.id.sb);
		
		((TextView) attachmentLay.findViewById(R.id.tvLabel)).setText("附件");
		attachmentLay.getGvPicture().setBackgroundResource(R.color.color_1);
		attachmentLay.setEditMode(true);
		
		ArrayList<ToolkitBean> dataList = new ArrayList<ToolkitBean>();

		// 照片
		ToolkitBean tb1 = new ToolkitBean(1, REQUEST_ATTACH_FIRST_TYPE, false);
		tb1.setAttachmentLay(attachmentLay);
		
		// 拍照
		ToolkitBean tb2 = new ToolkitBean(0, REQUEST_ATTACH_THIRD_TYPE, false);

		// 附件
		ToolkitBean tb3 = new ToolkitBean(2, REQUEST_ATTACH_SECOND_TYPE, false);
		tb3.setAttachmentLay(attachmentLay);
		
		dataList.add(tb1);
		dataList.add(tb2);
		dataList.add(tb3);
		toolkitLay = (ToolkitLay) findViewById(R.id.toolkitlay);
		toolkitLay.toolkitProducer.initTools(dataList);
		toolkitLay.setExpressionEditText(contentEdit);
		toolkitLay.setShowSmallExpressionOnly(true);
		contentEdit.setOnClickListener(new EditTextOnClickListener());
		// Tapping the background hides the soft keyboard.
		findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getAppContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		// 所有者为当前用户（评论）或父评论添加人（回复）时隐藏可见栏，否则显示可见开关
		if (replyType == 1) {
			// Depends on onPreLoad having already set replyType, ownerId and parentComment; 8 is
			// the value of View.GONE.
			bottomVisibility = ownerId == AppContextBase.getInstance().getUserNo() ?8: View.VISIBLE;			
		} else {
			bottomVisibility = ownerId == parentComment.getUserid() ?8: View.VISIBLE;
		}
		
		//根据显示可见栏属性，显示可见栏相应部件
		if (bottomVisibility == View.VISIBLE) {
			findViewById(R.id.labelLay).setVisibility(View.GONE);
			TextView canViewTextView = (TextView)findViewById(R.id.tvContent);
			// The label names the owner looked up in ColleagueModel, in reply mode as well.
			canViewTextView.setText("回复仅"+ColleagueModel.getInstance().loadInfo(ownerId).getProfname()+"可见");
		}
		findViewById(R.id.layBottom).setVisibility(bottomVisibility);
	}

	/** 
	 *	保存本次回复信息
	 */
	private CommentInfo getCommentInfo(long parentId) {
		CommentInfo info = new CommentInfo();
		
		info.setModuleid(moduleId );
		info.setObjid(objId );
		info.setAttid("");
		info.setContent(contentEdit.getText().toString().replaceAll("\n", "<br/>"));
		info.setCommentid(-1);
		info.setAvatar(AppContextBase.getInstance().getCurrUserInfo()
				.getLogo() != null ? AppContextBase.getInstance()
				.getCurrUserInfo().getLogo() : "");
		info.setType(replyType);
		info.setParentid(parentId);
		info.setUsername(AppContextBase.getInstance().getCurrUserInfo().getProfname());
		info.setState(AppData.Status.POST_UNSTART.value());
		info.setCid(StringUtil.getLongUUID());
		info.setCrtime(System.currentTimeMillis() / 1000);
		info.setUptime(info.getCrtime());
        // 记录提交该数据的用户
        info.setUserid(AppContextBase.getInstance().getUserNo());
        info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		CommentInfoModel.getInstance().insertOrReplace(info);
		
		return info;
	}
	
	private void showExitDialog() {
		// Leaves at once when there is no text and no attachment; otherwise asks for confirmation.
		if (TextUtils.isEmpty(contentEdit.getText().toString()) && attachmentLay.getAttList().size() <= 0) {
			finish();
			return;
		} else {
			new OaAlertDialog.Builder(this)
			.setMessage(getString(R.string.exit_edit))
			.setPositiveButton(getString(R.string.edit_exit_confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPostLoad() {

	}

	@Override
	public void onPreLoad() {
		this.parentComment = (CommentInfo) getIntent().getSerializableExtra("ParentCommentInfo");
		this.moduleId =  getIntent().getLongExtra("moduleid", 0);
        this.objId =getIntent().getLongExtra("objid", 0);
        this.canViewUserId = getIntent().getLongExtra("canViewUsersID", 0);
        // The mode comes only from whether the ParentCommentInfo extra is present.
        this.replyType = null == parentComment ? 1 : 0;
        this.ownerId = getIntent().getLongExtra("ownerid", 0);
        
		ToolkitBean tb = (ToolkitBean)getIntent().getSerializableExtra("ToolkitBean");
	 	// The ToolkitBean extra is handed to ToolkitProducer.gotoTool while the screen loads.
	 	ToolkitProducer.gotoTool(tb, this);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.comment_reply_activity);
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText(getString(replyType == 1 ? R.string.comment_reply_title_parent : R.string.comment_reply_title_child));
		setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<AttachmentInfo> fileList = new ArrayList<AttachmentInfo>();
				List<String> attids = new ArrayList<String>();
				
				//获取附件ID
				fileList.addAll(attachmentLay.getFileList());
				fileList.addAll((List<AttachmentInfo>) attachmentLay.getImageList());
				if (fileList.size() > 0) {
					// The file paths of the picked files and images are sent as the "attid" list,
					// which CommentReplyJob reads and joins with commas.
					for (int i = 0; i < fileList.size(); i++) {
						attids.add(fileList.get(i).getFilepath());
					}
				}
				
				//新评论的父ID为0，回复则取父评论ID
				long parentId = replyType == 1 ? 0L : parentComment.getCommentid();
				HashMap<String, List<String>> addMap = new HashMap<String, List<String>>();
				addMap.put("attid", attids);
				
				//保存到数据库，提交到服务器
				CommentInfoModel.getInstance().addReplyJob(getCommentInfo(parentId), addMap, canViewUserId);
				finish();
			}
		});
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		
		// The listener is attached only when the visibility bar is shown.
		if (bottomVisibility == View.VISIBLE && null != canViewSwitch) {
			canViewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
					if (check) {
						// Turning the switch on limits the reply to the object owner for a
						// comment, or to the parent's author for a reply; turning it off sets 0.
						canViewUserId = replyType == 1?ownerId:parentComment.getUserid();
					} else {
						canViewUserId = 0;
					}
				}
			});
		}
	}

	/**
	 * Tapping the text box hides the toolkit panel and brings up the soft keyboard for it.
	 */
	private class EditTextOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			toolkitLay.changeLayStatue(View.GONE);
			InputMethodManager imm = (InputMethodManager) getAppContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			ViewUtil.editActive(contentEdit);
			imm.showSoftInput(contentEdit,
					InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
