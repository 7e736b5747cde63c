/*
 * A RelativeLayout row for the comment detail screen that inflates its own layout and binds a
 * CommentInfo: name, emoticon-converted content, avatar, relative time, attachments and a delete
 * action. Top-level comments (parentid 0) get the reply header with a count and a divider, while
 * replies align their content with the name. Clicks first handle delete confirmation, then reach
 * the subclass hook onViewClick. The context must be an ActivityBase, and also a
 * SingleCommentDetailActivity for top-level comments, since both casts are made.
 */
package cn.oa.android.app.component.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.comment.ui.SingleCommentDetailActivity;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.view.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class CommentDetailItemViewHolder extends RelativeLayout
		implements View.OnClickListener {

	protected CommentInfo commentInfo;
	public CircularImageView avatar;
	public TextView nameView, deleteView, timeView, contentView, replyHeader;
	public View contentLayout;
	public ImageView replyView;
	protected Context context;
	public AttachmentsLay_ver2 attachLayout;
	protected Resources resources;

	public CommentDetailItemViewHolder(Context context) {
		super(context);
		initView(context);
	}

	public CommentDetailItemViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Labels a time relative to the start of the current day: time only, yesterday or the day
	 * before plus time, or full date and time.
	 */
	private String getDayName(Date oldTime, Date currentTime) {

		if (currentTime == null) {
			currentTime = new Date();
		}
		// Formatting and parsing back with FORMAT_DAY drops the fields that pattern omits; with a
		// date-only pattern, todayDate becomes today's midnight.
		SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.FORMAT_DAY);
		String today = sdf.format(currentTime);
		try {
			Date todayDate = sdf.parse(today);

			// Example: todayDate at 00:00 and oldTime at 22:00 the previous day gives a 2-hour
			// difference, within 24 hours, so the yesterday label plus 22:00's time.
			if ((todayDate.getTime() - oldTime.getTime()) > 0
					&& ((todayDate.getTime() - oldTime.getTime()) <= (24 * 60 * 60 * 1000))) {
				return resources.getString(R.string.time_yesterday)
						+ DateUtil.getStringByFormat(oldTime, DateUtil.FORMAT_TIME);
			} else if ((todayDate.getTime() - oldTime.getTime()) <= 0) {
				return DateUtil.getStringByFormat(oldTime, DateUtil.FORMAT_TIME);
			} else if (((todayDate.getTime() - oldTime.getTime()) > (24 * 60 * 60 * 1000))
					&& ((todayDate.getTime() - oldTime.getTime()) <= (48 * 60 * 60 * 1000))) {
				return resources.getString(R.string.time_beforeyesterday)
						+ DateUtil.getStringByFormat(oldTime, DateUtil.FORMAT_TIME);
			} else {
				// Anything older than 48 hours shows both date and time.
				return DateUtil.getStringByFormat(oldTime, DateUtil.FORMAT_DATE + " "
						+ DateUtil.FORMAT_TIME);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when parsing the string just formatted fails.
		return "";

	}

	protected void initView(Context context) {

		this.context = context;
		resources = context.getResources();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout to the holder, so the lookups below
		// search inside it.
		inflater.inflate(R.layout.comment_listitem_detail_view, this);
		avatar = (CircularImageView) findViewById(R.id.ivHead);
		nameView = (TextView) findViewById(R.id.tvName);
		timeView = (TextView) findViewById(R.id.tvTime);
		replyView = (ImageView) findViewById(R.id.tvReply);
		deleteView = (TextView) findViewById(R.id.tvDelete);
		contentView = (TextView) findViewById(R.id.tvContent);
		replyHeader = (TextView) findViewById(R.id.childHeader);
		attachLayout = (AttachmentsLay_ver2) findViewById(R.id.attachLay);
		deleteView.setOnClickListener(this);

		contentLayout = findViewById(R.id.contentLay);
	}

	@Override
	public void onClick(View v) {
		// Delete asks for confirmation through the ActivityBase dialog, and the deletion job runs
		// only on the positive button.
		if (v.getId() == R.id.tvDelete) {
			((ActivityBase) context).showDialog(
					resources.getString(R.string.prompt),
					resources.getString(R.string.confirm_delete),
					resources.getString(R.string.ok),
					resources.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommentInfoModel
									.getInstance()
									.deleteCommentJob(
											commentInfo);
							// Deleting a top-level comment closes the detail activity; deleting a
							// reply leaves it open.
							if (commentInfo.getParentid() == 0) {
								((Activity) context).finish();
							}
						}
					}, null);
		}
		// Runs for every click, including the delete tap, before the user answers the dialog.
		onViewClick(v);
	}

	public void setData(CommentInfo mCommentInfo) {
		if (mCommentInfo == null) {
			return;
		}
		// Kept so the delete dialog acts on the comment bound last.
		this.commentInfo = mCommentInfo;
		nameView.setText(mCommentInfo.getUsername());
		if (!TextUtils.isEmpty(mCommentInfo.getContent())) {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(ExpressionData.Text2ExpressionIgnoreType(
					context, mCommentInfo.getContent()));
		} else {
			contentView.setVisibility(View.GONE);
		}
		LayoutParams layoutParams = (LayoutParams) contentLayout
				.getLayoutParams();
		if (mCommentInfo.getParentid() == 0) {
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
			replyHeader.setVisibility(View.VISIBLE);
			// The activity's list size minus one, so a list holding the top comment and three
			// replies shows 3.
			int count = ((SingleCommentDetailActivity) context)
					.getCommentInfoList().size() - 1;
			replyHeader.setText("回复 (共" + count + "条)");
			// Delete is shown only on the current user's own comment once it is POST_DONE. Other
			// states hide it.
			if (AppContextBase.getInstance().getUserNo() == mCommentInfo
					.getUserid()) {
				// 如果评论记录的状态为已删除或者发表失败不在在详情内显示
				if (mCommentInfo.getState() == AppData.Status.DELETED.value()
						|| mCommentInfo.getState() == AppData.Status.POST_FAILED
								.value()) {
					deleteView.setVisibility(View.GONE);
				} else if (mCommentInfo.getState() == AppData.Status.POST_DONE
						.value()) {
					deleteView.setVisibility(View.VISIBLE);
				} else {
					deleteView.setVisibility(View.GONE);
				}
			} else {
				deleteView.setVisibility(View.GONE);
			}
			this.findViewById(R.id.divider).setVisibility(View.VISIBLE);

		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tvName);
			findViewById(R.id.divider).setVisibility(View.GONE);
			// Replies follow the same delete visibility rule as top-level comments.
			if (AppContextBase.getInstance().getUserNo() == mCommentInfo
					.getUserid()) {
				// 如果评论记录的状态为已删除或者发表失败不在在详情内显示
				if (mCommentInfo.getState() == AppData.Status.DELETED.value()
						|| mCommentInfo.getState() == AppData.Status.POST_FAILED
								.value()) {
					deleteView.setVisibility(View.GONE);
				} else if (mCommentInfo.getState() == AppData.Status.POST_DONE
						.value()) {
					deleteView.setVisibility(View.VISIBLE);
				} else {
					deleteView.setVisibility(View.GONE);
				}
			} else {
				deleteView.setVisibility(View.GONE);
			}
		}

		if (!TextUtils.isEmpty(mCommentInfo.getAvatar()))
			AppContextBase.getInstance().getFinalBitmap()
					.display(avatar, mCommentInfo.getAvatar());
		// crtime is in seconds; the long multiply gives milliseconds without int overflow.
		Date date = new Date(mCommentInfo.getCrtime() * 1000L);
		String txt = getDayName(date, null);
		timeView.setText(txt);

		if (!TextUtils.isEmpty(mCommentInfo.getAttid())) {
			String attachments = mCommentInfo.getAttid();
			CommentInfo dao = mCommentInfo;
			// Attachments are shown only outside the unstarted, posting and failed states. Both
			// lists are cleared first because a reused row may still hold the previous comment's
			// files.
			if (attachments != null
					&& dao.getState() != AppData.Status.POST_DOING.value()
					&& dao.getState() != AppData.Status.POST_UNSTART.value()
					&& dao.getState() != AppData.Status.POST_FAILED.value()) {
				attachLayout.clearFileList();
				attachLayout.clearImageList();
				attachLayout.setAllAttachments(attachments);
				attachLayout.setVisibility(VISIBLE);
			} else {
				attachLayout.setVisibility(GONE);
			}
		} else {
			attachLayout.setVisibility(GONE);
		}
	}

	protected abstract void onViewClick(View view);

}
