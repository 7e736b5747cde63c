/*
 * Shows the approval records of one node instance within a case, one row per ApprovalInfo.
 * onPreLoad reads the case id and node instance id from the arguments. sendRequestData asks
 * ApiClient for the current page, and the base class's handler fills the list. Each row shows the
 * name, formatted time and opinion only when present. Rows with a non-zero approval type show a
 * tappable signature image, and any row can show attachments parsed from its JSON.
 */
package cn.oa.android.app.component.process;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.ApprovalInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 节点审批情况列表
 * 
 */
public class CaseNodelListFragment extends ListFragmentBaseEx {

	/**
	 * 0 when the "caseID" argument is missing.
	 */
	private long caseId;

	/**
	 * Empty string when the "nodetagid" argument is missing.
	 */
	private String nodeTagId; // 环节实例Id

	@Override
	protected MyListAdapter getListAdapter() {
		return new MyListAdapter(getActivity(), R.layout.approval_item) {

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {

				final ApprovalInfo approvalInfo = (ApprovalInfo) item;

				TextView nameTextView = (TextView) helper.getView(R.id.name);
				TextView timeTextView = (TextView) helper.getView(R.id.time);
				TextView opinionTextView = (TextView) helper.getView(R.id.opinion_text);
				final ImageView signatureImageView = (ImageView) helper
						.getView(R.id.signature);
				View signatureLayout = helper.getView(R.id.signaturelay);
				View fingerprintsLayout = helper.getView(R.id.layfinger);
				AttachmentsLay_ver2 attLay = (AttachmentsLay_ver2) helper
						.getView(R.id.attLay);

				// 签署人姓名
				if (!TextUtils.isEmpty(approvalInfo.getUndertakername())) {
					// The name view is shown only when the undertaker name is non-empty.
					nameTextView.setText(approvalInfo.getUndertakername());
					nameTextView.setVisibility(View.VISIBLE);
				} else {
					nameTextView.setVisibility(View.GONE);
				}

				// 签署时间
				long signtime = StringUtil.getLong(approvalInfo.getUptime(), 0);
				// uptime is parsed as a long with 0 as fallback, so a missing or non-numeric time
				// hides the time view.
				if (0 != signtime) {
					timeTextView.setText(DateUtils.getDateStrFromTimeMillis(
							signtime, DateUtil.f));
					timeTextView.setVisibility(View.VISIBLE);
				} else {
					timeTextView.setVisibility(View.GONE);
				}

				// 签署意见
				StringBuilder stringBuilder = new StringBuilder();
				// Attitude text and remark are joined with no separator: for example, "Agree" and
				// "see file" show as "Agreesee file".
				if (!TextUtils.isEmpty(approvalInfo.getAttitudetxt())) {
					stringBuilder.append(approvalInfo.getAttitudetxt());
				}

				if (!TextUtils.isEmpty(approvalInfo.getRemark())) {
					stringBuilder.append(approvalInfo.getRemark());
				}
				if (stringBuilder.length() > 0) {
					opinionTextView.setText(stringBuilder);
					opinionTextView.setVisibility(View.VISIBLE);
				} else {
					opinionTextView.setVisibility(View.GONE);
				}

				// For non-zero approval types the fingerprint layout is hidden. The signature area
				// is shown only when signimg is neither empty nor "0".
				if (approvalInfo.getApprovaltype() != 0) {
					fingerprintsLayout.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(approvalInfo.getSignimg())
							&& !"0".equals(approvalInfo.getSignimg())) {
						signatureImageView.setVisibility(View.VISIBLE);
						signatureImageView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// Tapping the signature opens a preview of the same image
										// value.
										UIHelper.pushImagePreviewActivity(
												CaseNodelListFragment.this.getActivity(),
												approvalInfo.getSignimg());
									}
								});
						// Loads the image through the app's shared bitmap loader at the view's
						// current width and height.
						AppContextBase
								.getInstance()
								.getFinalBitmap()
								.display(signatureImageView,
										approvalInfo.getSignimg(),
										signatureImageView.getWidth(),
										signatureImageView.getHeight());
						signatureLayout.setVisibility(View.VISIBLE);
					} else {
						signatureLayout.setVisibility(View.GONE);
					}
				}

				// Rows are recycled, so the attachment lists are cleared and hidden before
				// refilling; otherwise a row could show another record's files.
				attLay.clearFileList();
				attLay.clearImageList();
				attLay.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(approvalInfo.getAtt())) {
					List<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
					// If parsing throws, list stays the empty list created above. The null and
					// size check below keeps the attachment view hidden whenever nothing was
					// parsed.
					try {
						Type type = new TypeToken<ArrayList<AttachmentInfo>>() {
						}.getType();
						list = (List<AttachmentInfo>) JSONUtils.fromJson(
								approvalInfo.getAtt(), type);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					LinearLayout parent = (LinearLayout) CaseNodelListFragment.this.findViewById(R.id.attachment_layout);
					parent.setVisibility(View.VISIBLE);
					if (null != list && list.size() > 0) {
						attLay.addAllAttachments(list);
						attLay.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	}

	@Override
	public void onItemClick(View view, int position, BaseInfo item) {
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();

		// These fields are also part of the cache key, so they must be set before the list is
		// requested.
		caseId = getArguments().getLong("caseID", 0);
		nodeTagId = getArguments().getString("nodetagid", "");
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Lists are now cached, so each case and node keeps its rows under its own key.
		return getClass().getName() + "-" + caseId + "-" + nodeTagId;
	}

	@Override
	protected void sendRequestData() {
		// page and pageSize come from the base class, and the results are delivered through its
		// handler.
		ApiClient.getInstance().getAppovalDetail(caseId, nodeTagId, page,
				pageSize, getHandler());
	}
}
