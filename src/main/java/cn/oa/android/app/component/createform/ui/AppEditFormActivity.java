/*
 * Builds, shows and submits an editable form for one module, either from the subclass hooks or
 * from form items loaded through FormModel, merged with any prefilled field values. onPreLoad
 * reads the intent extras and creates formInfo2, onPostLoad or loadFormData fills it, and
 * onSuccess merges fetched values into it before it is shown. Submission starts in
 * finishWithResult with the wizard's JSON, or in checkContent as a draft; the field values are
 * rewritten into their submit form, then postAppData and submitData either post directly over HTTP
 * or queue a background job when attachments are present. PostedDataEvent messages on the event
 * bus report each direct post's start, success and failure.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.generic.types.CrmCreateFormInfo;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.DetailItemInfo;
import cn.oa.android.support.app.dao.FormInfo;
import cn.oa.android.support.app.formwizard.activities.AppEditFormActivityBase;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.OptionInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.infos.ValidInfo;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.job.event.FetchFormEvent;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.FormModel;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.ActionSheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for module form screens; subclasses override the hook methods below to supply a
 * form, change job priority or keep the screen open after a submit.
 */
public abstract class AppEditFormActivity extends AppEditFormActivityBase {
    public static final String TAG5 = AppEditFormActivity.class.getSimpleName();
    /**
     * Field key to value map that FormUtils.addToJsonFormInfo merges into formInfo2; filled from
     * the intent on re-edit or from fetched data in onSuccess.
     */
    public HashMap<String, String> fieldInfos = new HashMap<String, String>();
    private String errorMsg;
    /**
     * Set after the first draft save so a second back-press choice cannot post the draft twice.
     */
    private boolean posted = false;
    public boolean reEdit = false;
    /**
     * Key of the "uploadui" field, recorded while field values are converted; submitData reads it
     * afterwards to decide whether attachments must be uploaded, so the conversion has to run
     * first.
     */
    protected String uploadFieldKey = "";
    /**
     * Local record id from the intent; 0 means none, and postDataWithoutAtt then generates a fresh
     * id.
     */
    private long cid = 0;
    private List<FormInfo> formInfos = new ArrayList<FormInfo>();
    protected String relaPageKey = "";
    protected String keyNodeId = "";
    /**
     * The form being shown and edited; created empty in onPreLoad and filled by
     * convertToJsonFormInfo or the subclass hooks. The draft path posts this object.
     */
    private JsonFormInfo formInfo2;
    HashMap<String, List<String>> atts;
    private AjaxParams params;
    String formTitleItem;

    /**
     * Hook passed to PostDataModel.postAppDataJob when attachments are queued; false unless a
     * subclass overrides it.
     */
    public boolean isHightPriority() {
        return false;
    }

    /**
     * 检查附件并转换提交值
     */
    private void chenckAndChangeToUploadValue(JsonFormInfo jsonFormInfo) throws JSONException {
        // Rewrites field values in place into what the server takes, used on the draft path.
        // Category-like values go from a JSON array of objects to a comma-joined id list, e.g.
        // [{"id":"23"},{"id":"33"}] becomes "23,33"; an entry without "id" adds an empty string.
        // Empty values are left as they are.
        Map<String, StepInfo> steps = jsonFormInfo.getSteps();
        Iterator<String> it = steps.keySet().iterator();
        while (it.hasNext()) {
            // 表单中每一组
            List<FieldInfo> fields = steps.get(it.next()).getFields();
            for (FieldInfo field : fields) {
                String type = field.getType();
                if ("category".equals(type) || "category_tile".equals(type) || "venue".equals(type) || "titletype".equals(type)) {
                    if (TextUtils.isEmpty(field.getValue())) {
                        continue;
                    }
                    JSONArray jarray = new JSONArray(field.getValue());
                    if (jarray != null && jarray.length() > 0) {
                        // -1,23,33 ,分隔
                        List<String> idstr = new ArrayList<String>();
                        for (int i = 0; i < jarray.length(); i++) {
                            idstr.add(JSONUtils.getString(jarray.getJSONObject(i), "id", ""));
                        }
                        String val = StringUtil.join(idstr, ",");
                        field.setValue(val);
                    }
                } else if ("uploadui".equals(type)) {
                    // Any uploadui field is recorded here even when empty, and a JSON-array value
                    // is converted by StringUtils.getAttSubmitValue.
                    uploadFieldKey = field.getKey();
                    if (StringUtils.isJsonArray(field.getValue())) {
                        field.setValue(StringUtils.getAttSubmitValue(field.getValue()));
                    }
                } else if ("baidueditor".equals(type)) {
                    // Editor content is wrapped as {"isprotection":n,"content":...}, with n read
                    // from the item detail's "needwatermark" key and defaulting to 0; spaces are
                    // kept as they are here.
                    int isprotection = JSONUtils.getInt(field.getItem_detail(), "needwatermark", 0);
                    String content1 = field.getValue();
                    JSONObject item = new JSONObject();
                    item.put("isprotection", isprotection);
                    item.put("content", content1);
                    field.setValue(item.toString());
                }
            }
        }
    }

