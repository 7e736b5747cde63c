/*
 * Shows the next-step nodes passed in as the node_list argument, one row per node, and lets the
 * user change each node's turn option and its undertakers where the node's change and select flags
 * allow. onPreLoad copies the argument list into nodeList and builds the turn options.
 * sendRequestData loads nothing, so onPostLoad hands nodeList straight to the list handler, and
 * convert binds each row from the node's fields. Row taps open a turn chooser under request code
 * 1803 or a people picker under 1801, and onActivityResult writes the result into the node and
 * refreshes. The OK button returns nodeList to the caller as node_list.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NextNodeListFragment extends ListFragmentBaseEx {
    /**
     * Nodes from the node_list argument. A row's index in this list is passed to both choosers,
     * and the OK button returns the whole list.
     */
    private Group<BaseInfo> nodeList;
    /**
     * One entry per TURN_OPTION_TEXTS element, offered in the turn chooser.
     */
    private List<KeyAndTag> turnOptions;

    @Override
    public void onItemClick(View view, int position, BaseInfo item) {

    }

    @Override
    protected MyListAdapter getListAdapter() {
        return new MyListAdapter(getActivity(), R.layout.edittag_layout) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final BaseInfo item) {
                // Every adapter item must be a NodeMain.EditTag for this cast to succeed.
                final NodeMain.EditTag node = (NodeMain.EditTag) item;
                TextView taker = helper.getView(R.id.tvTaker);
                final TextView turn = helper.getView(R.id.tvTurn);
                ImageView takerIcon = helper.getView(R.id.ivTakerIcon);
                ViewGroup layTaker = helper.getView(R.id.layTaker);
                int nodeEditTag = node.getSelect_tag();
                try {
                    boolean selectWho = nodeEditTag == 1;//是否可选人
                    // The node keeps its undertakers as a JSON string, parsed again on every bind.
                    // A failure here or anywhere later in the row goes to the catch below and
                    // leaves the rest of the row unbound.
                    List<UnderTaker> underTakerList = JSONUtils.fromJson(node.getUndertakers(), new TypeToken<List<UnderTaker>>() {
                    }.getType());//节点人员列表
                    //====节点名称及选择标记显示begin
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // Offset where the edit-tag label starts, so the colour and size spans cover
                    // only the label. Example: name Review gives [Review], length 8, so the spans
                    // run from 8 to the end. With no name the offset stays 0 and the spans start
                    // at the beginning.
                    int nameEditTagWithdSep = 0;
                    if (!TextUtils.isEmpty(node.getName())) {
                        ssb.append("[" + node.getName() + "]");
                        nameEditTagWithdSep = ssb.length();
                    }
                    int nameEditTag = 0;
                    // If both flags are 1, the combined label is used. Otherwise the change flag
                    // is checked before the select flag. With neither flag, nameEditTag stays 0
                    // and no label is appended.
                    if (node.getChange_tag() == 1 && node.getSelect_tag() == 1) {
                        nameEditTag = R.string.can_edit_all;
                    } else if (node.getChange_tag() == 1) {
                        nameEditTag = R.string.can_edit_turn;
                    } else if (node.getSelect_tag() == 1) {
                        nameEditTag = R.string.can_edit_people;
                    }
                    String editTagText = "";
                    if (nameEditTag != 0)
                        editTagText = " " + getString(nameEditTag);
                    if (!TextUtils.isEmpty(editTagText)) {
                        ssb.append(editTagText);
                        //设置颜色
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_4));
                        //设置字号大小
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ViewUtil.dip2px(getActivity(), 15));
                        ssb.setSpan(foregroundColorSpan, nameEditTagWithdSep, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(sizeSpan, nameEditTagWithdSep, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    helper.setText(R.id.tvEditTagName, ssb);
                    //====节点名称及选择标记显示end
                    turn.setText(TransactionActivityV3.TURN_OPTION_TEXTS[node.getTurn()]);//流转显示
                    //指定流转显示
                    if (node.getChange_tag() == 1) {
                        // The line above uses getTurn as an index into TURN_OPTION_TEXTS, so it
                        // must lie within that array. An out-of-range value throws and is
                        // swallowed by the catch. A changeable node shows the turn row's icon and
                        // divider and makes the row open the chooser.
                        helper.setVisible(R.id.layTurn, true);
                        helper.setVisible(R.id.divider2, true);
                        helper.setVisible(R.id.ivTurnIcon, true);
                        turn.setTextColor(getActivity().getResources().getColor(R.color.text_1));
                        // Opens the turn chooser with turnOptions and this row's index in nodeList
                        // under request code 1803, which onActivityResult handles.
                        helper.getView(R.id.layTurn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //进入流转条件选择界面
                                UIHelper.goCaseChooseDataActivity(getActivity(),
                                        turnOptions,
                                        "选择流转条件",
                                        node.getNodeid(),
                                        nodeList.indexOf(item),
                                        1803);
                            }
                        });
                    } else {
                        helper.setVisible(R.id.layTurn, false);
                        helper.setVisible(R.id.divider2, false);
                        helper.setVisible(R.id.ivTurnIcon, false);
                        turn.setTextColor(getActivity().getResources().getColor(R.color.text_2));
                        // Row views are reused, so the listener must be cleared. Otherwise a view
                        // last bound to a changeable node would keep its click handler.
                        helper.getView(R.id.layTurn).setOnClickListener(null);
                    }
                    // The turn text just set from TURN_OPTION_TEXTS drives the taker rules below.
                    // Options at index 2 and 3 disable people selection and clear the taker text.
                    String turnText = turn.getText().toString();//首先要获取流转文字
                    //可选人
                    if (selectWho) {
                        //==========不续接、子流程按钮只是可选,最终还要看下是否置灰不能选人 start
                        if (turnText.equals(TransactionActivityV3.TURN_OPTION_TEXTS[2])
                                || turnText.equals(TransactionActivityV3.TURN_OPTION_TEXTS[3])) {
                            // The node is selectable, but its turn is option 2 or 3, so the taker
                            // row is greyed and disabled even though select_tag is 1.
                            taker.setHint(getString(R.string.choose_people_unnecessary));
                            takerIcon.setVisibility(View.GONE);
                            taker.setTextColor(getResources().getColor(R.color.text_4));
                            layTaker.setEnabled(false);
                            taker.setEnabled(false);
                        } else {
                            taker.setHint(getString(R.string.oa_select_please));
                            takerIcon.setVisibility(View.VISIBLE);
                            taker.setTextColor(getResources().getColor(R.color.text_1));
                            layTaker.setEnabled(true);
                            taker.setEnabled(true);
                        }
                        //==========不续接、子流程按钮只是可选,最终还要看下是否置灰不能选人 end
                    } else {
                        // For a node without people selection, the taker text is disabled but the
                        // row stays enabled. Its click listener below therefore still opens the
                        // picker, with selectWho false. The arrow icon is hidden for options 2 and
                        // 3.
                        taker.setHint(getString(R.string.choose_people_unnecessary));
                        taker.setTextColor(getResources().getColor(R.color.text_1));
                        taker.setEnabled(false);
                        layTaker.setEnabled(true);
                        if (turnText.equals(TransactionActivityV3.TURN_OPTION_TEXTS[2])
                                || turnText.equals(TransactionActivityV3.TURN_OPTION_TEXTS[3])) {
                            takerIcon.setVisibility(View.GONE);
                        } else {
                            takerIcon.setVisibility(View.VISIBLE);
                        }

                    }
                    if (turnText.equals(TransactionActivityV3.TURN_OPTION_TEXTS[2])
                            || turnText.equals(TransactionActivityV3.TURN_OPTION_TEXTS[3])) {
                        // For options 2 and 3 the taker text is cleared and the row gets no click
                        // handler.
                        taker.setText("");
                        layTaker.setOnClickListener(null);
                    } else {
                        // Undertakers to show. For a selectable node these are only the ones with
                        // select 1; otherwise all of them are shown. The same list is passed to
                        // the picker as the current choice.
                        final List<UnderTaker> chooseUnderTakerList = new ArrayList<>();
                        taker.setText("");
                        // With a missing or empty parsed list, the taker text stays blank.
                        if (underTakerList != null && underTakerList.size() > 0) {
                            if (selectWho) {
                                for (UnderTaker underTaker : underTakerList) {
                                    if (underTaker.getSelect() == 1) {
                                        chooseUnderTakerList.add(underTaker);
                                    }
                                }
                            } else {//不可选人，显示全部人员
                                chooseUnderTakerList.addAll(underTakerList);
                            }
                            if (chooseUnderTakerList.size() > 0) {
                                String nodeNames = StringUtils.getUnderTakerText(chooseUnderTakerList, selectWho);
                                //显示已选的节点人
                                taker.setText(nodeNames);
                            }
                        }
                        // Final copy so the click listener can reach the parsed list.
                        final List<UnderTaker> finalList = underTakerList;
                        layTaker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Selectability is worked out again at tap time from select_tag
                                // and the turn text. select_tag 1 combined with option 2 or 3
                                // still gives selectWho false.
                                String turnText = turn.getText().toString();//首先要获取流转文字
                                //==========不续接、子流程按钮只是可选,最终还要看下是否置灰不能选人 start
                                boolean selectWho = false;
                                if (node.getSelect_tag() == 1) {//可选人
                                    selectWho = true;//是否可选人
                                    //要判断下是否置灰不能选人
                                    if (turnText.equals(TransactionActivityV3.TURN_OPTION_TEXTS[2])
                                            || turnText.equals(TransactionActivityV3.TURN_OPTION_TEXTS[3])) {
                                        selectWho = false;//最终是否可选人
                                    }
                                }
                                //==========不续接、子流程按钮只是可选,最终还要看下是否置灰不能选人 end
                                boolean choiceSignal = node.getChoicenum() == 1;
                                // choiceSignal is true only when choicenum is 1. Any error shown
                                // on the taker is cleared before the picker opens under request
                                // code 1801.
                                taker.setError(null);
                                taker.invalidate();
                                //进入节点人员选择界面
                                UIHelper.goUnderTakerSelectActivity(getActivity(), finalList, chooseUnderTakerList,
                                        selectWho, choiceSignal, node.getNodeid(),
                                        nodeList.indexOf(item), 1801);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result that carries data is applied. A missing or negative node_index
        // is ignored, and that index selects the node in the adapter's data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int nodePosition = data.getIntExtra("node_index", -1);
            if (nodePosition < 0)
                return;
            if (requestCode == 1801) {
                // The picker returns the full undertaker list, with its select flags, under
                // key_under_taker_all. It replaces the node's JSON as a whole.
                List<UnderTaker> underTakerList = (List<UnderTaker>) data.getSerializableExtra("key_under_taker_all");
                NodeMain.EditTag node1 = (NodeMain.EditTag) adapter.getData().get(nodePosition);//获取数据进行修改，而不是创建新对象
                node1.setUndertakers(JSONUtils.toJson(underTakerList));
            } else if (requestCode == 1803) {
                // An empty choosed_key leaves the turn unchanged. Otherwise data_index becomes the
                // node's turn, the index convert uses into TURN_OPTION_TEXTS on the next bind.
                String choosed_key = data.getStringExtra("choosed_key");
                if (TextUtils.isEmpty(choosed_key)) return;
                int data_index = data.getIntExtra("data_index", -1);
                if (data_index >= 0) {
                    NodeMain.EditTag node1 = (NodeMain.EditTag) adapter.getData().get(nodePosition);//获取数据进行修改，而不是创建新对象
                    node1.setTurn(data_index);
                    if ((data_index == 2 || data_index == 3) && node1.getSelect_tag() == 1) {//选择直接续接或者子流程时，需要把已选人员清空
                        // Example: a selectable node switched to option 3 while two undertakers
                        // are selected ends with both at select 0, so nobody shows as chosen if
                        // the turn is later changed back. A null or empty parse result leaves the
                        // JSON untouched.
                        List<UnderTaker> underTakerList = cn.oa.android.app.component.util.JSONUtils.fromJsonWithoutException(node1.getUndertakers(), new TypeToken<ArrayList<UnderTaker>>() {
                        }.getType());
                        if (underTakerList != null && underTakerList.size() > 0) {
                            for (UnderTaker underTaker : underTakerList) {
                                underTaker.setSelect(0);
                            }
                            node1.setUndertakers(JSONUtils.toJson(underTakerList));
                        }
                    }
                }
            }
            // Runs for both request codes, so convert rebinds the rows from the edited nodes.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onFindViews() {
        super.onFindViews();
        this.getActivityBase().getTitleBar().setTitleText("下一步节点名称及人员");
        this.getActivityBase().setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns nodeList as the node_list extra with RESULT_OK, then closes the host
                // activity.
                intent.putExtra("node_list", nodeList);
                getActivityBase().setResult(Activity.RESULT_OK, intent);
                getActivityBase().finish();
            }
        });
    }

    @Override
    protected String getCacheKeyPrefix() {
        // No cache key. Caching is also switched off in onPreLoad.
        return null;
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        // Pull-to-refresh is off because there is nothing to reload.
        this.getListView().setPullRefreshEnable(false);
        Drawable dividerDrawable = new ColorDrawable(getResources().getColor(R.color.bg_main2));
        this.getListView().setDivider(dividerDrawable);
        this.getListView().setDividerHeight(ViewUtil.dip2px(getActivity(), 20));
        getParentContainer().setBackgroundResource(R.color.bg_main2);
        // No network load: the list passed in is reported to the handler as loaded data.
        this.getHandler().onSuccess(nodeList);
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        // Refresh on resume and caching are both off, so this screen works only on the list it was
        // given.
        setResumeNeedRefresh(false);
        setNeedCache(false);
        nodeList = new Group<>();
        // Copies the node_list argument into a fresh Group. A missing or empty list leaves
        // nodeList empty.
        ArrayList list = (ArrayList) getArguments().getSerializable("node_list");
        if (list != null && list.size() > 0) {
            nodeList.addAll(list);
        }
        turnOptions = new ArrayList<>();
        // Pairs each turn text with its index in TURN_OPTION_TEXTS, the same index getTurn uses in
        // convert.
        for (int i = 0; i < TransactionActivityV3.TURN_OPTION_TEXTS.length; i++) {
            turnOptions.add(new KeyAndTag(TransactionActivityV3.TURN_OPTION_TEXTS[i], i));
        }
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
    }

    /**
     * Nothing to fetch, because onPostLoad supplies the data.
     */
    @Override
    protected void sendRequestData() {

    }
}
