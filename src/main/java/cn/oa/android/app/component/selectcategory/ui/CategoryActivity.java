/*
 * Lets the user pick one or more categories from a tree of ParamInfo items and sends the picks
 * back to the calling screen. The intent supplies the form context, the selection limit and any
 * earlier picks. refreshList loads the whole tree in a task into allParamInfos and shows its
 * level-0 items. Tapping a row either drills into its children, climbs back through a synthetic
 * row whose id is "-1", or toggles its selection. selectedParamInfos is read by the adapter, the
 * bottom SelectedPeopleBar and the result intent, so each change to it is followed by
 * notifyDataSetChanged and refreshBottomList.
 */
package cn.oa.android.app.component.selectcategory.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.view.SelectedPeopleBar;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.job.event.FetchParamEvent;
import cn.oa.android.support.app.model.ParamModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends ActivityBase {

    private ListView listView;
    private SelectedPeopleBar peopleBar;

    /**
     * Built over the list object held in displayedParamInfos when onFindViews runs. The navigation
     * and loading code clears and refills that same object rather than assigning a new one.
     */
    private MyCommonAdapter<ParamInfo> adapter;

    /**
     * Id of the synthetic back row placed at index 0 of displayedParamInfos when a sub-level is
     * shown. Rows with this id are drawn as a back button, and select-all skips them.
     */
    private final String rootParamId = "-1";
    /**
     * 所有的项
     */
    private ArrayList<ParamInfo> allParamInfos;
    /**
     * 已选的项
     */
    private ArrayList<ParamInfo> selectedParamInfos;
    /**
     * 当前显示的项
     */
    private ArrayList<ParamInfo> displayedParamInfos;
    /**
     * 所有的父类ID
     */
    private ArrayList<String> parentParamIds;

    /**
     * FormWidget中的view的Tag，用户在onActivityResult中的回调数据和Adapter填充的视图
     */
    private String viewTag = "";
    /**
     * 模块ID
     */
    private long moduleId = 0;
    /**
     * 表单id
     */
    private long formId = 0;
    /**
     * 项名称
     */
    private String itemName = "";
    /**
     * 最大选择个数
     */
    private int maxSelectCount = 1;
    /**
     * 是否使用本地数据
     */
    private boolean localMode = false;
    /**
     * 是否显示创建按钮
     */
    private boolean showAdd = false;
    /**
     * 创建范围
     */
    private int isLevel = 0;

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.selectcategory_activity);
    }

    @Override
    public void onPreLoad() {
        parentParamIds = new ArrayList<>();
        allParamInfos = new ArrayList<>();
        selectedParamInfos = new ArrayList<>();
        displayedParamInfos = new ArrayList<>();

        viewTag = getIntent().getStringExtra("formitem");
        maxSelectCount = getIntent().getIntExtra("max_select_count", 1);
        moduleId = getIntent().getLongExtra("moduleid", 0);
        formId = getIntent().getLongExtra("formid", 0);
        itemName = getIntent().getStringExtra("itemname");

        localMode = getIntent().getBooleanExtra("local_mode", false);
        showAdd = getIntent().getBooleanExtra("show_add", false);
        isLevel = getIntent().getIntExtra("is_level", 0);
        // In local mode the caller's list becomes the shown list and no load runs at start.
        // allParamInfos then stays empty until refreshList runs, and until then
        // getParamInfosByInfo leaves the shown list as it is.
        if (localMode) {
            displayedParamInfos = (ArrayList<ParamInfo>) getIntent().getSerializableExtra("item_resource");
        }
        String selectedParamInfosString = getIntent().getStringExtra("selected_paramInfos");

        // Earlier picks arrive in one of two forms. A string containing "id" is read as a JSON
        // array whose first object holds parallel comma-separated id and name lists; for example
        // {"id":"3,7","name":"A,B"} gives (3,A) and (7,B). Lists of unequal length add nothing.
        // Any other string is a bare comma-separated id list, and refreshList fills in the names
        // later when the ids match loaded items.
        if (!TextUtils.isEmpty(selectedParamInfosString)) {
            try {
                if (selectedParamInfosString.indexOf("id") != -1) {
                    JSONArray jsonArray = new JSONArray(selectedParamInfosString);
                    JSONObject object = jsonArray.getJSONObject(0);
                    String[] paramid = JSONUtils.getString(object, "id", "").split(",");
                    String[] name = JSONUtils.getString(object, "name", "").split(",");
                    if (paramid.length == name.length) {
                        for (int i = 0; i < paramid.length; i++) {
                            ParamInfo paramInfo = new ParamInfo();
                            paramInfo.setParamid(paramid[i]);
                            paramInfo.setName(name[i]);
                            selectedParamInfos.add(paramInfo);
                        }
                    }
                } else {
                    String[] paramInfo1 = selectedParamInfosString.split(",");
                    for (String str : paramInfo1) {
                        ParamInfo paramInfo = new ParamInfo();
                        paramInfo.setParamid(str);
                        selectedParamInfos.add(paramInfo);
                    }
                }
            } catch (JSONException e) {
                // Parsing throws before any item is added, so a malformed string leaves the
                // selection empty.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFindViews() {
        listView = (ListView) findViewById(R.id.exlv);
        peopleBar = (SelectedPeopleBar) findViewById(R.id.selectedbar);

        // Each row is either the back row, which shows only layBack, or a category row. A category
        // row shows an arrow when its id is some item's parent, and it uses the single or the
        // multiple checkbox depending on whether maxSelectCount is 1. The checked state is
        // recomputed from selectedParamInfos on every bind.
        adapter = new MyCommonAdapter<ParamInfo>(this, R.layout.dataselection_item, displayedParamInfos, 0) {
            CheckBox cb;

            @Override
            protected void convert(BaseAdapterHelper helper, final ParamInfo item, int position) {

                if (rootParamId.equals(item.getParamid())) {
                    helper.setVisible(R.id.layBack, true);
                    helper.setVisible(R.id.layNormal, false);
                } else {
                    helper.setVisible(R.id.layNormal, true);
                    if (parentParamIds.contains(item.getParamid())) {
                        helper.setVisible(R.id.ivRightArrow, true);
                    } else {
                        helper.setVisible(R.id.ivRightArrow, false);
                    }
                    helper.setText(R.id.tvName, item.getName());
                    //选择框是否单选或者多选
                    if (maxSelectCount == 1) {
                        helper.setVisible(R.id.checkBoxMultiple, false);
                        cb = helper.getView(R.id.checkBoxSingle);
                    } else {
                        helper.setVisible(R.id.checkBoxSingle, false);
                        cb = helper.getView(R.id.checkBoxMultiple);
                    }
                    RelativeLayout layCheck = helper.getView(R.id.checkBoxLay);
                    helper.setVisible(R.id.checkBoxLay, true);
                    cb.setVisibility(View.VISIBLE);
                    if (containsParamInfo(item)) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }

                    // A tap on the checkbox area only toggles selection, while a row tap on a
                    // parent drills in. This lets a parent category be picked without opening it.
                    layCheck.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkLayOnClick(item);
                        }
                    });
                }
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * 选择框点击事件
     */
    private void checkLayOnClick(ParamInfo item) {
        // With a limit of 1, the selection is cleared before the add, so a tap replaces the
        // previous pick. Otherwise the tap toggles membership, matched by paramid.
        if (maxSelectCount == 1) {
            clearParamInfos();
            addParamInfo(item);
        } else {
            if (containsParamInfo(item)) {
                removeParamInfo(item);
            } else {
                addParamInfo(item);
            }
        }
        adapter.notifyDataSetChanged();
        refreshBottomList();
    }


    @Override
    public void onSetListensers() {


        getTitleBar().setTitleText("请选择");

        setLeftView(1);
        getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps go one of three ways: the back row climbs one level, a row whose id is
                // in parentParamIds shows its children, and any other row toggles like its
                // checkbox.
                ParamInfo paramInfo = displayedParamInfos.get(position);
                if (rootParamId.equals(paramInfo.getParamid())) {
                    getParamInfosByInfo(paramInfo, false);
                } else if (parentParamIds.contains(paramInfo.getParamid())) {
                    getParamInfosByInfo(paramInfo, true);
                } else {
                    checkLayOnClick(paramInfo);
                }
            }
        });
        peopleBar.setCategoryMode(true);
        // Select-all is offered only for the CASES module and only when more than one pick is
        // allowed.
        peopleBar.setShowSelectAllButton(moduleId == AppModule.ModuleCode.CASES.value() && maxSelectCount > 1);
        peopleBar.setPeopleBarCallBack(new SelectedPeopleBar.PeopleBarCallBack() {
            @Override
            public void onNumTextViewClick() {
                // Opens the list of current picks with request code 1102. onActivityResult
                // replaces selectedParamInfos with whatever that screen returns.
                UIHelper.startOuterActivity(CategoryActivity.this, maxSelectCount, 7, "已选", selectedParamInfos, 1102);

            }

            @Override
            public void onSubmitClick() {
                // Returns the picks under "paramInfos" together with formitem, and passes
                // view_index and cmptid back unchanged from the incoming intent.
                Intent intent = new Intent();
                intent.putExtra("formitem", viewTag);
                intent.putExtra("paramInfos", selectedParamInfos);
                intent.putExtra("view_index", getIntent().getIntExtra("view_index", 0));
                intent.putExtra("cmptid", getIntent().getStringExtra("cmptid"));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void delete(Node node) {
            }
        });
        peopleBar.setPeopleBarListener(new SelectedPeopleBar.PeopleBarListener() {
            @Override
            public void onSelectedAll() {
                // Replaces the whole selection, including picks made on other levels, with every
                // non-back row currently shown.
                selectedParamInfos.clear();
                for (ParamInfo info : displayedParamInfos) {
                    if (!rootParamId.equals(info.getParamid())) {
                        selectedParamInfos.add(info);
                    }
                }
                adapter.notifyDataSetChanged();
                refreshBottomList();
            }

            @Override
            public void onUnSelectedAll() {
                selectedParamInfos.clear();
                adapter.notifyDataSetChanged();
                refreshBottomList();
            }
        });

        // In remote mode the list loads at start with showLocal set to true. In local mode the
        // rows come from the intent instead.
        if (!localMode) {
            refreshList(true, false);
        }
        if (showAdd) {
            setRightViewForCreateButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The create screen receives the item name with a ☉ separator and a child
                    // suffix. It is started with request code 1103, so a successful create reloads
                    // the list.
                    String admin = itemName + "☉" + "child";
                    UIHelper.statrAddCategoryActivity(CategoryActivity.this, moduleId, formId, admin, isLevel, 1103);
                }
            });
        }
    }

    /**
     * With in true, shows the children of paramInfo and prepends a back row that carries
     * paramInfo's own level and parentid. With in false, paramInfo is a back row: it shows every
     * item with that row's level and parentid, and above level 0 it looks up the parent so the new
     * back row points one step higher. Example: A (id 5, level 0, parent "0") has child B (level
     * 1, parent 5). Tapping A shows [back(0,"0"), B]; tapping back then shows all level-0 items
     * with parent "0" and no back row.
     */
    private void getParamInfosByInfo(ParamInfo paramInfo, boolean in) {
        // If nothing has been loaded yet, the shown list is left untouched and is only
        // re-notified.
        if (allParamInfos != null && allParamInfos.size() > 0) {
            displayedParamInfos.clear();
            for (final ParamInfo tmpParamInfo : allParamInfos) {
                if (in) {
                    if (paramInfo.getParamid().equals(tmpParamInfo.getParentid())) {
                        displayedParamInfos.add(tmpParamInfo);
                    }
                } else {
                    if (tmpParamInfo.getLevel() == paramInfo.getLevel() && paramInfo.getParentid().equals(tmpParamInfo.getParentid())) {
                        displayedParamInfos.add(tmpParamInfo);
                    }
                }
            }
            ParamInfo backParamInfo = new ParamInfo();
            backParamInfo.setParamid(rootParamId);
            if (in) {
                backParamInfo.setLevel(paramInfo.getLevel());
                backParamInfo.setParentid(paramInfo.getParentid());
                displayedParamInfos.add(0, backParamInfo);
            } else {
                //主数model，itemname有二级显示
                if (paramInfo.getLevel() > 0) {
                    String itemName1;
                    // itemName may carry a suffix after ☉; only the part before it is used for the
                    // lookup.
                    if (itemName.contains("☉")) {
                        itemName1 = itemName.split("☉")[0];
                    } else {
                        itemName1 = itemName;
                    }
                    // The lookup is keyed by the back row's parentid, that is, the parent of the
                    // level being shown. If no item is found, the back row is added with only its
                    // -1 id set.
                    ParamInfo pin = ParamModel.getInstance().loadInfoByParamId(moduleId, formId, itemName1,
                            StringUtil.getLong(paramInfo.getParentid(), 0));
                    if (pin != null) {
                        backParamInfo.setLevel(pin.getLevel());
                        backParamInfo.setParentid(pin.getParentid());
                    }
                    displayedParamInfos.add(0, backParamInfo);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPostLoad() {
        refreshBottomList();
    }

    /**
     * Goes through runOnUiThread so that refreshList's get() can call it as well as UI callbacks.
     */
    public void refreshBottomList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                peopleBar.setCategoryNodes(selectedParamInfos);
            }
        });
    }

    /**
     * get() loads the items through ParamModel and passes showLocal on. Only when something loads
     * does it replace allParamInfos, gather the level-0 items, record parent ids and copy names
     * onto earlier picks with the same id. update() then shows the level-0 items. If nothing
     * loaded, the shown rows stay as they were.
     */
    public void refreshList(final boolean showLocal, final boolean level) {
        MyTaskItem item = new MyTaskItem();
        item.listener = new MyTaskListener() {
            List<ParamInfo> loadedInfos = new ArrayList<>();
            List<ParamInfo> levelZeroInfos = new ArrayList<>();
            boolean loaded = false;

            @Override
            public void get() {
                //itemName参数有可能会是二级的
                String itemName1;
                if (itemName.contains("☉")) {
                    itemName1 = itemName.split("☉")[0];
                } else {
                    itemName1 = itemName;
                }
                loadedInfos.addAll(ParamModel.getInstance().loadParamList(moduleId, formId, itemName1, showLocal));
                refreshBottomList();
                if (loadedInfos != null && loadedInfos.size() > 0) {
                    if (allParamInfos == null)
                        allParamInfos = new ArrayList<>();
                    allParamInfos.clear();
                    allParamInfos.addAll(loadedInfos);
                    loaded = true;
                    if (allParamInfos.size() > 0) {
                        for (ParamInfo tmpParamInfo : allParamInfos) {
                            if (tmpParamInfo.getLevel() == 0) {
                                levelZeroInfos.add(tmpParamInfo);
                            }
                            // Parent id "0" marks top-level items, so it is not recorded. Each id
                            // is added once, and the list is never cleared across reloads.
                            if (!tmpParamInfo.getParentid().equals("0")) {
                                if (!parentParamIds.contains(tmpParamInfo.getParentid()))
                                    parentParamIds.add(tmpParamInfo.getParentid());
                            }

                            // Gives names to picks that came in from onPreLoad as bare ids.
                            if (selectedParamInfos == null || selectedParamInfos.size() == 0) {

                            } else {
                                for (ParamInfo selecteditem : selectedParamInfos) {
                                    if (tmpParamInfo.getParamid().equals(selecteditem.getParamid()))
                                        selecteditem.setName(tmpParamInfo.getName());
                                }
                            }
                        }
                        refreshBottomList();
                    }
                }
            }

            @Override
            public void update() {
                if (loaded) {
                    // Each call in this class sets one of the two flags, so the shown list is
                    // replaced rather than appended to.
                    if (showLocal || level) {
                        displayedParamInfos.clear();
                    }
                    displayedParamInfos.addAll(levelZeroInfos);
                }
                adapter.notifyDataSetChanged();
            }
        };

        getMyTaskQueue().execute(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1102 returns from the picks screen with the edited list under "select_category". 1103
        // returns from the create screen and triggers a reload.
        if (requestCode == 1102) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<ParamInfo> infos = (ArrayList<ParamInfo>) data.getSerializableExtra("select_category");
                    if (infos != null) {
                        selectedParamInfos.clear();
                        selectedParamInfos.addAll(infos);
                        adapter.notifyDataSetChanged();
                        refreshBottomList();
                    }
                }
            }
        } else if (requestCode == 1103) {
            if (resultCode == RESULT_OK) {
                refreshList(true, false);
            }
        }
    }

    /**
     * Handles fetch progress events: what 1 shows the progress dialog, 2 hides it and reloads with
     * level set to true, and 3 only hides it.
     */
    public void onEventMainThread(FetchParamEvent event) {

        switch (event.what) {
            case 1:
                showProgressDialog();
                break;
            case 2:
                removeProgressDialog();
                refreshList(false, true);
                break;
            case 3:
                removeProgressDialog();
                break;
        }
    }




    /**
     * Assigns the given list object itself instead of copying into it, so later adds and removes
     * change the caller's list.
     */
    public void setParamInfos(ArrayList<ParamInfo> paramInfos) {
        this.selectedParamInfos = paramInfos;
    }

    public ArrayList<ParamInfo> getParamInfos() {
        return allParamInfos;
    }

    public ArrayList<ParamInfo> getSelectedParamInfos() {
        return selectedParamInfos;
    }

    public String getViewTag() {
        return viewTag;
    }

    /**
     * Does nothing when an item with the same paramid is already selected, so picks stay unique by
     * paramid.
     */
    public void addParamInfo(ParamInfo paramInfo) {
        if (selectedParamInfos == null)
            return;

        for (int i = 0; i < selectedParamInfos.size(); i++) {
            ParamInfo tmp = selectedParamInfos.get(i);
            if (tmp.getParamid().equals(paramInfo.getParamid())) {
                return;
            }
        }

        selectedParamInfos.add(paramInfo);
    }

    public void clearParamInfos() {
        if (selectedParamInfos == null || selectedParamInfos.size() == 0)
            return;

        selectedParamInfos.clear();
    }

    public boolean containsParamInfo(ParamInfo paramInfo) {
        if (selectedParamInfos == null || selectedParamInfos.size() == 0)
            return false;

        boolean containValue = false;
        for (ParamInfo tmp : selectedParamInfos) {
            if (tmp.getParamid().equals(paramInfo.getParamid())) {
                containValue = true;
                break;
            }
        }

        return containValue;
    }

    /**
     * checkLayOnClick calls this only after containsParamInfo has returned true, so the matching
     * index is found.
     */
    public void removeParamInfo(ParamInfo paramInfo) {
        if (selectedParamInfos == null || selectedParamInfos.size() == 0)
            return;

        int removeIndex = 0;
        for (int i = 0; i < selectedParamInfos.size(); i++) {
            if (selectedParamInfos.get(i).getParamid().equals(paramInfo.getParamid())) {
                removeIndex = i;
                break;
            }
        }
        selectedParamInfos.remove(removeIndex);
    }


}