    /**
     * Parses an attachment JSON array string and stores the attachments through AttachmentModel in
     * a MyTask item; a parse error is printed and nothing is stored.
     */
    private void insertAtt(String str) {
        try {
            ArrayList attachments = new GroupParser(
                    new AttachmentParser()).parse(new JSONArray(str));
            if (attachments != null && attachments.size() > 0) {
                MyTaskItem item = new MyTaskItem();
                final ArrayList finalAttachments = attachments;
                item.setListener(new MyTaskListener() {

                    @Override
                    public void get() {
                        super.get();
                        AttachmentModel.getInstance().insertOrReplaceTx(finalAttachments);
                    }

                    @Override
                    public void update() {
                        super.update();
                    }
                });
                new MyTask().execute(item);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the form into request params, adds the module, object and form ids as strings, and
     * hands them to submitData with the attachments of uploadui fields. A null form or one without
     * steps is only logged, so nothing is sent.
     */
    private void postAppData(JsonFormInfo jsonFormInfo, boolean isSave) {
        if (jsonFormInfo != null && jsonFormInfo.getSteps() != null) {
            AjaxParams params = jsonFormInfo.toAjaxParams();
            params.put("moduleid", getModuleId() + "");
            params.put("objid", getObjId() + "");
            params.put("formid", getFormid() + "");

            submitData(params, jsonFormInfo.getPostAtts("uploadui"), isSave);

        } else {
            logger.i(TAG5, "forminfo step is null");
        }
    }


    private void postDataWithoutAtt(final AjaxParams params, final boolean isSave) {
        // Uses the intent's cid when set, otherwise a new id; the same id ties together every
        // PostedDataEvent and the saved record for this post.
        final long postDataInfoCid = cid == 0 ? StringUtil.getLongUUID() : cid;
        //发布数据到SERVER
        AppClient.getInstance().postAppData(params, new HttpCallBack() {

            @Override
            public void onFailure(Throwable arg0) {
                // Failure reports event code 3, closes the progress dialog and re-enables the save
                // button so the user can retry.
                AppContextBase.getInstance().getEventBus().post(new PostedDataEvent(3, postDataInfoCid, 0, getModuleId(), "[" + getTitleText() + "]", params, atts));
                removeProgressDialog();
                arg0.printStackTrace();
                getSaveButton().setEnabled(true);
            }

            @Override
            public void onStart() {
                //添加发布任务
                AppContextBase.getInstance().getEventBus().post(new PostedDataEvent(1, postDataInfoCid, 0, getModuleId(), "[" + getTitleText() + "]", params, atts));
                // The save button stays disabled while the request runs, blocking duplicate
                // submits until a callback re-enables it.
                getSaveButton().setEnabled(false);
                showProgressDialog();

            }

            @Override
            public void onSuccess(Object t) {
                final ResultInfo info = (ResultInfo) t;
                if (info != null) {
                    String str_info = info.getMessage();
                    // Long server messages are cut for the toast: a 100-character message becomes
                    // its first 75 characters plus "...", 78 in all.
                    if (str_info.length() > 75) {
                        str_info = str_info.substring(0, 75) + "...";
                    }
                    // No toast is shown for result type 3008; the button is re-enabled whether or
                    // not the result succeeded.
                    if (info.getType() != 3008)
                        showToast(str_info);
                    getSaveButton().setEnabled(true);
                    if (info.isSuccess()) {
                        MyTaskItem item = new MyTaskItem(new MyTaskListener() {
                            @Override
                            public void get() {
                                // The new record's id comes from the response data under RET.ID,
                                // defaulting to "0", and is saved with the local id and a title
                                // built from the module title and the params.
                                long bizId = Long.valueOf(JSONUtils.getString(info.getResData(), cn.oa.android.lib.global.AppData.RET.ID, "0"));
                                PostDataModel.getInstance().postDataFinishSave(postDataInfoCid, bizId, getModuleId(), "[" + getTitleText() + "]" + FormModel.combineTitle(params, formTitleItem), params);
                                AppContextBase.getInstance().getEventBus().post(new PostedDataEvent(2, postDataInfoCid, bizId, getModuleId(), "[" + getTitleText() + "]", params, atts, info));

                            }

                            @Override
                            public void update() {
                                // The screen closes with RESULT_OK only when afterSubmitData
                                // agrees; a draft adds the "draft" extra so the caller can tell
                                // the two apart.
                                if (afterSubmitData()) {
                                    setResult(RESULT_OK, isSave ? new Intent().putExtra("draft", true) : new Intent());
                                    finish();
                                }

                            }
                        });
                        new MyTask().execute(item);
                    } else
                        AppContextBase.getInstance().getEventBus().post(new PostedDataEvent(3, postDataInfoCid, 0, getModuleId(), "[" + getTitleText() + "]", params, atts, info));
                }
                removeProgressDialog();
            }

        });

    }

    /**
     * Hook run after a successful submit; returning false keeps the activity open instead of
     * setting a result and finishing.
     */
    public boolean afterSubmitData() {
        return true;
    }

    @Override
    public void checkContent() {
        String dataJson = currentJsonState();
        JsonFormInfo jsonFormInfo = null;
        try {
            jsonFormInfo = JSONUtils.fromJson(dataJson, JsonFormInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonFormInfo != null && jsonFormInfo.isChanged()) {
            showSheetActionDialog(new String[]{getString(R.string.oa_save_for_draft), getString(R.string.oa_not_save)}, new ActionSheet.ActionSheetListener() {

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int whichButton) {
                    switch (whichButton) {
                        case 0:
                            if (!posted) {
                                try {
                                    // The finally block posts the draft even when the value
                                    // conversion throws, and the posted flag then blocks another
                                    // draft post.
                                    chenckAndChangeToUploadValue(formInfo2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    postAppData(formInfo2, true);
                                    posted = true;
                                }
                            }
                            break;
                        case 1:
                            finish();
                            break;
                    }
                }

                @Override
                public void onDismiss(ActionSheet arg0, boolean arg1) {
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enables the save button whenever a child activity returns, since submission may have
        // been abandoned there.
        getSaveButton().setEnabled(true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPostData(Object object) {
        // Posts formInfo2 as a normal submit, not a draft, without the value conversion done on
        // the other two paths.
        postAppData(formInfo2, false);
    }

    @Override
    public void finishWithResult(Intent data) {
        getSaveButton().setEnabled(false);
        String json = data.getStringExtra("form_info");
        Logger.getLogger().d("onFinishWithResult#", json);
        try {
            JsonFormInfo jsonFormInfo = JSONUtils.fromJson(json, JsonFormInfo.class);
            try {
                Iterator<String> it = jsonFormInfo.getSteps().keySet().iterator();

                while (it.hasNext()) {
                    // 表单中每一组
                    List<FieldInfo> fields = jsonFormInfo.getSteps().get(it.next()).getFields();
                    for (FieldInfo field : fields) {
                        String type = field.getType();
                        // Same id-joining rule as in chenckAndChangeToUploadValue, but a malformed
                        // value is printed and left unchanged instead of aborting the loop.
                        if ("category".equals(type) || "category_tile".equals(type) || "venue".equals(type) || "titletype".equals(type)) {
                            if (TextUtils.isEmpty(field.getValue())) {
                                continue;
                            }
                            try {
                                JSONArray jarray = new JSONArray(field.getValue());
                                if (jarray != null && jarray.length() > 0) {
                                    // -1,23,33 ,分隔
                                    List<String> idstr = new ArrayList<String>();
                                    for (int i = 0; i < jarray.length(); i++) {
                                        idstr.add(JSONUtils.getString(jarray.getJSONObject(i), "id", ""));
                                    }
                                    String val = StringUtil.join(idstr, ",");
                                    field.setValue(val);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("selectmember".equals(type) || "roles".equals(type) || "alarm".equals(type)) {
                            if (TextUtils.isEmpty(field.getValue())) {
                                continue;
                            }
                            try {
                                JSONObject jObject = new JSONObject(field.getValue());
                                // For member, role and alarm fields holding a JSON object, the
                                // value is replaced by the literal key string "20380000" when that
                                // key is present; otherwise it stays as it was.
                                if (jObject.has("20380000")) {
                                    field.setValue("20380000");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("baidueditor".equals(type)) {
                            int isprotection = JSONUtils.getInt(field.getItem_detail(), "needwatermark", 0);
                            // Spaces become &nbsp; here, but not in the draft path. The content is
                            // then wrapped as {"isprotection":n,"content":...}, with n from
                            // needwatermark, defaulting to 0.
                            String content1 = field.getValue().replace(" ", "&nbsp;");
                            JSONObject item = new JSONObject();
                            item.put("isprotection", isprotection);
                            item.put("content", content1);
                            field.setValue(item.toString());
                        } else if ("uploadui".equals(type)) {
                            if (!TextUtils.isEmpty(field.getValue())) {
                                // Unlike the draft path, the upload key is recorded only for a
                                // non-empty value, so an empty upload field makes submitData post
                                // directly.
                                uploadFieldKey = field.getKey();
                            }
                        } else if ("vacation".equals(type)) {
                            // The vacation value's "other" object holds an "estimate" object; a
                            // tipNum of 1 there shows its tip, re-enables the button and returns
                            // without posting anything.
                            JSONObject jsonObject = JSONUtils.getJSONObject(JSONUtils.getString(field.getValue(), "other", null), "estimate", null);
                            if (JSONUtils.getInt(jsonObject, "tipNum", 0) == 1) {
                                // 有提示时不提交
                                showToast(JSONUtils.getString(jsonObject, "tip", ""));
                                getSaveButton().setEnabled(true);
                                return;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                // 处理出错时仍然提交
                postAppData(jsonFormInfo, false);
                throw t;
            }
            postAppData(jsonFormInfo, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFindViews() {
        super.onFindViews();
    }

    @Override
    public void onPostLoad() {
        // A form from the subclass hooks takes precedence over loading items; the asset file path
        // wins over the JsonFormInfo object when both are given. Only with neither are form items
        // loaded, using the cache.
        super.onPostLoad();
        String jsonFile = loadJsonFormInfoFromFile();
        JsonFormInfo jsonFormInfo = loadJsonFormInfo();
        if (jsonFormInfo == null && cn.oa.android.lib.util.StringUtil.isEmpty(jsonFile)) {
            loadFormData(true);
        } else {
            if (!cn.oa.android.lib.util.StringUtil.isEmpty(jsonFile)) {
                formInfo2 = JsonFormInfo.fromJson(FileUtil.loadJSONFromAsset(AppContextBase.getInstance(), jsonFile));
            } else if (jsonFormInfo != null) {
                formInfo2 = jsonFormInfo;
            }
            // The form is merged with fieldInfos and shown after a 500 ms delay rather than
            // immediately.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    FormUtils
                            .addToJsonFormInfo(formInfo2, "", fieldInfos);
                    setFormInfoAndShow(formInfo2);
                }
            }, 500);

        }
        // Meeting, report, internal mail and notice modules label the save button as send; task
        // uses the release label; others keep the default.
        if (AppModule.ModuleCode.MEETING.value() == getModuleId() || AppModule.ModuleCode.REPORT.value() == getModuleId() || AppModule.ModuleCode.INTERNALMAIL.value() == getModuleId() || AppModule.ModuleCode.NOTICE.value() == getModuleId()) {
            getSaveButton().setText(R.string.oa_sent);
        } else if (AppModule.ModuleCode.TASK.value() == getModuleId()) {
            getSaveButton().setText(R.string.app_detail_bottom_release);
        }
    }


    /**
     * Hook returning an asset path for a form JSON file; the empty default means no file.
     */
    public String loadJsonFormInfoFromFile() {
        return "";
    }

    /**
     * Hook returning a ready form; the null default lets onPostLoad load form items instead.
     */
    public JsonFormInfo loadJsonFormInfo() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPreLoad() {
        super.onPreLoad();
        // Resize mode keeps the form fields visible above the soft keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        formInfo2 = new JsonFormInfo();
        cid = getIntent().getLongExtra("cid", 0);
        relaPageKey = getIntent().getStringExtra("relapagekey");
        keyNodeId = getIntent().getStringExtra("key_node_id");
        reEdit = getIntent().getBooleanExtra("isReEdit", false);

        // Only a re-edit reads the error message, shown later as an error field at the top, and
        // the serialized field values that prefill the form.
        if (reEdit) {
            errorMsg = getIntent().getStringExtra("error_msg");
            fieldInfos = (HashMap) getIntent().getSerializableExtra("fieldInfos");
        }
    }

    /**
     * Hook run at the start of each form load, before the item list is cleared.
     */
    protected void beforeLoadFormData() {

    }

    /**
     * Loads form items for the module, form id, page key and node id, honouring cache, then builds
     * and shows the form. The first item supplies the title item used in submit titles, and the
     * first item with a non-zero form id sets the form id. With no items the form is shown as it
     * stands.
     */
    protected void loadFormData(final boolean cache) {
        MyTaskItem myTaskItem = new MyTaskItem();
        myTaskItem.setListener(new MyTaskListener() {

            @Override
            public void get() {
                beforeLoadFormData();
                formInfos.clear();
                formInfos = FormModel.getInstance().loadFormItemList(getModuleId(), getFormid(), relaPageKey, keyNodeId, cache);
                if (formInfos != null && formInfos.size() > 0) {
                    formTitleItem = formInfos.get(0).getTitleitem();
                    for (FormInfo _item : formInfos) {
                        if (_item.getFormid() != 0) {
                            setFormid(_item.getFormid());
                            break;
                        }
                    }
                    convertToJsonFormInfo(formInfos);
                }
            }

            @Override
            public void update() {
                // Fetched field values are merged only after the form has been built, so they land
                // on existing fields.
                Logger.getLogger().d("formInfo#", formInfo2.toString());
                FormUtils
                        .addToJsonFormInfo(formInfo2, "", fieldInfos);
                setFormInfoAndShow(formInfo2);
                onLoadFrom();
            }
        });
        new MyTask().execute(myTaskItem);

    }

    /**
     * Follows form fetch progress: code 1 shows loading when nothing is loaded yet and an error
     * view if offline, 2 reloads the form without the cache, and 3 shows the failure view.
     */
    public void onEventMainThread(FetchFormEvent event) {
        switch (event.what) {
            case 1:
                if (formInfos.size() == 0) {
                    showProgressDialog(getString(R.string.oa_data_load_net));
                    if (!PhoneTools.isNetAvailable(this)) {
                        removeProgressDialog();
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setErrorType(1);
                        return;
                    }
                }
                break;
            case 2:
                //加载表单
                loadFormData(false);
                emptyLayout.setErrorType(4);
                contentLayout.setVisibility(View.VISIBLE);
                removeProgressDialog();
                break;
            case 3:
                removeProgressDialog();
                showToast(getString(R.string.oa_data_failed));
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setErrorType(3);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back press never closes the screen directly; checkContent decides whether to offer a
        // draft.
        checkContent();
    }

    @Override
    public void onSuccess(Object object) {
        Logger.getLogger().d(TAG5, "onSuccess start!");
        fieldInfos.clear();
        if (object instanceof BaseInfo) {
            if (object instanceof CrmCreateFormInfo) {
                return;
            }
            BaseInfo baseInfo = (BaseInfo) object;
            fieldInfos = FormUtils.getFieldsFormModel(baseInfo);
            insertAtt(fieldInfos.get("att"));
            resetValue();
        } else if (object instanceof Group<?>) {
            @SuppressWarnings("unchecked")
            Group<DetailItemInfo> group = (Group<DetailItemInfo>) object;
            if (group == null || !group.getResultInfo().isSuccess()) {
                showToast(R.string.oa_data_failed);
                return;
            }
            for (int j = 0; j < group.size(); j++) {
                fieldInfos.put(group.get(j).getItemname(), group.get(j).getCmptval());
                if (TextUtils.equals("att", group.get(j).getItemname()))
                    insertAtt(group.get(j).getCmptval());
            }
        }
        Logger.getLogger().d("onSuccess#formInfo1#", fieldInfos.toString());
        FormUtils
                .addToJsonFormInfo(formInfo2, "", fieldInfos);
        Logger.getLogger().d("onSuccess#formInfo2#", formInfo2.toString());
        setFormInfoAndShow(formInfo2);
    }

    private void resetValue() {
        if (fieldInfos.containsKey("setdata") && !TextUtils.isEmpty(fieldInfos.get("setdata"))) {
            fieldInfos.put("setdata", fieldInfos.get("setdata"));
        }
    }

    @Override
    public JsonFormFragment getFormFragment(String stepName) {
        Bundle bundle = new Bundle();
        bundle.putString("stepName", stepName);
        return (JsonFormFragment) FragmentBase.newInstance(AppEditFormActivity.this, AppEditFormFragment.class, bundle);
    }

    /**
     * Replaces formInfo2's steps with a single "step1" holding one field per form item, each
     * followed by a divider line. A first pass gathers keys to hide from switch, category and
     * member-select items; a second pass builds the fields and removes hidden ones from the quick
     * view.
     */
    protected void convertToJsonFormInfo(List<FormInfo> formInfos) {
        formInfo2.setSteps(new LinkedHashMap<String, StepInfo>());
        StepInfo stepInfo2 = new StepInfo();
        stepInfo2.setName("step1");
        stepInfo2.setTitle(getTitleText());
        stepInfo2.setFields(new ArrayList<FieldInfo>());
        stepInfo2.setModuleid(getModuleId());
        stepInfo2.setFormid(getFormid());
        formInfo2.getSteps().put(stepInfo2.getName(), stepInfo2);


        //计算开关条件隐藏的表单
        List<String> openHideFormKey = new ArrayList<String>();
        List<String> jobHideFormKey = new ArrayList<String>();
        for (FormInfo item : formInfos) {
            if (item.getCmptname().equals("oaswitch")) {
                // A switch hides its "hideitemnames" keys when toggletype is 1 and it is off, or
                // toggletype is 2 and it is on; toggletype defaults to 1. For example toggletype
                // 2, value 1 and "a,b" hide a and b.
                boolean value = JSONUtils.getInt(item.getItemdetail_data(), "value", 0) == 1;
                int toggleType = JSONUtils.getInt(item.getItemdetail_data(), "toggletype", 1);
                //在新建时隐藏该表单的条件
                if (toggleType == 1 && !value || toggleType == 2 && value) {
                    String hideItems = JSONUtils.getString(item.getItemdetail_data(), "hideitemnames", "");
                    String[] hideArr = TextUtils.isEmpty(hideItems) ? null : hideItems.split(",");
                    if (hideArr != null && hideArr.length > 0) {
                        openHideFormKey.addAll(Arrays.asList(hideArr));
                    }
                }
            } else if (item.getCmptname().equals("category")) {
                if (!TextUtils.isEmpty(item.getItemdetail_data())) {
                    JSONArray relaItem = JSONUtils.getJSONArray(item.getItemdetail_data(), "rela_item", null);
                    if (relaItem != null && relaItem.length() > 0) {
                        // The selected id is the "id" of the first object in the default value.
                        // Each rela_item entry whose paramsid differs hides its showitem keys:
                        // default [{"id":"5"}] with entries for paramsid 5 and 6 hides only the
                        // keys of 6.
                        JSONObject firstValueItem = cn.oa.android.app.component.util.JSONUtils.getJObjectFromJarray(cn.oa.android.app.component.util.JSONUtils.creatJSONArray(item.getDefval()), 0);
                        String jobId = JSONUtils.getString(firstValueItem, "id", "");
                        for (int k = 0; k < relaItem.length(); k++) {
                            try {
                                String selectJobId = JSONUtils.getString(relaItem.getJSONObject(k), "paramsid", null);
                                String jobHideItems = JSONUtils.getString(relaItem.getJSONObject(k), "showitem", null);
                                if (TextUtils.isEmpty(selectJobId) || TextUtils.isEmpty(jobHideItems)) {
                                    continue;
                                }
                                List<String> list1 = StringUtils.stringToList(jobHideItems);
                                if (!jobId.equals(selectJobId)) {
                                    jobHideFormKey.addAll(list1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }


                }
            } else if (item.getCmptname().equals("selectmember") && !TextUtils.isEmpty(item.getItemdetail_data())) {
                JSONObject detail = JSONUtils.getJSONObject(item.getItemdetail_data(), "rela_item", null);
                if (detail == null)
                    continue;
                String linkName = JSONUtils.getString(detail, "showitem", null);
                if (TextUtils.isEmpty(linkName))
                    continue;
                // Keys in showitem are hidden when the default value is empty or has fewer
                // comma-separated entries than showcount; "1,2" with showcount 3 hides them, and a
                // showcount of 0 hides only when the default is empty.
                int maxLen = JSONUtils.getInt(detail, "showcount", 0);
                if (TextUtils.isEmpty(item.getDefval()) || TextUtils.isEmpty(item.getDefval()) || item.getDefval().split(",").length < maxLen) {
                    openHideFormKey.addAll(Arrays.asList(linkName.split(",")));
                    continue;
                }
            }
        }


        // Tracks whether every item is quick before hiding is applied; one non-quick item adds the
        // expand toggle below.
        boolean allQuick = true;
        for (FormInfo item : formInfos) {
            FieldInfo fieldInfo2 = new FieldInfo();
            fieldInfo2.setType(item.getCmptname());
            fieldInfo2.setHint(item.getWatermark());
            fieldInfo2.setLabel(item.getName());
            fieldInfo2.setKey(item.getItemname());
            fieldInfo2.setMax_count(item.getMaxlen());
            fieldInfo2.setItem_detail(item.getItemdetail_data());
            fieldInfo2.setIs_quick(item.getIsquick() == 1);
            fieldInfo2.setEdittable(item.getEdittable());
            allQuick = allQuick && item.getIsquick() == 1;
            boolean hide = openHideFormKey.contains(fieldInfo2.getKey())
                    || jobHideFormKey.contains(fieldInfo2.getKey());
            // Hidden fields keep their place in the list but leave the quick view; fields hidden
            // by a category choice are also marked optional.
            fieldInfo2.setIs_quick(!(hide) && fieldInfo2.getIs_quick());
            fieldInfo2.setIs_optional(jobHideFormKey.contains(fieldInfo2.getKey()));
            fieldInfo2.setValue(item.getDefval());
            fieldInfo2.setIs_edit(true);
            fieldInfo2.setLabel(fieldInfo2.getLabel());
            if (item.getIsrequired() == 1) {
                ValidInfo Vinfo2 = new ValidInfo();
                // Required items get a required rule whose message is the item name followed by a
                // fixed suffix.
                Vinfo2.setErr(item.getName() + "不能为空");
                Vinfo2.setValue("true");
                fieldInfo2.setV_required(Vinfo2);
            }
            try {
                // A category whose detail holds options is shown as "category_tile", each option
                // keyed by "paramid" and labelled by "name". A JSON error reverts the type to
                // "category" with no options, and the finally block adds the field and its divider
                // either way.
                if (item.getCmptname().equals("category") && !TextUtils.isEmpty(item.getItemdetail_data()) && item.getItemdetail_data().contains("options")) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(item.getItemdetail_data(), "options", null);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ArrayList<OptionInfo> options = new ArrayList<OptionInfo>();
                        fieldInfo2.setType("category_tile");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            OptionInfo optionInfo = new OptionInfo();
                            optionInfo.setKey(jsonArray.getJSONObject(i).getString("paramid"));
                            optionInfo.setValue(jsonArray.getJSONObject(i).getString("name"));
                            options.add(optionInfo);
                        }
                        fieldInfo2.setOptions(options);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                fieldInfo2.setType("category");

            } finally {
                stepInfo2.getFields().add(fieldInfo2);
                FieldInfo fieldInfo3 = new FieldInfo();
                fieldInfo3.setType("line");
                // Divider keys add a fixed marker to the item name so they do not clash with field
                // keys.
                fieldInfo3.setKey(item.getItemname() + "☉divider");
                fieldInfo3.setIs_quick((hide) ? false : fieldInfo2.getIs_quick());
                fieldInfo3.setIs_edit(true);
                stepInfo2.getFields().add(fieldInfo3);
            }

        }


        if (!allQuick) {
            FieldInfo fieldInfo = new FieldInfo();
            fieldInfo.setType("expand");
            // Expand fields get a random key; the value starts at the spread label and toggles
            // between spread and pick-up.
            fieldInfo.setKey("expand" + StringUtil.getIntUUID());

            fieldInfo.setValue(getString(R.string.createform_chexkboxsp_spread));
            fieldInfo.setValues(new String[]{getString(R.string.createform_chexkboxsp_spread),
                    getString(R.string.createform_chexkboxsp_pickup)});
            stepInfo2.getFields().add(fieldInfo);
            FieldInfo line = new FieldInfo();
            line.setType("line");
            line.setIs_edit(true);
            stepInfo2.getFields().add(line);
        }


        if (reEdit) {
            FieldInfo errorFieldInfo = new FieldInfo();
            errorFieldInfo.setType("error");
            errorFieldInfo.setItem_detail(errorMsg);
            // On re-edit the server's error message is inserted first, above all other fields.
            stepInfo2.getFields().add(0, errorFieldInfo);
        }
    }


    public JsonFormInfo getFormInfo() {
        return formInfo2;
    }


    public List<FormInfo> getFormInfos() {
        return formInfos;
    }


    /**
     * Holds the params set by submitData on the background-job path and when no upload field is
     * known.
     */
    public AjaxParams getParams_2() {
        return params;
    }

    public void setParams(AjaxParams params) {
        this.params = params;
    }

    public long getCid() {
        return cid;
    }

    public HashMap<String, List<String>> getAtts() {
        return atts;
    }

    /**
     * Set only when attachments go through the background job.
     */
    public void setAtts(HashMap<String, List<String>> atts) {
        this.atts = atts;
    }

    public String getFormTitleItem() {
        return formTitleItem;
    }

    public void setFormTitleItem(String formTitleItem) {
        this.formTitleItem = formTitleItem;
    }

    /**
     * Marks the params as draft or normal, then picks a path. With an upload field whose first
     * attachment title is empty, it posts directly; with attachments it queues
     * PostDataModel.postAppDataJob, shows a background-upload toast and closes the screen without
     * waiting. Without an upload field it posts directly.
     */
    public void submitData(final AjaxParams params, final HashMap<String, List<String>> atts, final boolean isSave) {
        params.put("savetype", isSave ? AppData.Status.DRAFT.value() + "" : AppData.Status.NORMAL.value() + "");

        if (!TextUtils.isEmpty(uploadFieldKey)) {
            List<String> title = atts.get(uploadFieldKey);
            if (TextUtils.isEmpty(title.get(0))) {//没有附件直接走提交方法
                postDataWithoutAtt(params, isSave);
            } else {
                PostDataModel.getInstance().postAppDataJob(cid, getModuleId(), "[" + getTitleText() + "]" + FormModel.combineTitle(params, formTitleItem), params,
                        atts, isHightPriority());
                showToast(getString(R.string.oa_bg_upload_tips));
                setParams(params);
                setAtts(atts);

                if (afterSubmitData()) {
                    setResult(RESULT_OK, isSave ? new Intent().putExtra("draft", true) : new Intent());
                    finish();
                }

            }
        } else {
            setParams(params);
            postDataWithoutAtt(params, isSave);
        }
    }

}
