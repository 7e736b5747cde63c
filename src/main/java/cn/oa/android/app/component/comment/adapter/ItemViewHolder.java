/*
 * Base row view for one comment. It inflates the comment list item layout into itself, fills it
 * from a CommentInfo in setData, and routes taps on resend, delete and reply to CommentInfoModel
 * or UIHelper. The constructor stores the owning object's ids and flags before calling initView,
 * so subclasses that override initView can already read them. After the built-in handling, each
 * click is passed on to the abstract onViewClick. Because rows are recycled, setData sets the
 * visibility of the delete button, the resend button and the attachments on every call.
 */
package cn.oa.android.app.component.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.GifTextView;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class ItemViewHolder extends LinearLayout implements
		View.OnClickListener {

	public CircularImageView avatar;

	public TextView nameText;

	public TextView timeText;

	public RelativeLayout childCommentLayout;

	public TextView deleteButton;

	public ImageView replyButton;

	public AttachmentsLay_ver2 attachments;
	
	public TextView resendButton;

	protected Context context;

	protected Resources resources;

	/**
	 * Ids of the commented object, passed unchanged to the reply screen and to the model's resend
	 * job; isPublic and canComment are only stored here.
	 */
	protected long objId;
	protected long moduleId;
	protected long canViewUserId;
	protected boolean isPublic;
	protected boolean canComment;
	
	/**
	 * The comment last bound by setData, which the click handlers read; it stays null until
	 * setData receives a non-null comment.
	 */
	protected CommentInfo commentInfo;

	public GifTextView contentText;

	public ItemViewHolder(Context context, long objId, long moduleId,
			long canViewUserId, boolean isPublic, boolean canComment) {
		this(context, null, objId, moduleId, canViewUserId, isPublic,
				canComment);
	}

	public ItemViewHolder(Context context, AttributeSet attrs, long objId,
			long moduleId, long canViewUserId, boolean isPublic,
			boolean canComment) {
		super(context, attrs);
		this.context = context;
		this.objId = objId;
		this.moduleId = moduleId;
		this.canViewUserId = canViewUserId;
		this.isPublic = isPublic;
		this.canComment = canComment;
		// For a subclass this runs before the subclass's own field initializers. Any field
		// assigned in an overriding initView must therefore have no initializer, or that
		// initializer would overwrite it.
		initView();
	}

	protected void initView() {
		resources = context.getResources();
		LayoutInflater.from(context).inflate(R.layout.comment_listitem_view,
				this);
		resendButton = (TextView) findViewById(R.id.btnReSend);
		avatar = (CircularImageView) findViewById(R.id.ivHead);
		nameText = (TextView) findViewById(R.id.tvName);
		timeText = (TextView) findViewById(R.id.tvTime);
		contentText = (GifTextView) findViewById(R.id.gtvContent);
		replyButton = (ImageView) findViewById(R.id.tvReply);
		deleteButton = (TextView) findViewById(R.id.tvDelete);
		attachments = ((AttachmentsLay_ver2) findViewById(R.id.attachmentlay));
		resendButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		childCommentLayout = (RelativeLayout) findViewById(R.id.layChildCommemt);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnReSend) {//点击重发
			// Hidden at once so a second tap cannot queue the same comment again; setData shows it
			// only while the state is POST_FAILED.
			resendButton.setVisibility(View.GONE);
			//发出评论请求 重新发送请求
			if (commentInfo.getCommentid() == -1) {
				// Only a comment whose id is still -1 is sent again. The comma-joined attachment
				// ids become a list, so "12,34" gives ["12", "34"] under the key "attid"; an empty
				// attid sends an empty list.
				ArrayList<String> attIdList = new ArrayList<String>();
				if (!TextUtils.isEmpty(commentInfo.getAttid())) {
					String[] attIds = commentInfo.getAttid().split(",");
					if (attIds != null && attIds.length > 0) {
						attIdList.addAll(Arrays.asList(attIds));
					}
				}
				HashMap<String, List<String>> attMap = new HashMap<String, List<String>>();
				attMap.put("attid", attIdList);
				CommentInfoModel.getInstance().addReplyJob(commentInfo, attMap, canViewUserId);
			}
		} else if (id == R.id.tvDelete) {//删除评论
			((ActivityBase) context).showDialog(
					resources.getString(R.string.prompt),
					resources.getString(R.string.confirm_delete),
					resources.getString(R.string.ok),
					resources.getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//向服务器发出删除评论请求
							CommentInfoModel.getInstance().deleteCommentJob(commentInfo);
						}
					}, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		} else if (id == R.id.tvReply) {//点击评论
			UIHelper.startCommentReplyActivity((Activity) context, commentInfo, moduleId, objId, canViewUserId, null, commentInfo.getUserid(), -1);
		}
		// Reached for every click, including the three handled above, so subclasses see them too.
		onViewClick(v);
	}

	abstract protected void onViewClick(View v);

	public void setData(CommentInfo mCommentInfo) {
		if (mCommentInfo == null) {
			return;
		}
		commentInfo = mCommentInfo;
		nameText.setText(mCommentInfo.getUsername());
		if (!TextUtils.isEmpty(mCommentInfo.getContent())) {
			contentText.setText(ExpressionData.Text2Expression(context,
					contentText, mCommentInfo.getContent()));
			contentText.setVisibility(View.VISIBLE);
		} else {
			contentText.setVisibility(View.GONE);
		}
		// The default thumbnail is decoded on every bind. It is shown directly when the comment
		// has no avatar URL; otherwise it is handed to the app's bitmap loader together with the
		// URL.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.thumb_1_0);
		if (!TextUtils.isEmpty(mCommentInfo.getAvatar())) {
			AppContextBase.getInstance().getFinalBitmap()
					.display(avatar, mCommentInfo.getAvatar(), null, bitmap);
		} else {
			avatar.setImageBitmap(bitmap);
		}
		// crtime is treated as seconds and multiplied by 1000L into milliseconds, so 60 becomes
		// 60000.
		String time = DateUtils.getDayName(context,
				new Date(mCommentInfo.getCrtime() * 1000L), null);
		timeText.setText(time);

		// Only the author can delete, and only once the state is POST_DONE. For the author's other
		// states the button is hidden.
		if (AppContextBase.getInstance().getUserNo() == mCommentInfo
				.getUserid()) {
			if (mCommentInfo.getState() == AppData.Status.POST_DONE
					.value()) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
		}

		else {
			deleteButton.setVisibility(View.GONE);
		}
		
		// A failed post shows resend and hides attachments. Otherwise attachments appear only when
		// attid is non-empty and the state is neither POST_DOING nor POST_UNSTART.
		if (mCommentInfo.getState() == AppData.Status.POST_FAILED.value()) {
			resendButton.setVisibility(View.VISIBLE);
			attachments.setVisibility(View.GONE);
		} else {
			resendButton.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mCommentInfo.getAttid())) {
				String mAttid = mCommentInfo.getAttid();
				if (mAttid != null
						&& mCommentInfo.getState() != AppData.Status.POST_DOING
								.value()
						&& mCommentInfo.getState() != AppData.Status.POST_UNSTART
								.value()
						&& mCommentInfo.getState() != AppData.Status.POST_FAILED
								.value()) {
					// back to the initial status
					attachments.clearFileList();
					// Rows are recycled, so the view may still hold a previous comment's files and
					// images; both lists are emptied before the new ids are loaded.
					attachments.clearImageList();
					attachments.setAllAttachments(mAttid);
					attachments.setVisibility(View.VISIBLE);
				} else {
					attachments.setVisibility(View.GONE);
				}
			} else
				attachments.setVisibility(View.GONE);
		}
		
	}
}
