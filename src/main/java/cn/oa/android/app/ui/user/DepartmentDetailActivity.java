/*
 * Department detail screen. onPreLoad reads the deptid extra and loads the cached DepartmentInfo;
 * onPostLoad sizes the member grid, shows the cached name, then requests the full detail from
 * ApiClient. The response, parsed into the inner DepartmentExtendInfo, fills one inflated row per
 * telephone number, the fax text, and a comma-joined string of department-head ids. Those heads
 * are loaded through ColleagueModel in a MyTask and handed to the grid adapter; when there are
 * none, the grid with its title and dividers is hidden.
 */
package cn.oa.android.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.app.component.detailform.ui.widgets.adapter.ReadPeopleAdapter;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.MyGridView;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.PhoneTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 部门信息详情<br/>
 * 
 */
public class DepartmentDetailActivity extends ActivityBase {

	private Context context = this;
	private List<MemberInfo> members;
	private ReadPeopleAdapter membersAdapter;
	private long deptId;
	private DepartmentInfo departmentInfo;

	private TextView nameText;
	private TextView faxText;
	private MyGridView membersGrid;
	private TextView principalText;
	/**
	 * Placeholder shown as a hint when the department has no phone numbers; the tap handler
	 * ignores rows whose text equals it.
	 */
	private final String emptyText="暂无";

	@Override
	public void onFindViews() {
		nameText = (TextView) findViewById(R.id.tvDepName);
		faxText = (TextView) findViewById(R.id.tvDapFax);
		principalText = (TextView) findViewById(R.id.tvDepPrincipal);
		membersGrid = (MyGridView) findViewById(R.id.dep_gridview);
	}

