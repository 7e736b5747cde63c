/*
 * Base activity for a detail form page. It turns form steps into pages of fragments, keeps the
 * page title, and connects a bottom comment dialog and a comment button to the comment screens.
 * onPostLoad runs after the base load and creates commentDialog from the object and module ids, so
 * setOwnerId and the comment listeners need that call to have run first. Each setFragmentPages
 * overload puts steps into the shared steps map of getJsonFormInfo, keyed by step name, and then
 * passes pages to the base class. Every step fragment is an AppDetailFormFragment that gets its
 * step only through the stepName argument.
 */
package cn.oa.android.app.component.detailform.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.NameAndId;
import cn.oa.android.app.component.view.BottomCommentDialog;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.global.PageItem;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ActionListItemInfo;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.formwizard.activities.AppDetailFormActivityBase;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.view.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/*
    表单详情类，继承至AppDetailFormActivityBase
    实现基本信息显示，评论按钮显示，工具条显示
 */

public abstract class AppDetailFormActivity extends AppDetailFormActivityBase {

    /**
     * Tag for the error logged when an asset form cannot be parsed in setFragmentPages.
     */
    public static final String logTag = AppDetailFormActivity.class
            .getSimpleName();
    /**
     * Owner id given to the comment dialog, the reply screen and the comment list. It stays 0
     * until setOwnerId is called, so a dialog built in onPostLoad before then is created with 0.
     */
    private long ownerId;

    //评论Dialog
    protected BottomCommentDialog commentDialog;

    //获取详情表单碎片
    @Override
    public JsonFormFragment getFormFragment(String stepName) {
        // The step name is the fragment's only link to its step. It must be a key already put into
        // getJsonFormInfo().getSteps(), and every setFragmentPages overload puts the step in
        // before calling here.
        Bundle arguments = new Bundle();
        arguments.putString("stepName", stepName);

        return (JsonFormFragment) FragmentBase.newInstance(this,
                AppDetailFormFragment.class, arguments);
    }

    public long getOwnerId() {
        return ownerId;
    }

    /**
     * Returned by getTitleText. It stays empty until setBasicInfo or setFragmentPages(StepInfo)
     * replaces it with the step title.
     */
    private String title = "";

    @Override
    public String getTitleText() {
        return title;
    }

