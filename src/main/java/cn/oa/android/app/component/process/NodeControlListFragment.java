/*
 * Lists the switch groups passed in as node_control_list and lets the user choose which follow-on
 * nodes in each group are selected. Each row shows the group's name and up to three selected node
 * names. Tapping a row opens a category picker seeded with all of the group's nodes and the
 * currently selected ids. onActivityResult maps the returned selection back onto the group's
 * select flags, and the OK button returns the whole list as node_control_list.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.SwitchListInfo;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NodeControlListFragment extends ListFragmentBaseEx {

    /**
     * Groups from the node_control_list argument. A row's index here is sent to the picker, and
     * onActivityResult reads a group index from the formitem extra.
     */
    private Group<BaseInfo> controlList;
    /**
     * Shared buffer, cleared and rebuilt on every row tap with one ParamInfo per node in the
     * tapped group.
     */
    private ArrayList<ParamInfo> selectedParams;

    @Override
    public void onItemClick(View view, int position, BaseInfo item) {

    }

    @Override
    protected MyListAdapter getListAdapter() {
        return new MyListAdapter(getActivity(), R.layout.node_control_item) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final BaseInfo item) {
                final SwitchListInfo switchInfo = (SwitchListInfo) item;
                helper.setText(R.id.tvFollowName, switchInfo.getName());
                List<SwitchListInfo.SwitchListItem> followList = switchInfo.getNodelist();
                String selectedNames = "";
                // Collects at most three selected names joined by 、. Example: select flags
                // 1,0,1,1,1 on A–E give A、C、D、, which is trimmed to A、C、D, and then 等 is appended
                // because addCount reached 3. Exactly three selections also get 等, since the check
                // is >= 3.
                int addCount = 0;
                for (int j = 0; j < followList.size(); j++) {
                    SwitchListInfo.SwitchListItem switchListItem = followList.get(j);
                    if (switchListItem.getSelect() != 1) continue;
                    selectedNames += switchListItem.getName() + "、";
                    addCount++;
                    if (addCount == 3)
                        break;
                }
                if (selectedNames.endsWith("、")) {
                    selectedNames = selectedNames.substring(0, selectedNames.length() - 1);
                }
                if (addCount >= 3) {
                    selectedNames += "等";
                }
                helper.setText(R.id.tvSelected, selectedNames);
                helper.getView(R.id.layFollow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已勾选节点的id，以逗号分隔
                        String node1ids = "";
                        // Builds a comma list of the selected node ids. For example, ids 5 and 9
                        // selected give 5,9, and with none selected it stays empty.
                        for (SwitchListInfo.SwitchListItem nodeItem1 : switchInfo.getNodelist()) {
                            if (nodeItem1.getSelect() == 1)
                                node1ids += nodeItem1.getNodeid() + ",";
                        }
                        if (node1ids.endsWith(",")) {
                            node1ids = node1ids.substring(0, node1ids.length() - 1);
                        }
                        selectedParams.clear();
                        // Every node in the group goes into selectedParams, selected or not, with
                        // the node id as paramid. The selected ones are passed separately in
                        // node1ids.
                        for (BaseInfo nodeItem : switchInfo.getNodelist()) {
                            SwitchListInfo.SwitchListItem nodeItem1 = (SwitchListInfo.SwitchListItem) nodeItem;
                            ParamInfo paramInfo = new ParamInfo();
                            paramInfo.setName(nodeItem1.getName());
                            paramInfo.setParamid(nodeItem1.getNodeid());
                            selectedParams.add(paramInfo);
                        }
                        // The group's index is passed twice as a string. 11111 is the request
                        // code, though onActivityResult here does not check requestCode.
                        UIHelper.startSelectCategoryActivity(
                                getActivity(),
                                controlList.indexOf(switchInfo) + "",
                                500,
                                AppModule.ModuleCode.CASES.value(),
                                0L,
                                controlList.indexOf(switchInfo) + "",
                                node1ids,
                                true,
                                selectedParams,
                                false,
                                0,
                                false,
                                11111);
                    }
                });

            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // formitem is parsed as the group index. A missing or non-numeric value gives -1, and
            // the result is then ignored.
            int nodeItemIndex = StringUtil.getInt(data.getStringExtra("formitem"), -1);
            if (nodeItemIndex < 0)
                return;
            SwitchListInfo switchInfo = (SwitchListInfo) controlList.get(nodeItemIndex);
            // A successful result must carry paramInfos, because the loop below reads it without a
            // null check.
            ArrayList<ParamInfo> selectedNodeList = (ArrayList<ParamInfo>) data.getSerializableExtra("paramInfos");
            List<String> chooseNodes = new ArrayList<>();
            for (ParamInfo paramInfo : selectedNodeList) {
                chooseNodes.add(paramInfo.getParamid());
            }
            // Every node in the group is reset: it is selected exactly when its id is among the
            // returned paramids, so nodes left out of the result become unselected.
            for (SwitchListInfo.SwitchListItem nodeItem : switchInfo.getNodelist()) {
                if (chooseNodes.contains(nodeItem.getNodeid()))
                    nodeItem.setSelect(1);
                else
                    nodeItem.setSelect(0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFindViews() {
        super.onFindViews();
        this.getActivityBase().getTitleBar().setTitleText(getResources().getString(R.string.node_control_list_title));
        this.getActivityBase().setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns controlList with RESULT_OK, then closes the host activity.
                intent.putExtra("node_control_list", controlList);
                getActivityBase().setResult(Activity.RESULT_OK, intent);
                getActivityBase().finish();
            }
        });
    }

    @Override
    protected String getCacheKeyPrefix() {
        return null;
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        this.getListView().setPullRefreshEnable(false);
        Drawable dividerDrawable = new ColorDrawable(getResources().getColor(R.color.bg_main2));
        this.getListView().setDivider(dividerDrawable);
        this.getListView().setDividerHeight(ViewUtil.dip2px(getActivity(), 20));
        getParentContainer().setBackgroundResource(R.color.bg_main2);
        // No network load: the list passed in is reported to the handler as loaded data.
        this.getHandler().onSuccess(controlList);
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        setResumeNeedRefresh(false);
        setNeedCache(false);
        controlList = new Group<>();
        // Copies the argument list into a fresh Group. A missing or empty list leaves it empty.
        ArrayList list = (ArrayList) getArguments().getSerializable("node_control_list");
        if (list != null && list.size() > 0) {
            controlList.addAll(list);
        }
        selectedParams = new ArrayList<>();
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
    }

    @Override
    protected void sendRequestData() {

    }
}
