/*
 * Form screen for adding a category. It loads its form from add_category.json, reads the level and
 * form item key from the launching intent, and renames the parentid field to that key. On save it
 * sends the name and parent value to ApiClient.addCategory. A successful reply closes the screen
 * with RESULT_OK; any other reply, or a failure, re-enables the save button.
 */
package cn.oa.android.app.component.selectcategory.ui;

import android.app.Activity;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.AppEditFormActivity;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;

import java.util.HashMap;
import java.util.List;

public class AddCategoryActivity extends AppEditFormActivity {
	/**
	 * 分类级别，为1时保留父分类字段的快速选择
	 */
	private int level;
	/**
	 * Form key from the "formitem" extra; it becomes the parent field's key and the name of the
	 * parameter holding the parent value.
	 */
	private String formItem;

	@Override
	public void checkContent() {
		// Closes the screen without any content check.
		finish();
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		getSaveButton().setText(getString(R.string.save));		
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		// A missing extra gives level 0, which turns quick select off for the parent field.
		level = getIntent().getIntExtra("is_level", 0);
		formItem = getIntent().getStringExtra("formitem");
	}

	@Override
	protected void setFormInfoAndShow(JsonFormInfo formInfo) {
		// Expects the form to have a step1 entry; its module and form ids are filled in before its
		// fields are rewritten.
		formInfo.getSteps().get("step1").setModuleid(
				getModuleId());
		formInfo.getSteps().get("step1").setFormid(getFormid());
		for (FieldInfo fieldInfo : formInfo.getSteps().get(
				"step1").getFields()) {
			// The parentid field is renamed to formItem so its value is later read back with
			// params.getValue(formItem).
			if (fieldInfo.getKey().equals("parentid")) {
				fieldInfo.setKey(formItem);
				if (level != 1) {
					fieldInfo.setIs_quick(false);
				}
			}
		}
		super.setFormInfoAndShow(formInfo);
	}

	@Override
	public void submitData(AjaxParams params, HashMap<String, List<String>> subChooseIds, boolean isAutoSave) {
		String key = formItem;
		// Only the text before the first ☉ is sent as the key: "a☉b" becomes "a", while the parent
		// value is still looked up under the full formItem.
		if (key.contains("☉")) {
			key = key.split("☉")[0];
		}

		ApiClient.getInstance().addCategory(key, getFormid(),
				params.getValue("paramname"), params.getValue(formItem),
				new HttpCallBack() {

					@Override
					public void onFailure(Throwable t) {
						t.printStackTrace();
						showToast("添加类别失败");
						// Re-enabled so the user can retry the save.
						getSaveButton().setEnabled(true);
						removeProgressDialog();
					}

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object obj) {
						removeProgressDialog();
						ResultInfo resultInfo = (ResultInfo) obj;
						showToast(resultInfo.getMessage());
						if (resultInfo.getRet() == AppData.RET.SUCCESS) {
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							getSaveButton().setEnabled(true);
						}
					}

				});

	}

	@Override
	protected String getTitleText() {
		return "添加分类";
	}

	@Override
	public IParser<? extends ApiDataType> getParser() {
		return null;
	}
	
	@Override
	public String loadJsonFormInfoFromFile() {
		return "add_category.json";
	}

}
