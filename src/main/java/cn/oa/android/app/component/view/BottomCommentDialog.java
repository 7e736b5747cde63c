/*
 * Bottom-anchored dialog wrapping a ChatBottomLay input bar for posting a comment on an object
 * within a module. Every constructor funnels into the seven-argument one, which stores ids and
 * flags, builds the window and default listeners in init, then applies the type. By default a sent
 * message is saved locally and queued as a reply job. That job uses objId and canViewUserId as
 * they stand at send time, so show(objId, ...) and setCanViewUserId change where later messages
 * go. The context must be an Activity for the toolkit callback and for the expression path of
 * show.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.CommentInfo;

import java.util.ArrayList;

/**
 * 下方评论框
 */
public class BottomCommentDialog extends Dialog {
	Context context;
	ChatBottomLay chatBottomLay;
	LayoutInflater inflater;
	long objId = 0;
	long moduleId = 0;
	long canViewUserId = 0;
	long ownerId = 0;
	boolean autoDismiss = true;
	boolean showSmallExpressionOnly = false;
	
	public BottomCommentDialog(int type, Context context, long moduleId,
			long ownerId) {
		// Told apart from the (context, objId, moduleId, ownerId) constructor only by the leading
		// int; objId starts at 0 here until show(objId, ...) sets it.
		this(context,0,moduleId,type, true, false, ownerId);
	}
	public BottomCommentDialog(Context context, long moduleId, long ownerId) {
		this(context, 0,moduleId,ownerId);
	}
	public BottomCommentDialog(Context context,long objId, long moduleId ,long ownerId) {
		this(context,objId,moduleId,0, true, false, ownerId);
	}

	public BottomCommentDialog(Context context, long objId, long moduleId,
			boolean autoDismiss,long ownerId) {
		this(context,objId,moduleId,0, autoDismiss, false, ownerId);
	}

	public BottomCommentDialog(Context context, long objId, long moduleId,
			int type,boolean autoDismiss, boolean isShowSmallExpressionOnly,long ownerId) {
		// Passing 0 makes resolveDialogTheme take the theme attribute path.
		super(context, resolveDialogTheme(context, 0));
		this.objId = objId;
		this.moduleId = moduleId;
		this.autoDismiss = autoDismiss;
		this.ownerId = ownerId;
		// These fields must be set before init, because the layout is built there with
		// showSmallExpressionOnly, and setType needs that layout to exist.
		this.showSmallExpressionOnly = isShowSmallExpressionOnly;
		init(context);
		setType(type);
	}

	private void init(Context context) {
		this.context = context;
		chatBottomLay = new ChatBottomLay(context,showSmallExpressionOnly);
		inflater = LayoutInflater.from(context);
		// The no-title feature has to be requested before the content view is set, since Android
		// rejects window features once content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);

		window.setContentView(chatBottomLay);
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		window.setWindowAnimations(android.R.style.Animation_InputMethod);
		this.chatBottomLay
				.setSentListener(new ChatBottomLay.SentListener() {

					@Override
					public void sent(String msg) {
						
						// The comment is stored locally first and then queued with the current
						// canViewUserId, so both steps see the same CommentInfo.
						CommentInfo commentInfo = ChatBottomLay.getPostParentCommentInfo(
								moduleId, objId, msg,"");
						CommentInfoModel.getInstance().insertOrReplace(commentInfo);
				
						CommentInfoModel.getInstance().addReplyJob(commentInfo, null, canViewUserId);
						if (autoDismiss) {
							dismiss();
						}
					}
				});
		chatBottomLay
				.setToolkitOnClickCallback(new ToolkitProducer.ToolkitOnItemClickCallback() {

					@Override
					public void onToolkitItemClick(ToolkitBean toolkit) {
						// Casts the dialog's context to Activity, so a non-Activity context fails
						// here on a toolkit click.
						UIHelper.startCommentReplyActivity(
								(Activity) BottomCommentDialog.this.context,
								null, moduleId, objId, canViewUserId, toolkit,
								ownerId, -1);
						chatBottomLay.justLeaveInput();
					}
				});

	}

	@Override
	public void dismiss() {
		// Clears the layout's input state before the window closes, on every dismissal including
		// the automatic one after sending.
		chatBottomLay.justLeaveInput();
		super.dismiss();
	}

	/**
	 * @param isShowExpression
	 *            是否显示表情
	 * */
	public void show(boolean isShowExpression) {
		// Reuses the stored objId, which is 0 unless a constructor or an earlier show(objId, ...)
		// set it.
		this.show(this.objId, isShowExpression);
	}

	/**
	 * @param isShowExpression
	 *            是否显示表情
	 * */
	public void show(long objId, boolean isShowExpression) {
		this.objId = objId;
		// Expression mode hides the keyboard. Otherwise, clearing FLAG_ALT_FOCUSABLE_IM lets the
		// window work with the input method, and SOFT_INPUT_STATE_VISIBLE asks for the keyboard.
		// The layout then gets opposite states for the expression panel and the keyboard.
		if (isShowExpression) {
			ViewUtil.hideInputMethod((Activity) context);
		} else {
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		this.chatBottomLay.showExpression(isShowExpression);
		this.chatBottomLay.hideOrShowkeyboard(!isShowExpression);
		super.show();
	}

	public void setType(int type) {
		this.chatBottomLay.setType(type);
	}

	public void setSendListener(ChatBottomLay.SentListener sendListener) {
		// Hands a listener to the layout, which init has already given one that saves and queues
		// the comment.
		this.chatBottomLay.setSentListener(sendListener);
	}

	/**
	 * 工具栏点击回调
	 * */
	public void setToolkitOnClickListener(
			ToolkitProducer.ToolkitOnItemClickCallback toolkitItemOnClickListener) {
		// Does the same as setToolkitOnClickCallback.
		this.chatBottomLay
				.setToolkitOnClickCallback(toolkitItemOnClickListener);
	}

	/**
	 * 工具栏点击回调
	 * */
	public void setToolkitOnClickCallback(
			ToolkitProducer.ToolkitOnItemClickCallback toolkitItemOnClickListener) {
		this.chatBottomLay
				.setToolkitOnClickCallback(toolkitItemOnClickListener);
	}

	public void initTools(ArrayList<ToolkitBean> datas) {
		this.chatBottomLay.toolkitProducer.initTools(datas);
	}
	
	public long getCanViewUserId() {
		return canViewUserId;
	}
	public void setCanViewUserId(long canViewUserId) {
		this.canViewUserId = canViewUserId;
	}
	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}
	public void editTextRequestFocus()
	{
		// Focusability is set first, because requestFocus does nothing on a view that cannot take
		// focus.
		this.chatBottomLay.inputEditText.setFocusable(true);
		this.chatBottomLay.inputEditText.setFocusableInTouchMode(true);
		this.chatBottomLay.inputEditText.requestFocus();
	}

	static int resolveDialogTheme(Context context, int resid) {
		// Values at or above 0x01000000 have a nonzero package byte and are used directly as style
		// resource ids. Anything lower, such as the 0 the constructor passes, is resolved through
		// the oaDialogQuickCommentStyle attribute of the context theme.
		if (resid >= 0x01000000) {
			return resid;
		} else {
			TypedValue outValue = new TypedValue();
			context.getTheme().resolveAttribute(R.attr.oaDialogQuickCommentStyle, outValue, true);
			return outValue.resourceId;
		}
	}

}
