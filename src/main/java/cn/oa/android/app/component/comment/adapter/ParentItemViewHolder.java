/*
 * Top-level comment row that adds a preview of replies under the base row. setData first runs the
 * base binding, then loads the replies from CommentInfoModel. It shows up to two of them in the
 * child views, plus a count row when there are more, hides reply for a comment with id -1, and
 * rebinds the tap and long-press listeners to the current comment. Tapping the row opens the
 * detail screen when replies exist, and a long press by the author offers delete through a menu
 * and a confirmation dialog.
 */
package cn.oa.android.app.component.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ParentItemViewHolder extends ItemViewHolder {

	public View parentLayout;
	public RelativeLayout childLayout;
	public TextView childCommentText;
	public ParentItemChildViewHolder childOneHolder;
	public ParentItemChildViewHolder childTwoHolder;

	public ParentItemViewHolder(Context context, long objId, long moduleId,
			long canViewUserId, boolean isPublic, boolean canComment) {
		this(context, null, objId, moduleId, canViewUserId, isPublic,
				canComment);
	}

	public ParentItemViewHolder(Context context, AttributeSet attrs,
			long objId, long moduleId, long canViewUserId, boolean isPublic,
			boolean canComment) {
		super(context, attrs, objId, moduleId, canViewUserId, isPublic, canComment);
	}

	@Override
	protected void initView() {
		super.initView();
		parentLayout = findViewById(R.id.parentLay);
		childLayout = (RelativeLayout) findViewById(R.id.layToChildComment);
		childLayout.setOnClickListener(this);
		childCommentText = (TextView) findViewById(R.id.tvChildComment);
		childCommentText.setOnClickListener(this);
		childCommentText.setVisibility(View.VISIBLE);
		childOneHolder = (ParentItemChildViewHolder) findViewById(R.id.holderChildOne);
		childTwoHolder = (ParentItemChildViewHolder) findViewById(R.id.holderChildTwo);
	}

	@Override
	public void onViewClick(View v) {
		
	}

	@Override
	public void setData(final CommentInfo mCommentInfo) {
		super.setData(mCommentInfo);
		// With 5 replies, replies 0 and 1 are shown plus the count row formatted with 5. With 2,
		// both are shown without the count row; with 1, the second view is hidden; with none, the
		// whole child area is hidden.
		List<CommentInfo> childList = CommentInfoModel.getInstance()
				.loadChildList(mCommentInfo.getCommentid());
		if (childList != null && childList.size() > 0) {
			childCommentLayout.setVisibility(View.VISIBLE);
			if (childList.size() > 2) {
				childLayout.setVisibility(View.VISIBLE);
				childCommentText.setText(String.format(resources.getString(R.string.comment_listitem_replys), childList.size()));
				
				childOneHolder.setVisibility(View.VISIBLE);
				childTwoHolder.setVisibility(View.VISIBLE);

				childOneHolder.setData(childList.get(0));
				childTwoHolder.setData(childList.get(1));
			} else {
				childLayout.setVisibility(View.GONE);
				if (childList.size() == 1) {
					childOneHolder.setVisibility(View.VISIBLE);
					childTwoHolder.setVisibility(View.GONE);
					childOneHolder.setData(childList.get(0));
				} else if (childList.size() == 2) {
					childOneHolder.setVisibility(View.VISIBLE);
					childTwoHolder.setVisibility(View.VISIBLE);
					childOneHolder.setData(childList.get(0));
					childTwoHolder.setData(childList.get(1));
				}
			}
		} else {
			childCommentLayout.setVisibility(View.GONE);
		}
		// -1 is the same id the base resend path checks; a comment with that id gets no reply
		// button.
		if (mCommentInfo.getCommentid() == -1) {
			replyButton.setVisibility(View.GONE);
		} else {
			replyButton.setVisibility(View.VISIBLE);
		}
		// Rebound on every setData because the holder is reused for other comments; the listeners
		// capture the comment passed here, not the field.
		setParentOnClickListener(mCommentInfo);
	}

	private void functionFilter(int pos, String[] items,
			final CommentInfo commentInfo) {
		// Menu entries are matched by their text, so only the entry equal to the delete string
		// does anything.
		if (items[pos].equals(getResources().getString(R.string.oa_delete))) {
			((ActivityBase) context).showDialog(getResources().getString(
					R.string.prompt), getResources().getString(
					R.string.confirm_delete), getResources().getString(
					R.string.ok), getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommentInfoModel.getInstance().deleteCommentJob(commentInfo);
						}
					}, new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

		}
	}

	private void setParentOnClickListener(final CommentInfo commentInfo) {
		parentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replies are loaded again at tap time rather than reusing the bound list; with no
				// replies the tap does nothing.
				List<CommentInfo> childList = CommentInfoModel.getInstance().loadChildList(commentInfo.getCommentid());
				if (childList.size() > 0){
					UIHelper.startCommentDetailActivity((Activity)context, moduleId, objId, canViewUserId, commentInfo);
				}
			}
		});

		parentLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only the author gets the menu. Returning true for every user consumes the long
				// press, so it does not also fire the tap listener.
				if (AppContextBase.getInstance().getUserNo() == commentInfo
						.getUserid()) {
					ArrayList<String> permitList = new ArrayList<String>();
					permitList.add(getResources().getString(
							R.string.oa_delete));
					showMenuDialog(commentInfo, permitList);
				}
				return true;
			}
		});
	}

	private void showMenuDialog(final CommentInfo commentInfo,
			ArrayList<String> permitList) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
		// The array keeps the menu's order, so pos from the dialog indexes into it directly.
		final String[] items = permitList.toArray(new String[permitList.size()]);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int pos) {
				functionFilter(pos, items, commentInfo);
			}
		});
		builder.show();
	}

}
