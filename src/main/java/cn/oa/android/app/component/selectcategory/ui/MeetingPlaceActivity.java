/*
 * Shows the meeting places for a form field and returns the one the user taps. onPreLoad reads the
 * form context, the meeting time, and the noreselect and canenter flags from the item_detail JSON.
 * onPostLoad starts refreshList, which fetches the places in a task and refills paramInfos, the
 * list behind the adapter. A taken place is drawn with a state badge and cannot be picked under
 * noreselect. With canenter, the title bar's add button opens a dialog that creates a venue
 * through ApiClient and reloads the list on success.
 */
package cn.oa.android.app.component.selectcategory.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.AddVenueInfo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.job.event.FetchParamEvent;

import java.util.ArrayList;
import java.util.List;

public class MeetingPlaceActivity extends ActivityBase {
    public static final int VENUE_REQUEST_CODE = 100;

    private ArrayList<ParamInfo> paramInfos;

    private ListView listView;
    private Button syncButton;
    private Button addButton;
    private Button searchButton;
    private MyCommonAdapter<ParamInfo> adapter;

    private long moduleId = 0;
    /**
     * 表单id
     */
    private long formId = 0;
    /**
     * ItemName
     */
    private String itemName = "";
    /**
     * FormWidget中的view的Tag，用户在onActivityResult中的回调数据和Adapter填充的视图
     */
    private String formItem = "";

    private String meetTime = "";
    /**
     * 没有,已被选的不能在选
     */
    private boolean noReselect = false;
    /**
     * 是否可以自己添加
     */
    private boolean canEnter = false;

