/*
 * Hosts the member picker as a single hidden tab, loading ListFragment with this activity's intent
 * extras. onPreLoad reads the intent options, normalises the selection limit and builds the search
 * dialog. It then clears the stored ChooseMemberModel selection for the current class id and seeds
 * it with preselected and locked members. onSetListensers sets up the title bar with only the
 * search button showing. Closing the search dialog posts a HierarchyListEvent with index 2 on the
 * app's event bus.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.TabActivityBase;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.user.AppModule;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends TabActivityBase {
	public static final String TAG13 = HomeActivity.class.getSimpleName();
	// 最大不受限制的选中人数
	public static final int DEFAULT_MAX_SELECTED = 500;

	private MySearchDialog searchDialog;
	private String choosePermission;
	private int parttimeIdentity = 0;

	@Override
	protected void onLoadTabs() {
		List<Navigation> tabs = new ArrayList<>();

		tabs.add(new Navigation("member", "选人", ListFragment.class,
				getIntent().getExtras()));

		setTabViews(tabs);

		getTabLayout().setVisibility(View.GONE);// 这里不需要多tab时，隐藏页签。

	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();

		ArrayList<Object> selectList = new ArrayList<>();
		ArrayList<Object> fixedInfos = new ArrayList<>();
		// A missing extra defaults to 500. An explicit 0 is also turned into 500 and written back
		// into the intent, so later readers of maxCanSelected see the same limit.
		int maxCanSelect = getIntent().getIntExtra("maxCanSelected", 500);
		String formItem = getIntent().getStringExtra("formitem");
		if (maxCanSelect == 0) {
			getIntent().putExtra("maxCanSelected", 500);
			maxCanSelect = 500;
		}
		choosePermission = getIntent().getStringExtra("choose_permission");
		parttimeIdentity = getIntent().getIntExtra("parttime_identity", 0);
		String classId = "";
		// The class id keys the stored selection: "usualgroup" when opened from the user's own
		// groups, otherwise the empty string.
		if (getIntent().getBooleanExtra("frommyself", false)) {
			classId = "usualgroup";
		}
		String unableOperateMemberIds = getIntent().getStringExtra(
				"unable_operate_member");
		searchDialog = new MySearchDialog(this, maxCanSelect, parttimeIdentity,
				unableOperateMemberIds, classId);

		String fixedPeople = getIntent().getStringExtra("select_member");

		// Stored selections for this class id are wiped first so entries from an earlier session
		// don't carry over. An explicit id list then takes priority over the select_member string.
		ChooseMemberModel.getInstance().deleteByKey(classId);
		ArrayList<String> personIds = (ArrayList<String>) getIntent()
				.getSerializableExtra("select_member_id");
		if (personIds != null) {
			String ids = StringUtils.listToString(personIds);
			ChooseMemberModel.getInstance().insertSelectedMemberById(classId,
					ids);
		} else if (!TextUtils.isEmpty(fixedPeople)) {
			String ids = StringUtils.getMemberIds(fixedPeople);
			ChooseMemberModel.getInstance().insertSelectedMemberByCondition(0,
					6,
					parttimeIdentity == 1 ? 0
							: 1, ids, "", classId);
		}
		// The same extra given to the search dialog is also stored in the model under its own
		// category code.
		String unableMemberIds = getIntent().getStringExtra(
				"unable_operate_member");
		if (!TextUtils.isEmpty(unableMemberIds)) {
			ChooseMemberModel.getInstance().insertSelectedMemberByCondition(0,
					7,
					parttimeIdentity == 1 ? 0
							: 1, unableMemberIds, classId);
		}
	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();

		setLeftView(1);
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The shared title-bar layout has add, search and sync buttons, and only search is left
		// visible.
		View view = inflater.inflate(R.layout.oa_titlebar_button, null);
		setRightView(view);
		Button searchBtn = (Button) view.findViewById(R.id.btnSearch);
		view.findViewById(R.id.btnAdd).setVisibility(View.GONE);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchDialog.showSearchDialog(AppModule.ModuleCode.UNKOWN, "");
			}
		});
		((Button) view.findViewById(R.id.btnSyn)).setVisibility(View.GONE);

		searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				HierarchyListEvent event = new HierarchyListEvent();
				event.index = 2;
				AppContextBase.getInstance().getEventBus().post(event);
			}
		});
	}

	@Override
	public void onPostLoad() {

	}
}
