/*
 * Shows a read-only list of either colleagues or departments whose ids arrive in the fragment
 * arguments. onPreLoad reads the id list and a type code. onPostLoad loads the matching records on
 * a worker thread through ColleagueModel, then, on the UI thread, either attaches an Adapter or
 * switches emptyLayout to its empty state. The Adapter sends each row to getMemberView or
 * getDepartmentView by the same type code, and both reuse recycled rows through a ViewHolder
 * stored as the view tag. onFindViews must run before onPostLoad and onSetListensers, since both
 * use emptyLayout.
 */
package cn.oa.android.app.component.generic.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.adapter.ViewHolder;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class GeneralSimpleListFragment extends FragmentBase {
	private ListView listView;
	/**
	 * Written by the loader thread in onPostLoad; it holds MemberInfo items when chooseType is "u"
	 * and DepartmentInfo items when it is "d", and getView casts them back on that basis.
	 */
	private List<? extends BaseInfo> dataList;
	private Adapter adapter;
	/**
	 * Ids to load; starts empty and is replaced in onPreLoad only when the "custom_datasource"
	 * argument is present.
	 */
	private ArrayList<Long> selectedIds = new ArrayList<Long>();
	private EmptyLayout emptyLayout;
	/**
	 * "u" loads members and "d" loads departments; an empty value or any other code leaves
	 * dataList null, which ends in error type 3.
	 */
	private String chooseType;
	
	private View getDepartmentView(final DepartmentInfo departmentInfo, View convertView) {
		ViewHolder holder;
		// The expand arrow and checkbox are hidden only when a row is first inflated; recycled
		// rows keep them hidden and are just rebound below.
		if(convertView == null) {
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_department_listitem, null);
			holder = new ViewHolder();
			convertView.findViewById(R.id.ivListExpend).setVisibility(View.GONE);
			convertView.findViewById(R.id.cbChecked).setVisibility(View.GONE);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.topImage = (TextView)convertView.findViewById(R.id.tvTopimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText(departmentInfo.getDeptname());
		// The logo text is the name cut by StringUtil.cutString to 1; an empty name clears it so a
		// recycled row does not keep the previous department's text.
		if(!TextUtils.isEmpty(departmentInfo.getDeptname())){
			String logotext= StringUtil.cutString(departmentInfo.getDeptname(), 1);
			holder.topImage.setText(logotext);
		}else{
			holder.topImage.setText("");
		}
		return convertView;
	}
	
	private View getMemberView(MemberInfo memberInfo, View convertView) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_people_listitem, null);
			holder = new ViewHolder();
			convertView.findViewById(R.id.cbSingleChecked).setVisibility(View.GONE);
			convertView.findViewById(R.id.cbMultiChecked).setVisibility(View.GONE);
			
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.deptPostText = (TextView) convertView.findViewById(R.id.tvDepPosn);
			holder.headImage = (CircularImageView) convertView.findViewById(R.id.ivHead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameText.setText(memberInfo.getProfname());
		// The line is hidden when there is no department name so the row collapses, and it is set
		// both ways because the row may be recycled.
		if(!TextUtils.isEmpty(memberInfo.getDeptname())) {
			holder.deptPostText.setVisibility(View.VISIBLE);
			holder.deptPostText.setText(memberInfo.getDeptname());
		} else {
			holder.deptPostText.setVisibility(View.GONE);
		}
		
		// With no logo, the resource id of thumb_1_0, turned into a string, is passed as the image
		// source.
		AppContextBase.getInstance().getFinalBitmap().display(holder.headImage, StringUtil.isEmpty(memberInfo.getLogo())?R.drawable.thumb_1_0+"":memberInfo.getLogo());
		
		return convertView;
	}

	@Override
	public void onFindViews() {
		listView = (ListView) findViewById(R.id.listview);
		emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
		// The title bar, bottom bar and submit button of the shared layout are hidden, leaving
		// only the list.
		findViewById(R.id.layTitleBar).setVisibility(View.GONE);
		findViewById(R.id.layBottom).setVisibility(View.GONE);
		findViewById(R.id.btnSubmit).setVisibility(View.GONE);
	}

	@Override
	public void onPostLoad() {
		if(!TextUtils.isEmpty(chooseType)){
			// Loading runs off the UI thread; the list and emptyLayout are touched only inside
			// runOnUiThread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if("u".equals(chooseType)) {
						dataList = ColleagueModel.getInstance().loadMemberListByUsers(selectedIds);
					} else if("d".equals(chooseType)) {
						dataList = ColleagueModel.getInstance().loadDepartmentList(selectedIds);
					}
					Activity activity = getActivity();
					// The fragment may be detached by the time loading ends; getActivity is then
					// null and the result is dropped.
					if(activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// An Adapter is created only for a non-empty list, so getCount never
							// sees a null dataList.
							if(null != dataList && dataList.size() > 0) {
								adapter = new Adapter();
								listView.setAdapter(adapter);
								emptyLayout.setErrorType(4);
							} else {
								emptyLayout.setErrorType(3);
							}
						}
					});
						
				}
			}).start();
		}else{
			emptyLayout.setErrorType(3);
		}
	}

	@Override
	public void onPreLoad() {
		// Arguments must be present; GeneralUDPListActivity always supplies a bundle.
		if(getArguments().getSerializable("custom_datasource") != null) {
			selectedIds = (ArrayList<Long>) getArguments().getSerializable("custom_datasource");
		}
		// The key "chooseTyoe" must match the one GeneralUDPListActivity writes.
		chooseType= getArguments().getString("chooseTyoe");
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.choose_people_general_list);
	}

	@Override
	public void onSetListensers() {
		// Starting state of emptyLayout; onPostLoad later replaces it with 3 or 4.
		emptyLayout.setErrorType(2);
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the list position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The same type code that chose the loader chooses the row layout, so the casts below
			// match the loaded item type.
			if("u".equals(chooseType)) {
				return getMemberView((MemberInfo) dataList.get(position), convertView);
			}else if("d".equals(chooseType)) {
				return getDepartmentView((DepartmentInfo)dataList.get(position), convertView);
			}
			return null;
		}
	}
}
