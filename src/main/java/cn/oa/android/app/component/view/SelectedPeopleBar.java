/*
 * Horizontal bar that shows chosen people, departments, positions, data-source entries or
 * categories as small round items, with a count label, a submit button and optional select-all and
 * unselect-all buttons. setPelples, setNodes and setCategoryNodes rebuild the shared nodes list,
 * and refreshList updates the count text, redraws HlvAdapter (which reads that same list) and
 * scrolls to the end. Tapping an item plays a grow-and-fade animation, then reports the node
 * through PeopleBarCallBack.delete and removes it. Button and label clicks go to PeopleBarCallBack
 * or PeopleBarListener; with neither set they do nothing.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.UDPUtil;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.view.CircularImageView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class SelectedPeopleBar extends RelativeLayout {
	/**
	 * Backing list shared by HlvAdapter and the setters; each setter replaces its contents in
	 * place rather than swapping the reference, so the adapter keeps reading the same object.
	 */
	private ArrayList<Node> nodes;
	private HlvAdapter hlvAdapter;

	private Context context;
	private Button selectAllButton;
	private Button unSelectAllButton;
	private TextView selectedNumView;
	private HListView selectedListView;
	private Button submitButton;
	/**
	 * When false, tapping a member whose combined UDP id is in selectedUDPs is ignored, so members
	 * chosen before this bar opened cannot be removed here.
	 */
	private boolean canChooseSelected = true;
	/**
	 * Stays null unless the constructor received a non-empty list; the click handler checks for
	 * null before calling contains.
	 */
	private ArrayList<String> selectedUDPs;
	/**
	 * One animation set reused for every tap; startAnima replaces its listener each time, so only
	 * the latest tapped item's end handler runs.
	 */
	private AnimationSet animationSet;
	private PeopleBarCallBack callBack;
	private boolean categoryMode=false;
	private PeopleBarListener barListener;

	public SelectedPeopleBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * The passed UDP list is copied into a new list, so later changes to the caller's list do not
	 * affect which members are locked.
	 */
	public SelectedPeopleBar(Context context, ArrayList<String> selectedUDPs,
			boolean canChooseSelected) {
		super(context);
		this.context = context;
		this.canChooseSelected = canChooseSelected;
		if (selectedUDPs != null && selectedUDPs.size() > 0) {
			this.selectedUDPs = new ArrayList<String>();
			this.selectedUDPs.addAll(selectedUDPs);
		}
		init();
	}

	/**
	 * Inflates the bar layout into this view, wires the click handlers, then creates nodes and the
	 * adapter. The handlers read nodes and hlvAdapter only when clicked, after both exist.
	 */
	private void init() {
		initAnima();
		LayoutInflater.from(context).inflate(
				R.layout.choose_selectedpeople_bar, this);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		selectedNumView = (TextView) findViewById(R.id.tvSeleteNum);
		selectedListView = (HListView) findViewById(R.id.hlvSelected);

		selectAllButton = (Button) findViewById(R.id.btnSelectedAll);
		unSelectAllButton = (Button) findViewById(R.id.btnUnSelectedAll);
		if(categoryMode){
		    selectedListView.setVisibility(View.GONE);
		    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewUtil.dip2px(context, 86.66f), LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			selectedNumView.setLayoutParams(layoutParams);
		}

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onSubmitClick();
				}
			}
		});
		// The count label forwards clicks only while at least one item is shown.
		selectedNumView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hlvAdapter.getCount() <= 0) {
					return;
				}
				if (callBack != null) {
					callBack.onNumTextViewClick();
				}
			}
		});
		selectAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (barListener != null) {
					barListener.onSelectedAll();
				}
			}
		});
		unSelectAllButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (barListener != null) {
					barListener.onUnSelectedAll();
				}
			}
		});
		selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// For a member node the user, position and department ids are combined into one
				// UDP string and compared with the preselected ids.
				if (!canChooseSelected) {
					MemberInfo memberInfo = ((MemberInfo) nodes.get(position).data);
					String udp = UDPUtil.combineUDPids(memberInfo.getUserid(),
							memberInfo.getPosnid(), memberInfo.getDeptid());
					// 如果已经被选
					if (selectedUDPs != null && selectedUDPs.contains(udp)) {
						return;
					}
				}

				startAnima(view, new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Both the list and the tapped item are disabled while the 300 ms
						// animation runs, so a second tap cannot start another removal of the same
						// position.
						selectedListView.setEnabled(false);
						view.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						selectedListView.setEnabled(true);
						view.setEnabled(true);
						if (nodes != null && nodes.size() > 0) {
							if (callBack != null) {
								// The callback gets the node before it is removed from nodes, so
								// the listener can still match it against its own selection.
								callBack.delete(nodes.get(position));
							}
							removePelple(nodes.get(position));
						}
						selectedListView.smoothScrollToPosition(hlvAdapter.getCount() - 1);
					}
				});

			}

		});
		nodes = new ArrayList<Node>();
		hlvAdapter = new HlvAdapter();
		selectedListView.setAdapter(hlvAdapter);
		// Both select-all buttons start hidden; callers must call setShowSelectAllButton(true) to
		// show them.
		setShowSelectAllButton(false);
	}

	private void initAnima() {
		animationSet = new AnimationSet(true);
		// Scales the item from 1x to 1.4x around its centre while fading alpha from 1 to 0, both
		// over 300 ms; fillAfter keeps the enlarged, invisible end state until the view is
		// redrawn.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(300);
		scaleAnimation.setFillAfter(true);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(true);
		animationSet.addAnimation(alphaAnimation);
	}

	private void refreshList() {
		// The count comes from nodes.size(), so with 3 nodes the label formats
		// choose_selectedpeoples with 3.
		selectedNumView.setText(String.format(
				context.getString(R.string.choose_selectedpeoples),
				nodes.size()));
		hlvAdapter.notifyDataSetInvalidated();
		selectedListView.smoothScrollToPosition(hlvAdapter.getCount() - 1);
	}

	private void startAnima(View view, Animation.AnimationListener animationListener) {
		animationSet.setAnimationListener(animationListener);
		view.startAnimation(animationSet);
	}

	public HListView getHlvSelected() {
		return this.selectedListView;
	}

	public TextView getTvSeleteNum() {
		return this.selectedNumView;
	}

	/**
	 * Removes by equals on the Node object and then refreshes the label and list; removing a node
	 * not in the list still refreshes.
	 */
	public void removePelple(Node node) {
		if (nodes == null) {
			return;
		}
		nodes.remove(node);
		refreshList();

	}
	
	/**
	 * Only the true case changes the layout: the list is hidden and the count label gets a fixed
	 * 86.66 dp width at the left edge. Passing false leaves the current layout as it is.
	 */
	public void setCategoryMode(boolean categoryMode) {
		this.categoryMode = categoryMode;
		if (categoryMode) {
			selectedListView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewUtil.dip2px(context, 86.66f), LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			selectedNumView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * A null list leaves the current nodes untouched, while an empty list clears them. Each
	 * ParamInfo becomes a node of type 101 keyed by paramId.
	 */
	public synchronized void setCategoryNodes(ArrayList<ParamInfo> list) {
		if (list == null) {
			return;
		}

		ArrayList<Node> nodeArrayList = new ArrayList<Node>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Node node = new Node();
				node.data = list.get(i);
				// 分类节点
				node.type = 101;
				node.paramId = list.get(i).getParamid();
				node.name = list.get(i).getName();
				nodeArrayList.add(node);
			}
		}
		nodes.clear();
		nodes.addAll(nodeArrayList);
		refreshList();
		
	}

	/**
	 * Same replace-all rule as setCategoryNodes: null is ignored and empty clears. Each entry
	 * becomes a type-100 node named by its form title, which getView shortens for display.
	 */
	public synchronized void setNodes(ArrayList<DataSourceListDataInfo> list) {
		if (list == null) {
			return;
		}

		ArrayList<Node> nodeArrayList = new ArrayList<Node>();
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Node node = new Node();
				node.data = list.get(i);
				// 数据源节点
				node.type = 100;
				node.id = list.get(i).getId();
				node.name = list.get(i).getFormtitle();
				nodeArrayList.add(node);
			}
		}
		nodes.clear();
		nodes.addAll(nodeArrayList);
		refreshList();
	}

	/**
	 * Builds nodes in a fixed order: members (type 0), then departments (type 2), then positions
	 * (type 1). For example, 2 members and 1 position give types 0, 0, 1. Null or empty lists add
	 * nothing, and if all are empty the bar is cleared.
	 */
	public synchronized void setPelples(ArrayList<MemberInfo> members,
			ArrayList<PositionInfo> positions,
			ArrayList<DepartmentInfo> departments) {
		if (nodes == null) {
			return;
		}
		ArrayList<Node> nodeArrayList = new ArrayList<Node>();
		if (members != null && members.size() > 0) {
			for (int i = 0; i < members.size(); i++) {
				Node node = new Node();
				node.data = members.get(i);
				node.id = members.get(i).getId();
				// 人员
				node.type = 0;
				nodeArrayList.add(node);
			}
		}

		if (departments != null && departments.size() > 0) {
			for (int i = 0; i < departments.size(); i++) {
				Node node = new Node();
				node.data = departments.get(i);
				node.id = departments.get(i).getDeptid();
				// 部门
				node.type = 2;
				nodeArrayList.add(node);
			}
		}

		if (positions != null && positions.size() > 0) {
			for (int i = 0; i < positions.size(); i++) {
				Node node = new Node();
				node.data = positions.get(i);
				node.id = positions.get(i).getPosnid();
				// 职位
				node.type = 1;
				nodeArrayList.add(node);
			}
		}

		nodes.clear();
		nodes.addAll(nodeArrayList);
		refreshList();
	}

	public void setPeopleBarCallBack(PeopleBarCallBack callBack) {
		this.callBack = callBack;
	}

	public void setPeopleBarListener(PeopleBarListener barListener) {
		this.barListener = barListener;
	}

	public void setShowSelectAllButton(boolean showSelectAllButton) {
		selectAllButton.setVisibility(showSelectAllButton ? View.VISIBLE
				: View.GONE);
		unSelectAllButton.setVisibility(showSelectAllButton ? View.VISIBLE
				: View.GONE);
	}

	class HlvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nodes.size();
		}

		@Override
		public Node getItem(int position) {
			return nodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the item id, so ids shift after a removal.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Node node = nodes.get(position);
			BarViewHolder holder;
			// Item views are recycled: a new view stores its child views in a BarViewHolder tag,
			// and a reused view reads them back instead of calling findViewById again.
			if (convertView == null) {
				holder = new BarViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.choose_selectedpeople_bar_item, parent, false);
				holder.avatarImage = (CircularImageView) convertView
						.findViewById(R.id.circleImg);
				holder.tagText = (TextView) convertView
						.findViewById(R.id.tvhead);
				convertView.setTag(holder);
			} else {
				holder = (BarViewHolder) convertView.getTag();
			}
			Log.d("node.type = " + node.type);
			switch (node.type) {
			case 0:
				Log.d("Node.TYPE_PEOPLE");
				holder.tagText.setVisibility(View.GONE);
				holder.avatarImage.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(((MemberInfo) node.data).getLogo())) {
					AppContextBase.getInstance().getFinalBitmap()
							.display(holder.avatarImage, ((MemberInfo) node.data).getLogo());
				} else {
					// Clearing the drawable stops a recycled view from still showing the previous
					// member's avatar.
					holder.avatarImage.setImageDrawable(null);
				}
				break;
			case 2:
			// Departments and positions show a text badge instead of an avatar; the background
			// colour tells them apart, blue-style circlehead_bg for departments and
			// circlehead_green_bg for positions.
			case 1:
				holder.tagText.setVisibility(View.VISIBLE);
				holder.avatarImage.setVisibility(View.GONE);
				String text = "";
				if (node.type == 2) {
					text = ((DepartmentInfo) node.data).getDeptname();
					holder.tagText
							.setBackgroundResource(R.drawable.circlehead_bg);
				} else if (node.type == 1) {
					text = ((PositionInfo) node.data).getPosnname();
					holder.tagText
							.setBackgroundResource(R.drawable.circlehead_green_bg);
				}

				if (!TextUtils.isEmpty(text)) {
					// Non-empty names are cut with StringUtil.cutString(text, 1) to fit the small
					// round badge; an empty name leaves the badge text empty.
					text = StringUtil.cutString(text, 1);
				}
				holder.tagText.setText(text);
				break;
			// Data-source nodes show their name in the same text badge, shortened by
			// StringUtil.cutString(node.name, 1).
			case 100:
				holder.tagText.setVisibility(View.VISIBLE);
				holder.avatarImage.setVisibility(View.GONE);
				String dt = "";
				if (!TextUtils.isEmpty(node.name)) {
					dt = StringUtil.cutString(node.name, 1);
				}
				holder.tagText.setText(dt);
			default:
				break;
			}

			return convertView;
		}

	}

	class BarViewHolder {
		public CircularImageView avatarImage;
		public TextView tagText;
	}

	/**
	 * delete is called with the tapped node just before it is removed; onSubmitClick and
	 * onNumTextViewClick mirror the submit button and the count label.
	 */
	public interface PeopleBarCallBack {
		public void delete(Node node);

		public void onSubmitClick();

		public void onNumTextViewClick();
	}

	public interface PeopleBarListener {

		public void onSelectedAll();

		public void onUnSelectedAll();
	}

	/**
	 * Used when the bar is inflated from XML; like the one-argument constructor, it leaves
	 * canChooseSelected true and selectedUDPs null.
	 */
	public SelectedPeopleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

}
