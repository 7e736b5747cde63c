/*
 * Runs a form screen that creates a new member group or edits an existing one, using the form
 * definition named by loadJsonFormInfoFromFile. onPreLoad reads the group id from the intent
 * first, and that id drives both the title and the prefill. For an existing group,
 * setFormInfoAndShow fills the members and name fields from intent extras before the form is
 * shown. submitData sends the name and members through ApiClient.addGroup, and the screen closes
 * with an OK result only when the server returns the success code.
 */
package cn.oa.android.app.component.choose.ui;

import android.app.Activity;
import android.text.TextUtils;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.createform.ui.AppEditFormActivity;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatGroupActivity extends AppEditFormActivity{

	/**
	 * Zero means a new group. A nonzero value means the group is being edited, and the same id is
	 * passed to addGroup.
	 */
	private long groupId = 0;

	@Override
	public void checkContent() {
		finish();
	}

	@Override
	protected String getTitleText() {
		return groupId == 0 ? "新建分组" : "修改分组";
	}

	@Override
	public IParser<? extends ApiDataType> getParser() {
		return null;
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		groupId = getIntent().getLongExtra("groupid", 0);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void setFormInfoAndShow(JsonFormInfo freeFormInfo) {
		// Fields are prefilled only when editing and a non-empty "select_member" list is passed.
		// Without members, the name stays unfilled as well.
		if (groupId != 0) {
			List<MemberInfo> selectMemberList = (ArrayList<MemberInfo>) getIntent().getSerializableExtra("select_member");
			
			if (selectMemberList != null && selectMemberList.size() > 0) {
				// The definition must contain a "step1" step, or stepInfo is null.
				StepInfo stepInfo = freeFormInfo.getSteps().get("step1");
				for (FieldInfo fieldInfo : stepInfo.getFields()) {
					if ("members".equals(fieldInfo.getKey())) {//load members
						List<Long> memberIds = new ArrayList<Long>();
						for (MemberInfo temp : selectMemberList) {
							memberIds.add(temp.getUserid());
						}
						// The members value has the shape {"user":[{"u":...}]}, where "u" holds
						// the user ids joined by StringUtil.join with a comma separator.
						JSONObject memberjb = new JSONObject();
						JSONArray memberja = new JSONArray();
						try {
							memberjb.put("u", StringUtil.join(memberIds, ','));
							memberja.put(memberjb);
							JSONObject json = new JSONObject();
							json.put("user", memberja);
							fieldInfo.setValue(json.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if ("name".equals(fieldInfo.getKey())) {
						String name = getIntent().getStringExtra("group_name");
						// A missing or empty name extra becomes an empty string.
						if (TextUtils.isEmpty(name)) {
							name = "";
						}
						fieldInfo.setValue(name);
					}
				}
			}
		}
		super.setFormInfoAndShow(freeFormInfo);
	}
	@Override
	public void submitData(AjaxParams params,
                           HashMap<String, List<String>> files, boolean flag) {
		// Each submission also sends a fresh value from StringUtil.getLongUUID alongside the group
		// id.
		ApiClient.getInstance().addGroup(groupId, StringUtil.getLongUUID(), params.getValue("name"),
				params.getValue("members"), new HttpCallBack() {

			@Override
			public void onFailure(Throwable t) {
				getSaveButton().setEnabled(true);
				removeProgressDialog();
				t.printStackTrace();
				showToast("提交失败,请重试");
			}

			@Override
			public void onStart() {
				// Saving is disabled while the request runs, and both onSuccess and onFailure
				// enable it again.
				getSaveButton().setEnabled(false);
				showProgressDialog();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(Object t) {
				getSaveButton().setEnabled(true);
				removeProgressDialog();
				ResultInfo info = (ResultInfo) t;
				if (info != null) {
					showToast(info.getMessage());
					// The server message is shown either way. On any code other than success, the
					// screen stays open so the user can retry.
					if (info.getRet() == AppData.RetCode.SUCCESS.value()) {
						CreatGroupActivity.this.setResult(Activity.RESULT_OK);
						CreatGroupActivity.this.finish();
					}
				}else {
					showToast("提交失败,请重试");
				}
			}
		});

	}

	@Override
	public String loadJsonFormInfoFromFile() {
		return "create_usual_member_group.json";
	}

}
