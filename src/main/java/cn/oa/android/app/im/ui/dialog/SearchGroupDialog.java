/*
 * Searches the user's groups by name and lists the matches in a dialog built on SearchDialogBase.
 * The tempGroup flag, fixed at construction, picks which IMGroupManager search onSearchGo runs,
 * and the result goes to setListData. getListAdapter renders each IMGroupInfo with a collage of
 * member logos and a display name, and onItemClick opens that group's chat. The stored context is
 * cast to Activity for navigation and also converts dp sizes in every row.
 */
package cn.oa.android.app.im.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.gridimageview.NineGridImageView;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.manager.IMGroupManager;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupDialog extends SearchDialogBase {
    private Context context;
    /**
     * True searches temporary groups, false searches the normal group list; it never changes after
     * construction.
     */
    private boolean tempGroup;

    public SearchGroupDialog(Context context, boolean temp) {
        super(context);
        this.context = context;
        this.tempGroup = temp;
    }

    @Override
    public void onItemClick(View view, int position, BaseInfo info) {
        IMGroupInfo group = (IMGroupInfo) info;
        UIHelper.pushChatActivity((Activity) this.context, group.getGroupid(), true);
    }

    @Override
    public MyListAdapter getListAdapter() {
        return new MyListAdapter(getContext(), R.layout.im_group_list_item, getListData(), R.drawable.oa_item_selector) {

            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                IMGroupInfo group = (IMGroupInfo) item;

                CheckBox cbChecked = (CheckBox) helper.getView(R.id.cbChecked);
                cbChecked.setVisibility(View.GONE);
                NineGridImageView ivHead = (NineGridImageView) helper.getView(R.id.ivHead);
                // The head is sized to a 46dp square with a 10dp left margin on every bind,
                // converted to pixels for the current screen density.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewUtil.dip2px(SearchGroupDialog.this.context, 46), ViewUtil.dip2px(SearchGroupDialog.this.context, 46));
                linearParams.setMargins(ViewUtil.dip2px(SearchGroupDialog.this.context, 10), 0, 0, 0);
                ivHead.setLayoutParams(linearParams);
                TextView tvName = (TextView) helper.getView(R.id.tvName);
                LinearLayout layContent = (LinearLayout) helper.getView(R.id.layContent);
                layContent.setVisibility(View.VISIBLE);

                ArrayList<String> logos = new ArrayList<String>();
                // Member ids are parsed from the group's userlist string; at most the first five
                // supply logos, so a 12-member group shows 5 faces.
                ArrayList<Long> ids = StringUtil.splitIds(group.getUserlist());
                int size = ids.size();
                if (ids.size() > 5) {
                    size = 5;
                }

                for (int i = 0; i < size; i++) {
                    String logo = ColleagueModel.getInstance().getLogo(ids.get(i));
                    logos.add(logo);
                }

                // An explicit group name wins; when isEmpty reports it empty, a name is built from
                // the members instead.
                String groupName = "";
                if (cn.oa.android.lib.util.StringUtil.isEmpty(group.getName())) {
                    ArrayList<Long> userno = new ArrayList<Long>();
                    // The loop walks every id but keeps only indexes 0 to 5, so the fallback name
                    // uses at most six members.
                    for (int i = 0; i < ids.size(); i++) {
                        if (i < 6) {
                            userno.add(ids.get(i));
                        }
                    }
                    List<MemberInfo> memberInfos = ColleagueModel.getInstance().loadMemberListByUsers(userno, true, true);
                    // A null lookup result is treated as no members, which leaves groupName empty.
                    if (memberInfos == null) {
                        memberInfos = new ArrayList<MemberInfo>();
                    }
                    for (int i = 0; i < memberInfos.size(); i++) {
                        MemberInfo memberInfo = memberInfos.get(i);
                        // Names are joined with commas and no trailing comma: members A, B and C
                        // give "A,B,C".
                        if (i == memberInfos.size() - 1) {
                            groupName += memberInfo.getProfname();
                        } else {
                            groupName += (memberInfo.getProfname() + ",");
                        }
                    }
                } else {
                    groupName = group.getName();
                }
                // The template receives the name and the full member count as text, so with 8 ids
                // the count reads "8" even though only six names and five logos were used.
                tvName.setText(String.format(AppContextBase.getInstance().getString(R.string.create_group_name), groupName, "" + ids.size()));
                ivHead.setImageUrls(logos);
            }
        };
    }

    @Override
    public void onSearchGo() {
        String query = getSearchEditViewText();
        Group<IMGroupInfo> list = new Group<IMGroupInfo>();
        if (this.tempGroup) {
            // Either search result is added into a fresh Group, which then becomes the list data.
            list.addAll(IMGroupManager.getInstance().getSearchTempGroupList(query));
        } else {
            list.addAll(IMGroupManager.getInstance().getSearchGroupList(query));
        }

        setListData(list);

    }
}