    /**
     * 加载JSON后
     */
    @Override
    public void onPostLoad() {
        // The base load runs first. commentDialog is only created after it, so commentDialog is
        // null until this method has run.
        super.onPostLoad();

        // The type argument 4 matches the setType(4) call at the end of this method.
        commentDialog = new BottomCommentDialog(this, getObjId(),
                getModuleId(), 4, true, true, ownerId);

        // Three toolkit beans are given to the dialog. A click on any of them opens the reply
        // screen with that bean.
        ArrayList<ToolkitBean> mToolkits = new ArrayList<ToolkitBean>();
        mToolkits.add(new ToolkitBean(1, 2000, false));
        mToolkits.add(new ToolkitBean(0, 2001, false));
        mToolkits.add(new ToolkitBean(2, 2002, false));
        commentDialog.initTools(mToolkits);


        commentDialog
                .setToolkitOnClickCallback(new ToolkitProducer.ToolkitOnItemClickCallback() {

                    @Override
                    public void onToolkitItemClick(ToolkitBean bean) {
                        // The clicked bean is forwarded with the module, object and owner ids and
                        // the dialog's viewer ids. The viewer ids and ownerId are read at click
                        // time, not when the callback is set.
                        UIHelper.startCommentReplyActivity(AppDetailFormActivity.this, null,
                                getModuleId(), getObjId(), AppDetailFormActivity.this.commentDialog.getCanViewUserId(),
                                bean, ownerId, -1);
                    }
                });

        //点击回复编辑框后，弹出软键盘
        commentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Focus is requested on every show, not only the first, so each reopen of the
                // dialog focuses the edit box again.
                commentDialog.editTextRequestFocus();
            }
        });

        //设置评论类型
        commentDialog.setType(4);
    }

    @Override
    public void onPreLoad() {
        // Adds nothing to the base pre-load step.
        super.onPreLoad();
    }

    //设置基本信息
    @Deprecated
    public void setBasicInfo(String logoUrl, String mainTitle, String subTitle, int iconColor, List<MenuItem> menus) {

        title = mainTitle;
        // On this path the logo user id is always 0. The same value goes on the panel object and
        // into the map.
        long logoUserid = 0L;

        BasicPanelInfo basicPanelInfo = new BasicPanelInfo();
        basicPanelInfo.setLogoUserid(logoUserid);

        // The keys are those of BasicPanelInfo, which basicinfo_view reads.
        Map<String, Object> datas = new HashMap<>();
        datas.put("avatar", logoUrl);
        datas.put("logoUserid", logoUserid);
        datas.put("title", mainTitle);
        datas.put("subTitle", subTitle);
        // The colour int is stored as a string, so 5 becomes "5".
        datas.put("from", iconColor + "");
        // tips defaults to an empty list, or the menus when the list is non-null and non-empty.
        datas.put("tips", new ArrayList<MenuItem>());
        if (menus != null && menus.size() > 0) {
            datas.put("tips", menus);
        }

        StepInfo stepInfo = new StepInfo();
        stepInfo.setTitle(mainTitle);
        stepInfo.setFields(new ArrayList<FieldInfo>());

        // The whole basic panel becomes one field of type basicinfo_view. Its value is the map
        // serialized to JSON, and AppDetailFormFragment maps that type to BasicInfoFactory.
        FieldInfo baseInfo = new FieldInfo();
        baseInfo.setKey("base_info");
        baseInfo.setType("basicinfo_view");
        baseInfo.setValue(JSONUtils.toJson(datas));

        stepInfo.getFields().add(baseInfo);

        // Goes through the single-step overload, which stores the step under "basic" and resets
        // title from stepInfo, so title ends up equal to mainTitle.
        setFragmentPages(stepInfo);
    }

    //设置碎片
    public void setFragmentPages(StepInfo step) {
        // The step is always stored under the key "basic", whatever step.getName() returns, and it
        // replaces any earlier basic step. The fragment is then made for that key and set as the
        // basic fragment.
        title = step.getTitle();
        getJsonFormInfo().getSteps().put("basic", step);
        setBasicFragment(getFormFragment("basic"));
    }


    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
        // commentDialog is only set by onPostLoad, so this method must be called after it.
        commentDialog.setOwnerId(ownerId);
    }

    public void setRightViewForCommentButton(String title, int count, int requestCode) {
        // Shortcut that allows both commenting and sharing.
        setRightViewForCommentButton(title, count, true, true, requestCode);
    }


    public void showSheetActionDialog(List<? extends BaseInfo> items, ActionSheet.ActionSheetListener actionSheetListener) {
        // Shows nothing for a null or empty list or a missing listener.
        if (items == null || items.size() == 0 || actionSheetListener == null)
            return;
        try {

            // An item that is neither NameAndId nor ActionListItemInfo leaves its slot null, so
            // names keep the same positions as items.
            String itemNames[] = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof NameAndId) {
                    itemNames[i] = ((NameAndId) items.get(i)).getName();
                } else if (items.get(i) instanceof ActionListItemInfo) {
                    itemNames[i] = ((ActionListItemInfo) items.get(i)).getname();
                }
            }

            showSheetActionDialog(itemNames, actionSheetListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置右边view
    public void setRightViewForCommentButton(String title, int count, final boolean allowComment, final boolean allowShare, final int requestCode) {
        //设置评论按钮
        setRightViewForCommentButton(title, count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allowComment, allowShare and requestCode are captured when the button is set up.
                // ownerId and the viewer ids are read on each click, so later setOwnerId calls are
                // reflected.
                UIHelper.startCommentListActivity(AppDetailFormActivity.this, getModuleId(),
                        getObjId(), commentDialog.getCanViewUserId(), true, allowComment, allowShare, requestCode, ownerId, null);
            }
        });
    }


    /*
    设置工作对象表单详情页所有碎片
 */
    public void setFragmentPages(ArrayList<Object> stepInfoList) {
        //以map存放入口，方便显示加载
        for (Object obj : stepInfoList) {
            // The first pass registers every StepInfo before any fragment is made, so the map is
            // complete by the time the second pass creates fragments.
            if (obj instanceof StepInfo) {
                StepInfo curStep = ((StepInfo) obj);
                getJsonFormInfo().getSteps().put(curStep.getName(), curStep);
            }
        }
        List<PageItem> pages = new ArrayList<>();
        for (Object object : stepInfoList) {
            if (object instanceof StepInfo) {
                StepInfo curStep = ((StepInfo) object);
                // Pages keep the list's order, and PageItems pass through unchanged. After
                // moduleid is set, each step is put again under the same name, replacing its
                // first-pass entry with the same object.
                pages.add(new PageItem(curStep.getTitle(), getFormFragment(curStep.getName())));
                curStep.setModuleid(getModuleId());
                getJsonFormInfo().getSteps().put(curStep.getName(), curStep);
            } else if (object instanceof PageItem) {
                pages.add((PageItem) object);
            }
        }
        Logger.getLogger().d("setFragmentPages#", getJsonFormInfo().toString());
        // This resolves to the base class overload that takes a list of PageItem, because pages is
        // a List of PageItem.
        setFragmentPages(pages);
    }


    public void setFragmentPages(HashMap<String, String> datas, String pageJson) {

        // The asset named by pageJson is read and parsed. A null parse result is logged and no
        // page is set.
        String json = FileUtil.loadJSONFromAsset(AppContextBase.getInstance(), pageJson);
        JsonFormInfo loadedInfo = JsonFormInfo.fromJson(json);
        if (loadedInfo == null) {
            Logger.getLogger().e(logTag, " showPages json is null, at" + json);
            return;
        }
        // datas is merged into the loaded form before its steps are walked.
        JsonFormInfo formInfo = FormUtils.addToJsonFormInfo(loadedInfo, "", datas);
        //加载Step阶段
        List<PageItem> stepsInfo = new ArrayList<>();
        // Each step gets the module id and is copied into this activity's steps map under its key.
        // It then takes one of three paths: basic, fragment by class name, or field form.
        for (Map.Entry<String, StepInfo> entry : formInfo.getSteps().entrySet()) {
            StepInfo step = entry.getValue();
            step.setModuleid(getModuleId());
            getJsonFormInfo().getSteps().put(entry.getKey(), step);
            // The basic step is not added to stepsInfo. If datas has basicpanelinfo JSON, its
            // title overrides the step title; a parse failure is printed, and the step keeps its
            // own title.
            if (entry.getKey().equals("basic")) {
                if (datas.get("basicpanelinfo") != null) {
                    try {
                        BasicPanelInfo panelInfo = JSONUtils.fromJson(datas.get("basicpanelinfo"), BasicPanelInfo.class);
                        step.setTitle(panelInfo.getTitle());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setFragmentPages(step);
                continue;
            } else if (!StringUtil.isEmpty(step.getfName()) && (step.getFields() == null || step.getFields().size() == 0)) {
                HashMap<String, String> args = step.getfArgs();
                Bundle arguments = new Bundle();
                if (args != null)
                    for (Map.Entry<String, String> arg : args.entrySet()) {
                        arguments.putString(arg.getKey(), arg.getValue());
                    }
                for (Map.Entry<String, String> data : datas.entrySet()) {
                    arguments.putString(data.getKey(), data.getValue());
                }
                arguments.putLong("objid", getObjId());
                arguments.putLong("moduleid", getModuleId());
                // Fragment.instantiate creates the named class by reflection, so that class needs
                // a public no-argument constructor.
                stepsInfo.add(new PageItem(step.getName(), step.getTitle(), Fragment.instantiate(AppContextBase.getInstance(), step.getfName(), arguments)));
            } else {
                // Steps that reach this branch need a non-null field list. Each non-null field
                // goes through setFieldParams before the form fragment is made.
                for (FieldInfo field : step.getFields()) {
                    if (field != null) {
                        setFieldParams(field);
                    }
                }
                stepsInfo.add(new PageItem(step.getName(), step.getTitle(), getFormFragment(step.getName())));
            }
        }
        // Holds only the non-basic steps. The basic step was already handled through
        // setFragmentPages(StepInfo).
        setFragmentPages(stepsInfo);
    }

    /**
     * Hook with no default action. A subclass can override it to adjust each field of a
     * field-based step before that step's fragment is created.
     */
    public void setFieldParams(FieldInfo field) {

    }
}
