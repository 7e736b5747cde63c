/*
 * Compact view for one reply shown under a parent comment. The author name and the text are
 * rendered as one clickable span in a single TextView, followed by the reply's attachments.
 * ParentItemViewHolder looks up two of these in its layout and calls setData on them. onClick
 * offers a delete through CommentInfoModel after a confirmation dialog.
 */
package cn.oa.android.app.component.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.LinkTouchMovementMethod;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ParentItemChildViewHolder extends LinearLayout implements
		View.OnClickListener {

	protected Context context;

	protected Resources resources;

	public TextView nameText;

	public AttachmentsLay_ver2 attachments;

	/**
	 * The reply last bound by setData; the delete confirmation passes it to CommentInfoModel.
	 */
	protected CommentInfo commentInfo;
	public ParentItemChildViewHolder(Context context) {
		super(context);
		initView(context);
	}

	public ParentItemChildViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private String getDayName(Date oldTime, Date currentTime) {
		Date nowDate;
		if (currentTime == null) {
			nowDate = new Date();
		} else {
			nowDate = currentTime;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtil.d);
		String todayTime = dateFormat.format(nowDate);
		nowDate = null;
		try {
			nowDate = dateFormat.parse(todayTime);

			if ((nowDate.getTime() - oldTime.getTime()) > 0
					&& (nowDate.getTime() - oldTime.getTime()) <= 24L * 3600 * 1000) {
				return resources.getString(R.string.time_yesterday)
						+ DateUtil.getStringByFormat(oldTime, DateUtil.i);
			} else if ((nowDate.getTime() - oldTime.getTime()) <= 0) {
				return DateUtil.getStringByFormat(oldTime, DateUtil.i);
			} else if ((nowDate.getTime() - oldTime.getTime()) > 24L * 3600
					* 1000
					&& (nowDate.getTime() - oldTime.getTime()) <= 48L * 3600 * 1000) {
				return resources.getString(R.string.time_beforeyesterday) + DateUtil.getStringByFormat(oldTime, DateUtil.i);
			} else {
				return DateUtil.getStringByFormat(oldTime, DateUtil.g + " " + DateUtil.i);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Both constructors end here. It saves the context and resources that the dialog uses, then
	 * inflates the child layout into this view and looks up the name text and the attachment area.
	 */
	protected void initView(Context context) {
		this.context = context;
		resources = context.getResources();
		LayoutInflater.from(context).inflate(
				R.layout.comment_listitem_childcomment_view, this);
		nameText = (TextView) findViewById(R.id.tvName);
		attachments = ((AttachmentsLay_ver2) findViewById(R.id.attachmentlay));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the delete id opens the dialog, and no action is given for cancel.
		if (id != R.id.btnReSend && id == R.id.tvDelete) {//删除评论
			((ActivityBase) context).showDialog(
					resources.getString(R.string.prompt),
					resources.getString(R.string.confirm_delete),
					resources.getString(R.string.ok),
					resources.getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommentInfoModel.getInstance().deleteCommentJob(commentInfo);
						}
					}, null);
		}
	}

	public void setData(CommentInfo mCommentInfo) {
		if (mCommentInfo == null) {
			return;
		}
		commentInfo = mCommentInfo;
		// ViewUtils receives the user id, name and content and returns one span string. Without
		// the movement method set below, clickable spans in a TextView do not respond to taps.
		SpannableStringBuilder builder = ViewUtils.getCommentClickableSpannableString((Activity) context, mCommentInfo.getUserid(), mCommentInfo.getUsername(), mCommentInfo.getContent());
		nameText.setText(builder);
		nameText.setMovementMethod(LinkTouchMovementMethod.getInstance());

		// Same attachment rule as the parent row: hidden for POST_FAILED, POST_DOING, POST_UNSTART
		// or an empty attid. Otherwise both lists are cleared and reloaded, because the view may
		// still show another reply's files.
		if (mCommentInfo.getState() == AppData.Status.POST_FAILED.value()) {
			attachments.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(mCommentInfo.getAttid())) {
				String mAttid = mCommentInfo.getAttid();
				if (!TextUtils.isEmpty(mAttid)
						&& mCommentInfo.getState() != AppData.Status.POST_DOING
								.value()
						&& mCommentInfo.getState() != AppData.Status.POST_UNSTART
								.value()
						&& mCommentInfo.getState() != AppData.Status.POST_FAILED
								.value()) {
					// back to the initial status
					attachments.clearFileList();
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
