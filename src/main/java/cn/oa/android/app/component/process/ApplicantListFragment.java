/*
 * Lists every identity belonging to one member and lets the user pick one to return. onPreLoad
 * takes the current member from the "default_list" argument and loads, on the task queue, all
 * identities that share its userid. A row is checked when its id equals the selected member's id.
 * Tapping a row moves the selection and redraws the list. The OK button puts the selected member
 * on the activity's intent under "default_list" with RESULT_OK.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.MemberInfoModel;

public class ApplicantListFragment extends ListFragmentBaseEx
{
	
	private Group<MemberInfo> members = new Group<MemberInfo>();
	
	/**
	 * Starts as the member passed in and is replaced by row taps. Its userid drives the load, and
	 * its id decides which row is checked.
	 */
	private MemberInfo selectedMember;


	@Override
	protected MyListAdapter getListAdapter()
	{
		return new MyListAdapter(getActivity(), R.layout.select_people_listitem)
		{

			@Override
			protected void convert(BaseAdapterHelper helper,
					BaseInfo item)
			{
				MemberInfo member = (MemberInfo) item;

				helper.setUserLogo(R.id.ivHead, member.getUserid());

				helper.setText(R.id.tvName, member.getProfname());

				helper.setText(R.id.tvDepPosn, member.getDeptname() + "-" + member.getPosnname());
				
				helper.setVisible(R.id.cbSingleChecked, false);
				// Only the multi-select checkbox is shown, but the check state is set from the
				// single selected member, so it acts as a single choice.
				helper.setVisible(R.id.cbMultiChecked, true);
				
				((CheckBox)helper.getView(R.id.cbMultiChecked)).setChecked(selectedMember.getId() == member.getId());
				
			}

		};
	}

	@Override
	public void onItemClick(View view, int position, BaseInfo item) {
		selectedMember = (MemberInfo) item;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFindViews()
	{
		super.onFindViews();
		getActivityBase().getTitleBar().setTitleText(getResources().getString(R.string.applicant_list_title));
		
		getActivityBase().setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reuses the activity's starting intent as the result, so its other extras go back
				// with it.
				Intent intent = getActivity().getIntent();
				intent.putExtra("default_list",selectedMember);
				getActivityBase().setResult(Activity.RESULT_OK, intent);
				getActivityBase().finish();
			}
		});
	}

	@Override
	public void onPostLoad()
	{
		super.onPostLoad();
		getListView().setPullRefreshEnable(false);
		getListView().setDividerHeight(0);
	}

	@Override
	public void onPreLoad()
	{
		super.onPreLoad();
		// Caching and refresh on resume are off, so the list is loaded once by the call below.
		setResumeNeedRefresh(false);
		setNeedCache(false);
		selectedMember =(MemberInfo) getArguments().getSerializable("default_list");
		sendRequestData();
	}
	
	@Override
	protected void sendRequestData() {
		getHandler().onStart();
		MyTaskItem myTasks = new MyTaskItem(new MyTaskListener()
		{
			 
			@Override
			public void get() {
				
				// members is cleared before refilling so a repeated request does not append
				// duplicates; update then passes the filled group to the handler.
				members.clear();
				members.addAll(MemberInfoModel.getInstance().loadAllIdentityByUid(selectedMember.getUserid()));
			}

			@Override
			public void update() {
				getHandler().onSuccess(members);
				
			}
		});
		getMyTaskQueue().execute(myTasks);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// No prefix is needed because onPreLoad turns caching off.
		return null;
	}

}
