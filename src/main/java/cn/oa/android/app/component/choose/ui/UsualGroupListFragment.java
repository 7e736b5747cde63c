/*
 * Shows the groups returned by getGroupList as an expandable list. Group rows are type 2 nodes,
 * and their members are type 0 nodes at level 1 that can be toggled into a selection of udp
 * strings. onPreLoad reads the arguments and creates the shared lists. onPostLoad fills the
 * preselection in a MyTask, then requests the groups. The click handlers expand groups, loading
 * members lazily through initChildList. The adapter renders the same nodes list that the handlers
 * mutate and refresh.
 */
package cn.oa.android.app.component.choose.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.GetGroupListInfo;
import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.choose.adapter.UsualGroupListAdapter;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UsualGroupListFragment extends FragmentBase {
	protected EmptyLayout emptyLayout;
	protected ListView listView;

	/**
	 * Flat display list shared with the adapter: top-level group nodes, with a group's member
	 * nodes inserted right after it while it is expanded.
	 */
	protected ArrayList<Node> nodes;
	protected ArrayList<GetGroupListItemInfo> groupInfos;
	/**
	 * udp values of the chosen members. It is seeded in onPostLoad, toggled by member clicks and
	 * exposed through getSelectedList.
	 */
	private ArrayList<String> selectedList;

	private UsualGroupListAdapter adapter;

	private String formItem;
	/**
	 * Overwritten in onPreLoad from the arguments, where Bundle.getInt gives 0 if the key is
	 * absent; a value of 1 turns member clicks into single choice.
	 */
	private int maxCanSelected = 500;

	private int[] listLocation = new int[2];
	private int[] viewLocation = new int[2];

	/**
	 * Posts the show or hide to the UI thread so task callbacks can call it from whatever thread
	 * they run on.
	 */
	private void ProgressDialogOnUIThread(final boolean show,
			final String message) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (show)
					getActivityBase().showProgressDialog(message);
				else
					getActivityBase().removeProgressDialog();
			}
		});
	}

	/**
	 * Loads a group's members in a MyTask and stores them as the group's children. openGroup
	 * chooses between inserting them into the list (expand) and passing them to
	 * UIHelper.pushCreateUsualGroupActivity (long press).
	 */
	private void initChildList(final Node groupNode, final int position,
			final boolean openGroup) {

		MyTaskItem item = new MyTaskItem(new MyTaskListener() {

			@Override
			public void get() {
				try {
					ProgressDialogOnUIThread(true, "");
					ArrayList<Node> childNodes = new ArrayList<Node>();

					JSONArray users = JSONUtils.getJSONArray(
							((GetGroupListItemInfo) groupNode.data).getMember(),
							"user", null);
					if (users != null && users.length() > 0) {
						// Only the first "user" entry is read; its "u" string is split into ids by
						// StringUtil.splitIds, and the members are loaded for those ids.
						ArrayList<Long> userIds = StringUtil
								.splitIds(JSONUtils.getString(
										users.getJSONObject(0), "u", ""));
						java.util.List<MemberInfo> members = ColleagueModel
								.getInstance()
								.loadMemberListByUsers(userIds, true);
						for (MemberInfo memberInfo : members) {
							Node node = new Node();
							node.level = 1;
							node.data = memberInfo;
							// member node
							node.type = 0;
							childNodes.add(node);
						}
					}
					// children stays null only when the member data cannot be parsed.
					groupNode.children = childNodes;
				} catch (JSONException e) {
					e.printStackTrace();
					ProgressDialogOnUIThread(false, "");
				}
			}

			@Override
			public void update() {
				ProgressDialogOnUIThread(false, "");
				// Expand path: the click handler found children still null, so insertion happens
				// here, and only if the group is still expanded, so a collapse made during loading
				// is kept.
				if (!openGroup) {
					if (groupNode.children != null && groupNode.expanded) {
						nodes.addAll(position + 1, groupNode.children);
					}
				} else {
					GetGroupListItemInfo listInfo = (GetGroupListItemInfo) groupNode.data;
					ArrayList<MemberInfo> infos = new ArrayList<MemberInfo>();
					if (groupNode.children != null) {
						for (Node childNode : groupNode.children) {
							infos.add((MemberInfo) childNode.data);
						}
					}
					// If loading failed or found no users, the member list passed on is empty;
					// 10007 is the request code.
					UIHelper.pushCreateUsualGroupActivity(getActivity(), 0L, 0L,
							listInfo.getGroupid(), infos, listInfo.getName(),
							10007);
				}
				adapter.notifyDataSetChanged();
			}
		});
		new MyTask().execute(item);
	}

	public ArrayList<String> getSelectedList() {
		return selectedList;
	}

	@Override
	public void onFindViews() {
		listView = (ListView) findViewById(R.id.listview);
		emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
	}

	@Override
	public void onPostLoad() {
		MyTaskItem item = new MyTaskItem(new MyTaskListener() {

			@Override
			public void get() {
				ProgressDialogOnUIThread(true, "正在获取已选人员");
				// A non-empty "default_list" argument wins; otherwise the earlier selection is
				// read from ChooseMemberModel for formItem.
				if (getArguments().getSerializable("default_list") != null
						&& ((ArrayList<String>) getArguments().getSerializable(
								"default_list")).size() > 0) {
					selectedList.addAll((ArrayList<String>) getArguments()
							.getSerializable("default_list"));
				} else {
					java.util.List<String> udpColumn = ChooseMemberModel
							.getInstance().getUdpColumn(formItem);
					selectedList.addAll(udpColumn);
				}
			}

			@Override
			public void update() {
				ProgressDialogOnUIThread(false, "");
				// The group list is requested only after the preselection is in place, so the
				// selection is ready before any rows arrive.
				sendRequestData();
			}
		});
		new MyTask().execute(item);
	}

	@Override
	public void onPreLoad() {
		// These must exist before onSetListensers hands nodes to the adapter, since that same
		// instance is later mutated and shown via notifyDataSetChanged.
		nodes = new ArrayList<Node>();
		groupInfos = new ArrayList<GetGroupListItemInfo>();
		selectedList = new ArrayList<String>();
		maxCanSelected = getArguments().getInt("maxCanSelected");
		formItem = getArguments().getString("formitem");

	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.choose_people_general_list);
	}

	@Override
	public void onSetListensers() {
		adapter = new UsualGroupListAdapter(this, nodes, maxCanSelected);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Node node = nodes.get(position);
				switch (node.type) {
				// group node
				case 2:
					if (node.expanded) {
						node.expanded = false;
						// Collapsing removes the cached child nodes by equality but keeps them in
						// node.children for the next expand.
						if (node.children != null)
							nodes.removeAll(node.children);
					} else {
						node.expanded = true;

						listView.getLocationOnScreen(listLocation);
						view.getLocationOnScreen(viewLocation);

						// loaded is set right away so repeated taps during the load start no
						// second task. On this first expand, children is still null, so the insert
						// below is skipped and update() does it.
						if (!node.loaded) {
							initChildList(node, position, false);
							node.loaded = true;
						}
						if (node.children != null) {
							nodes.addAll(position + 1, node.children);
						}
					}
					break;
				// member node
				case 0:
					MemberInfo member = (MemberInfo) nodes.get(position).data;
					// With a limit of 1, the selection is replaced; otherwise a tap toggles the
					// member's udp in or out.
					if (maxCanSelected == 1) {
						selectedList.clear();
						selectedList.add(member.getUdp());
					} else {
						if (selectedList.contains(member.getUdp())) {
							selectedList.remove(member.getUdp());
						} else
							selectedList.add(member.getUdp());
					}
					break;
				default:
					break;
				}
				adapter.notifyDataSetChanged();
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Node node = nodes.get(position);
				switch (node.type) {
				case 2:
					GetGroupListItemInfo listInfo = (GetGroupListItemInfo) node.data;
					// First long press loads members and then opens the group screen from
					// update(). Later presses reuse the cached children, and do nothing if loading
					// left them null.
					if (!node.loaded) {
						initChildList(node, position, true);
						node.loaded = true;
					} else if (node.children != null) {
						ArrayList<MemberInfo> infos = new ArrayList<MemberInfo>();
						for (Node childNode : node.children) {
							infos.add((MemberInfo) childNode.data);
						}
						UIHelper.pushCreateUsualGroupActivity(getActivity(), 0L,
								0L, listInfo.getGroupid(), infos,
								listInfo.getName(), 10007);
					}
					break;
				}
				// Returning true consumes the long press, so the item click handler does not also
				// fire.
				return true;
			}
		});
	}

	public void sendRequestData() {
		ApiClient.getInstance().getGroupList(new HttpCallBack() {

			@Override
			public void onStart() {
				getActivityBase().showProgressDialog();
			}

			@Override
			public void onFailure(Throwable error) {
				getActivityBase().removeProgressDialog();
				emptyLayout.setErrorType(1);
				error.printStackTrace();

			}

			@Override
			public void onSuccess(Object t) {
				getActivityBase().removeProgressDialog();
				GetGroupListInfo info = (GetGroupListInfo) t;
				if (info != null) {
					if (info.getResultInfo().getRet() == AppData.RetCode.SUCCESS
							.value()) {
						// Replaces every row, including expanded member rows, with fresh collapsed
						// group nodes whose loaded flag is unset.
						nodes.clear();
						if (info.getList() != null && info.getList().size() > 0) {
							for (GetGroupListItemInfo groupListItemInfo : info
									.getList()) {
								Node node = new Node();
								node.data = groupListItemInfo;
								node.type = 2;
								nodes.add(node);
							}
							adapter.notifyDataSetChanged();
							// Empty-layout type 4 follows a non-empty list and 3 an empty one; a
							// failure, a null result or a non-success ret gives 1.
							emptyLayout.setErrorType(4);
						} else {
							adapter.notifyDataSetChanged();
							emptyLayout.setErrorType(3);
						}
					} else {
						emptyLayout.setErrorType(1);
					}
				} else {
					emptyLayout.setErrorType(1);
				}
			}
		});
	}
}