	@Override
	public void onPostLoad() {
		int singleWidth = ViewUtil.dip2px(context, 51);
		int screenWidth = ViewUtils.getScreenWith(context);
		int margin = ViewUtil.dip2px(context, 30);
		// Spreads five 51dp cells over the screen width minus a 30dp margin, across four gaps. For
		// example, a 1080px screen at density 3 gives (1080 - 90 - 765) / 4 = 56px.
		int horizontalSpace = (screenWidth - margin - singleWidth * 5) / 4;
		membersGrid.setHorizontalSpacing(horizontalSpace);
		// The adapter starts with the empty members list and is refilled through setData once the
		// heads have loaded.
		membersAdapter = new ReadPeopleAdapter(context, members , true);
		membersGrid.setAdapter(membersAdapter);

		if (null != departmentInfo) {
			// Shows the cached name at once; the server response does not change it.
			nameText.setText(departmentInfo.getDeptname());
		}
		
		ApiClient.getInstance().getDepartmentDetail(deptId,
				new HttpCallBack() {

					@Override
					public void onFailure(Throwable t) {
						t.printStackTrace();
						removeProgressDialog();
						showToast("获取部门信息失败");
					}

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object t) {
						removeProgressDialog();
						ResultInfo info = (ResultInfo) t;
						// A non-SUCCESS ret shows the server message. A SUCCESS whose resData does
						// not parse is only logged, which leaves the screen without phones or
						// heads.
						if (info.getRet() == AppData.RET.SUCCESS) {
							DepartmentExtendInfo extendInfo = JSONUtils
									.fromJsonWithoutException(
											info.getResData(),
											DepartmentExtendInfo.class);
							if (null == extendInfo) {
								Logger.getLogger().logError(
										"request success, but data is invalid. resData: "
												+ info.getResData());
								return;
							}
							// A null or empty list from StringUtils is replaced by one that holds
							// only emptyText, so a successful parse inflates at least one phone
							// row.
							List<String> list = StringUtils
									.stringToList(extendInfo.getTel());
							if (null == list || 0 == list.size()) {
								list = new ArrayList<String>();
							}
							if (0 == list.size()) {
								list.add(emptyText);
							}
							if (list.size() > 0) {
								int viewMargin = ViewUtil.dip2px(
										DepartmentDetailActivity.this, 15);
								int minHeight = ViewUtil.dip2px(
										DepartmentDetailActivity.this, 44);
								ViewGroup telContainer = (ViewGroup) findViewById(R.id.layTelePhone);
								// Each entry gets an inflated telephone_item plus a divider
								// indented 15dp on the left, appended under layTelePhone.
								for (int i=0;i<list.size(); ++i) {
									View view = LayoutInflater.from(
											DepartmentDetailActivity.this)
											.inflate(R.layout.telephone_item,
													null);
									view.setMinimumHeight(minHeight);
									final TextView phoneText = (TextView) view
											.findViewById(R.id.tvDepPhone);
									// The placeholder row carries emptyText as a hint with empty
									// text, so the click check below finds nothing to dial.
									if (list.get(i).equals(emptyText)) {
										phoneText.setText("");
										phoneText.setHint(list.get(i));
									} else {
										phoneText.setText(list.get(i));
									}
									phoneText.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (!TextUtils.isEmpty(phoneText.getText())
													&& !phoneText.getText().toString()
													.equals(emptyText)) {
												PhoneTools.startDialer(
														DepartmentDetailActivity.this,
														phoneText.getText()
																.toString());
											}
										}
									});
									TextView titleText = (TextView) view
											.findViewById(R.id.tvPhoneNumber);
									titleText.setText(getResources().getString(R.string.phone_2));
									telContainer.addView(view);
									telContainer
											.addView(ViewUtils.getDivider(
													DepartmentDetailActivity.this,
													viewMargin, 0, 0, 0));
								}
							}

							
							faxText.setText(extendInfo.getFax());

							
							// Joins depthead and otherhead with a comma: "12" and "34" give
							// "12,34". With only otherhead set, the string starts with the comma,
							// as ",34".
							String sets = "";
							if (!TextUtils.isEmpty(extendInfo.getDepthead())) {
								sets += extendInfo.getDepthead();
							}
							if (!TextUtils.isEmpty(extendInfo.getOtherhead())) {
								sets += "," + extendInfo.getOtherhead();
							}

							final String heads = sets;
							// With no heads at all, the grid and its title, line and divider are
							// hidden and nothing is loaded.
							if (sets.length() > 0) {
								MyTaskItem task = new MyTaskItem(
										new MyTaskListener() {

											List<MemberInfo> principals = null;

											@Override
											public void get() {
												// Loads the member records for the joined id string.
												// update() then shows their count in dep_principal
												// or, if none came back, hides the grid section as
												// the no-heads branch does.
												principals = ColleagueModel.getInstance().loadMemberListByUIdStr(heads, true);
											}

											@Override
											public void update() {
												if (null == principals
														|| 0 == principals
																.size()) {
													membersGrid.setVisibility(View.GONE);
													findViewById(
															R.id.dep_viewLine).setVisibility(
															View.GONE);
													findViewById(
															R.id.layGridTitle).setVisibility(
															View.GONE);
													findViewById(
															R.id.gridTitleDivider).setVisibility(
															View.GONE);
												} else {
													principalText.setText(String
															.format(getResources()
																	.getString(
																			R.string.dep_principal),
																	principals.size()));
													membersAdapter
															.setData(principals);
												}
											}
										});
								new MyTask().execute(task);
							} else {
								membersGrid.setVisibility(View.GONE);
								findViewById(R.id.dep_viewLine).setVisibility(
										View.GONE);
								findViewById(R.id.layGridTitle).setVisibility(
										View.GONE);
								findViewById(R.id.gridTitleDivider)
										.setVisibility(View.GONE);
							}

						} else {
							showToast(info.getMessage());
						}

					}
				});
	}

	@Override
	public void onPreLoad() {
		getTitleBar().setTitleText(R.string.dep_detail);
		Intent intent = getIntent();
		// A missing extra gives deptId 0, which is still used for both the cache lookup and the
		// request.
		deptId = intent.getLongExtra("deptid", 0);
		members = new ArrayList<MemberInfo>();
		departmentInfo = ColleagueModel.getInstance().loadDepartmentInfo(
				deptId);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_department_detail);
	}

	@Override
	public void onSetListensers() {

	}

	/**
	 * Holds the parsed resData of the detail response: the phone list text, the fax, and the two
	 * head-id strings.
	 */
	private class DepartmentExtendInfo extends BaseInfo {

		private String depthead;
		private String fax;
		private String otherhead;
		private String tel;

		public String getDepthead() {
			return depthead;
		}

		public String getFax() {
			return fax;
		}

		public String getOtherhead() {
			return otherhead;
		}

		public String getTel() {
			return tel;
		}

		public void setDepthead(String depthead) {
			this.depthead = depthead;
		}

		public void setFax(String fax) {
			this.fax = fax;
		}

		public void setOtherhead(String otherhead) {
			this.otherhead = otherhead;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

	}

}