    /**
     * 最大选择个数
     */
    private int maxSelectCount = 1;

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_meetting_place_activity);
        // This title bar layout carries sync, add and search buttons. onFindViews hides sync and
        // search, and canEnter decides whether the add button shows.
        getTitleBar().addRightView(R.layout.view_titlebar_add);
    }

    @Override
    public void onPreLoad() {
        formItem = getIntent().getStringExtra("formitem");
        maxSelectCount = getIntent().getIntExtra("max_select_count", 1);
        moduleId = getIntent().getLongExtra("moduleid", 0);
        // This screen reads the form id from the "form_id" extra, not "formid".
        formId = getIntent().getLongExtra("form_id", 0);
        itemName = getIntent().getStringExtra("itemname");
        meetTime = getIntent().getStringExtra("meet_time");
        //获取表单中的参数值
        noReselect = JSONUtils.getInt(getIntent().getStringExtra("item_detail"), "noreselect", 0) == 1;
        canEnter = JSONUtils.getInt(getIntent().getStringExtra("item_detail"), "canenter", 0) == 1;
        paramInfos = new ArrayList<>();

        getTitleBar().setTitleText("选择会议地点");
    }

    @Override
    public void onFindViews() {
        syncButton = (Button) getTitleBar().findViewById(R.id.btnRightSync);
        //创建按钮
        addButton = (Button) getTitleBar().findViewById(R.id.btnRightAdd);
        searchButton = (Button) getTitleBar().findViewById(R.id.btnRightSearch);
        syncButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);

        // Two theme attributes are resolved once: the first gives the list selector, and the
        // second gives the badge background for taken places that may still be chosen.
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.oaListItemSelectorDefault, value, true);
        final TypedValue value2 = new TypedValue();
        getTheme().resolveAttribute(R.attr.oaBottomGreenButtonSelector, value2, true);
        listView.setSelector(value.resourceId);
        adapter = new MyCommonAdapter<ParamInfo>(this, R.layout.metting_place_list_item, paramInfos, 0) {

            @Override
            protected void convert(BaseAdapterHelper helper, ParamInfo item, int position) {
                // Taken places get the badge. With noReselect it uses the cannot-select drawable
                // and text_204 text; otherwise it uses the theme button background and normal
                // text. For places that are not taken, the setVisible call below hides the badge.
                if (item.getIstaken() == 1) {
                    if (noReselect) {
                        ((TextView) helper.getView(R.id.tvMettingPlace)).
                                setTextColor(MeetingPlaceActivity.this.getResources().getColor(R.color.text_204));
                        helper.getView(R.id.tvState).
                                setBackgroundResource(R.drawable.circle_button_cannot_select);
                    } else {
                        ((TextView) helper.getView(R.id.tvMettingPlace)).
                                setTextColor(MeetingPlaceActivity.this.getResources().getColor(R.color.text_88));
                        helper.getView(R.id.tvState).
                                setBackgroundResource(value2.resourceId);
                    }
                } else {
                    ((TextView) helper.getView(R.id.tvMettingPlace)).
                            setTextColor(MeetingPlaceActivity.this.getResources().getColor(R.color.text_88));
                }
                helper.setText(R.id.tvMettingPlace, item.getName());
                helper.setVisible(R.id.tvState, item.getIstaken() == 1);
            }
        };
        listView.setAdapter(adapter);
    }


    @Override
    public void onSetListensers() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap returns at once with a one-item list under "paramInfos" plus formitem. A
                // taken place under noReselect is ignored, and the screen stays open.
                ArrayList<ParamInfo> selectedParamInfos = new ArrayList<>();
                if (noReselect && paramInfos.get(position).getIstaken() == 1) {

                } else {
                    selectedParamInfos.add(paramInfos.get(position));
                    Intent intent = new Intent();
                    intent.putExtra("paramInfos", selectedParamInfos);
                    intent.putExtra("formitem", formItem);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        if (canEnter) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInputDialog();
                }
            });
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostLoad() {
        refreshList();
    }

    /**
     * Runs in a new MyTask rather than the activity's task queue. get() catches every Throwable,
     * so a failed fetch leaves loadedInfos empty.
     */
    public void refreshList() {
        MyTaskItem item = new MyTaskItem();
        item.listener = new MyTaskListener() {
            List<ParamInfo> loadedInfos = new ArrayList<>();

            @Override
            public void get() {
                try {
                    List<ParamInfo> tmpList = (List<ParamInfo>) AppClient.getInstance().fetchParamList(0, moduleId, formId, itemName, meetTime);
                    if (tmpList != null && tmpList.size() > 0) {
                        loadedInfos.addAll(tmpList);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

            @Override
            public void update() {
                // An empty result keeps the previous rows instead of clearing them. Rows are
                // replaced in place, so the adapter's list stays the same object.
                if (loadedInfos != null && loadedInfos.size() > 0) {
                    if (paramInfos == null)
                        paramInfos = new ArrayList<>();
                    paramInfos.clear();
                    paramInfos.addAll(loadedInfos);
                    if (paramInfos.size() > 0) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        new MyTask().execute(item);
    }

    private void showInputDialog() {
        View addView = inflater.inflate(R.layout.add_venve_view, null);
        final EditText titleEdit = (EditText) addView.findViewById(R.id.etTitle);
        final EditText phoneEdit = (EditText) addView.findViewById(R.id.etPhone);
        showDialog(getString(R.string.add_venue), addView, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String phone = phoneEdit.getText().toString().trim();
                final String venueName = titleEdit.getText().toString().trim();
                // A blank venue name shows a toast and sends no request; the phone number may be
                // blank.
                if (StringUtil.isEmpty(venueName)) {
                    showToast(R.string.venue_not_empty);
                    return;
                }


                ApiClient.getInstance().addVenue(venueName, phone, new HttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        // The call can succeed while its result info reports a rejection; the
                        // rejection's message is then shown. Only an accepted venue reloads the
                        // list, and failures are ignored.
                        AddVenueInfo info = (AddVenueInfo) obj;
                        if (info.getResultInfo().isSuccess())
                            refreshList();
                        else
                            showToast(info.getResultInfo().getMessage());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
            }
        });
    }

    public void setParamInfos(ArrayList<ParamInfo> paramInfos) {
        // Assigns the field without notifying the adapter.
        this.paramInfos = paramInfos;
    }

    public ArrayList<ParamInfo> getParamInfos() {
        return this.paramInfos;
    }

    public String getViewTag() {
        return formItem;
    }

    /**
     * Progress events: what 1 shows the load dialog, and 2 and 3 both dismiss it. Unlike
     * CategoryActivity, nothing is reloaded here.
     */
    public void onEventMainThread(FetchParamEvent event) {
        switch (event.what) {
            case 1:
                showLoadDialog(0);
                break;
            case 2:
                dismissLoadDialog();
                break;
            case 3:
                dismissLoadDialog();
                break;
        }
    }


}
