/*
 * Searches colleagues by the keyword typed into the dialog and lists the matching members, opening
 * a member's home page when a row is clicked. onSearchGo runs the search in a MyTask: get replaces
 * the contents of the shared results group, and update hands that group to the list. Rows use the
 * same layout and "department-position" line as member rows in the department list.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.List;

public class ColleagueSearchDialog extends SearchDialogBase {
	private Activity activity;
	/**
	 * Reused for every search and cleared before each fill, so a search that finds nothing shows
	 * an empty list instead of the previous hits.
	 */
	private Group<MemberInfo> results = new Group<MemberInfo>();
	public ColleagueSearchDialog(Activity context) {
		super(context);
		this.activity = context;
	}

	@Override
	public MyListAdapter getListAdapter() {
		return new MyListAdapter(getContext(), R.layout.oa_colleague_list_item, getListData(), 0){

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				MemberInfo member = (MemberInfo) item;
				helper.setText(R.id.tvUserName, member.getProfname());
				helper.setImageUrl(cn.oa.android.app.v3.R.id.ivHead, member.getLogo());
				TextView signText = (TextView) helper.getView(R.id.tvSign);
				// Missing department or position names are replaced with placeholder strings,
				// giving text such as "department-position".
				String sign = "";
				if (StringUtil.isEmpty(member.getDeptname())) {
					sign += activity.getString(cn.oa.android.app.v3.R.string.deptname_empty);
				} else {
					sign += member.getDeptname();
				}
				if (StringUtil.isEmpty(member.getPosnname())) {
					sign += "-" + activity.getString(cn.oa.android.app.v3.R.string.posnname_empty);
				} else {
					sign += "-" + member.getPosnname();
				}
				signText.setText(sign);
			}
			
		};
	}

	@Override
	public void onItemClick(View view, int position, BaseInfo item) {
		MemberInfo member = (MemberInfo) item;
		UIHelper.pushHomePageActivity(activity, member);
	}

	@Override
	public void onSearchGo() {
		final String keyword = getSearchEditViewText();
		MyTaskItem taskItem = new MyTaskItem();
		taskItem.listener = new MyTaskListener() {

			@Override
			public void get() {
				// Asks for up to 10000 members on the current page index.
				List<MemberInfo> list = ColleagueModel.getInstance().searchMember(keyword, getPageIndex(), 10000, true, true);
				results.clear();
				if (list != null && list.size() > 0) {
					results.addAll(list);
				}
			}

			@Override
			public void update() {
				setListData(results);
			}
		};
		new MyTask().execute(taskItem);
	}
}
