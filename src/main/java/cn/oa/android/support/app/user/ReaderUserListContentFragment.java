/*
 * Shows the members for one set of user ids as a five-column grid of avatars and names. onPreLoad
 * reads the ids and an optional no-data message from the arguments. onPostLoad loads the matching
 * members through a queued task, refills the shared members list and switches between the grid and
 * the empty layout. The adapter and click listener both read that same members list, so onPreLoad
 * must create it before onSetListensers builds the adapter. Tapping a cell opens that member's
 * profile.
 */
package cn.oa.android.support.app.user;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class ReaderUserListContentFragment extends FragmentBase {

    public static final String TAG28 ="ReaderUserListContentFragment";
    public static final String TO_USERS = "toUsers";
    private EmptyLayout emptyLayout;
    private String noDataTips;
    private List<Long> userIds;
    /**
     * Backing list for both the adapter and the click handler; it is cleared and refilled in place
     * so the adapter keeps its reference.
     */
    private Group<MemberInfo> members;
    private MyCommonAdapter<MemberInfo> adapter;

    private GridView gridView;

    @Override
    public void onFindViews() {
        emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);

        gridView = (GridView) findViewById(R.id.mGridView);
        gridView.setNumColumns(5);
        gridView.setGravity(Gravity.CENTER);
        gridView.setHorizontalSpacing(5);
        gridView.setPadding(5, 5, 5, 5);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setVerticalSpacing(5);
        gridView.setNumColumns(5);
    }

    @Override
    public void onPostLoad() {
        MyTaskItem item = new MyTaskItem();
        item.listener = new MyTaskListener() {
            // Written by get() and read by update(); volatile makes the write visible to whichever
            // thread runs update().
            private volatile List<MemberInfo> _members;

            @Override
            public void get() {
                _members = ColleagueModel.getInstance()
                        .loadMemberListByUsers(userIds);
            }

            @Override
            public void update() {
                // Cleared before the check so a reload that returns nothing does not leave members
                // from the previous load.
                members.clear();
                // A null or empty result leaves members empty, which is shown as the
                // no-data state.
                if (_members != null && _members.size() != 0) {
                    members.addAll(_members);
                }
                if (members.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    // hide the empty layout
                    emptyLayout.setErrorType(4);
                } else {
                    gridView.setVisibility(View.GONE);
                    // show the "no data" state
                    emptyLayout.setErrorType(7);
                    if (!TextUtils.isEmpty(noDataTips))
                        emptyLayout.setTvNoDataContent(noDataTips);
                }
                // Needed because members was changed in place rather than handed to a new adapter.
                adapter.notifyDataSetChanged();
            }
        };
        getMyTaskQueue().execute(item);
    }

    @Override
    public void onPreLoad() {
        members = new Group<>();
        userIds = new ArrayList<>();
        ReaderUserInfo userInfo = (ReaderUserInfo) getArguments().getSerializable(TO_USERS);
        noDataTips = getArguments().getString("nodata_tips", "");
        // With no ReaderUserInfo or a null id list, userIds stays empty and the load later falls
        // into the no-data state.
        if (userInfo != null && (userInfo.getToUsers() != null)) {
            userIds.clear();
            userIds.addAll(userInfo.getToUsers());
        }
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.oa_grid_list);

    }

    @Override
    public void onSetListensers() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions with no matching member, such as a click that arrives after
                // members has shrunk.
                if (position >= members.size()) return;

                MemberInfo memberInfo = members.get(position);
                if (memberInfo == null) {
                    return;
                }
                UIHelper.goProfileActivity(getActivity(), memberInfo
                        .getUserid(), "");

            }
        });

        adapter = new MyCommonAdapter<MemberInfo>(getActivity(),
                R.layout.oa_grid_list_item, members, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, MemberInfo item, int position) {
                AppContextBase.getInstance().getFinalBitmap().display((ImageView) helper.getView(R.id.ivHead),
                        item.getLogo());
                helper.setText(R.id.tvName, item.getProfname());
            }
        };

        gridView.setAdapter(adapter);
    }

}
