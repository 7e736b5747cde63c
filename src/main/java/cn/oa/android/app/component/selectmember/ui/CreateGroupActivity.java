/*
 * A form screen for creating or editing a member group, built on the form-wizard base with a form
 * loaded from a bundled JSON file. onPreLoad reads the group id from the intent, and 0 means a new
 * group; the id drives the title and whether fields are prefilled. When editing,
 * setFormInfoAndShow copies the members and name extras into step1's fields before showing the
 * form. submitData sends the name and members to addGroup, and the callback toggles the save
 * button and progress dialog. It returns RESULT_OK only when the server's ret code is SUCCESS.
 */
package cn.oa.android.app.component.selectmember.ui;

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
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class CreateGroupActivity extends AppEditFormActivity {

	private long groupId = 0;

	@Override
	public void checkContent() {

		// Closes the screen without checking the form's content.
		finish();
	}

	@Override
	protected String getTitleText() {
		return groupId == 0 ? "新建分组" : "修改分组";
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		groupId = getIntent().getLongExtra("groupid", 0);
	}

	@Override
	protected void setFormInfoAndShow(JsonFormInfo jsonFormInfo) {
		// Fields are prefilled only when editing and select_member is non-empty, so the name is
		// not filled either when there are no members to show.
		if (groupId != 0) {
			String selectMember = getIntent().getStringExtra("select_member");
			if (!TextUtils.isEmpty(selectMember)) {
				List<FieldInfo> fieldInfos = jsonFormInfo.getSteps()
						.get("step1").getFields();
				for (FieldInfo fieldInfo : fieldInfos) {
					if ("members".equals(fieldInfo.getKey())) {
						fieldInfo.setValue(selectMember);
					}else if ("name".equals(fieldInfo.getKey())) {

						String groupName = getIntent().getStringExtra("group_name");
						groupName = TextUtils.isEmpty(groupName) ? "" : groupName;
						fieldInfo.setValue(groupName);
					}
				}
			}
		}
		super.setFormInfoAndShow(jsonFormInfo);
	}

	@Override
	public String loadJsonFormInfoFromFile() {
		return "create_usual_member_group.json";
	}

	@Override
	public void submitData(AjaxParams params,
			HashMap<String, List<String>> stepIndexFieldKeys, boolean isSaveData) {
		// A groupId of 0 is passed through unchanged for a new group, along with a freshly
		// generated long id.
		ApiClient.getInstance().addGroup(groupId, StringUtil.getLongUUID(),
				params.getValue("name"), params.getValue("members"),
				new HttpCallBack() {

					@Override
					public void onFailure(final Throwable t) {
						getSaveButton().setEnabled(true);
						removeProgressDialog();
						t.printStackTrace();
						showToast("提交失败,请重试");
					}

					@Override
					public void onStart() {
						getSaveButton().setEnabled(false);
						showProgressDialog();
					}

					@Override
					public void onSuccess(final Object t) {
						getSaveButton().setEnabled(true);
						removeProgressDialog();
						ResultInfo resultJsonInfo = (ResultInfo) t;
						// A null result is treated like a failure, with the same retry toast.
						if (null != resultJsonInfo) {
							showToast(resultJsonInfo.getMessage());
							// 如果成功返回数据
							if (resultJsonInfo.getRet() == AppData.RetCode.SUCCESS
									.value()) {
								setResult(Activity.RESULT_OK);
								finish();
							}
						} else {
							showToast("提交失败,请重试");
						}

					}

				});
	}

	@Override
	public IParser<? extends ApiDataType> getParser() {
		return null;
	}
}
