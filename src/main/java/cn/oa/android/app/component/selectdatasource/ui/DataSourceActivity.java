/*
 * Lets the user drill through five levels (form-type groups, form types, forms, reports and report
 * data rows), pick data rows and hand them back to the caller. Levels 1 and 4 are fetched through
 * ApiClient, levels 2 and 3 are nested lists carried by the tapped parent row, and level 5 is
 * fetched page by page. Each level's list is kept in a field, so going back shows the cached list
 * again; the exception is level 1, which is requested anew. selectedList and selectedIds are read
 * and changed by DataSourceAdapter, the search dialog and the selected-items screen's result, and
 * are returned with formitem on submit. A non-empty formid extra starts at level 4 and makes back
 * at level 4 close the activity.
 */
package cn.oa.android.app.component.selectdatasource.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.selectdatasource.json.DataSourceFormTypeInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceFormTypeListInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListResultInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceReportInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceReportListInfo;
import cn.oa.android.app.component.view.SelectedPeopleBar;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.EmptyLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择数据源
 */
public class DataSourceActivity extends ActivityBase {
	
	/**
	 * Request code for the selected-items screen opened from the bottom bar; onActivityResult only
	 * handles results that carry it.
	 */
	private static final int REQUEST_CODE_SELECT = 100;
	
	/**
	 * Filled from AppContextBase in onPreLoad and sent with every request below.
	 */
	private long userNo, enterpriseNo;
	// 最大选择个数
	private int maxSelectCount;

	// 第一级
	private ArrayList<DataSourceFormTypeListInfo> formTypeListItems = new ArrayList<DataSourceFormTypeListInfo>();
	// 第二级
	private ArrayList<DataSourceFormTypeInfo> formTypeItems = new ArrayList<DataSourceFormTypeInfo>();
	// 第三级
	private ArrayList<DataSourceFormTypeInfo.DataSourceFormListInfo> formListItems = new ArrayList<DataSourceFormTypeInfo.DataSourceFormListInfo>();
	// 第四级
	private ArrayList<DataSourceReportListInfo> reportItems = new ArrayList<DataSourceReportListInfo>();
	// 第五级
	private ArrayList<DataSourceListDataInfo> dataItems = new ArrayList<DataSourceListDataInfo>();
	// 已选集合
	private ArrayList<DataSourceListDataInfo> selectedList = new ArrayList<DataSourceListDataInfo>();
	/**
	 * Ids of the entries in selectedList, kept in step with it so rows can be checked with
	 * contains; each change here and in DataSourceAdapter updates both lists.
	 */
	private ArrayList<Long> selectedIds = new ArrayList<Long>();
	// 调用方传进来的formItem
	private String formItem = "";
	// formid如果该值不为空，表示第一级到第三级都隐去，直接显示第四级
	private String formId = "";
	// 是否可返回
	private boolean canBack = true;
	// 当前层级
	private int currentLevel = 1;
	// 当前报表id
	private long reportId = 0;

	// istab参数，传给报表列表接口
	private String isTab;
	// 模块标识符
	private long moduleId;

	
	private EmptyLayout emptyLayout;
	private PullListView listView;
	/**
	 * Created either when level 1 loads or in onPostLoad on the formid path; refreshListData for
	 * levels 2 to 5 and the dismiss listener rely on one of those having run.
	 */
	private DataSourceAdapter adapter;
	private SelectedPeopleBar selectedPeopleBar;
	/**
	 * Built in onFindViews with the reportId of that moment (0); the current report id is pushed
	 * in with setReportid before each show.
	 */
	private DataSourceSearchDialog searchDialog;
	
	private View searchView;

	/**
	 * Level-5 page last requested, starting at 1; reset by setFifthLevel and rolled back when a
	 * later page fails.
	 */
	private int page = 1;

	/**
	 * 初始化右上角搜索View
	 */
	private void setSearchView() {
		// Title-bar layout with add and search buttons; only search is used here.
		searchView = inflater.inflate(R.layout.oa_titlebar_button, null);
		Button btnSearch = (Button) searchView.findViewById(R.id.btnSearch);
		searchView.findViewById(R.id.btnAdd).setVisibility(View.GONE);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Gives the dialog the live selection and current report id just before it opens,
				// because both change after the dialog is built.
				if (searchDialog != null) {
					searchDialog.setSelectedList(selectedList);
					searchDialog.setReportid(reportId);
					searchDialog.showSearchDialog(AppModule.ModuleCode.UNKOWN, "");
				}
			}

		});
		// Kept hidden until refreshListData shows it for level 5.
		searchView.setVisibility(View.GONE);
		setRightView(searchView);
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * Returns the live list, not a copy; the adapter changes it directly.
	 */
	public ArrayList<Long> getSelectedId() {
		return selectedIds;
	}

	public ArrayList<DataSourceListDataInfo> getSelectedList() {
		return selectedList;
	}

	public boolean isCanBack() {
		return canBack;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the selected-items screen is handled; anything else leaves the
		// selection as it was.
		if (requestCode == REQUEST_CODE_SELECT && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<DataSourceListDataInfo> selectedList = (ArrayList<DataSourceListDataInfo>)data.getSerializableExtra("select_datasource");
			if (selectedList != null) {
				// The returned list replaces the selection and the ids are rebuilt from it;
				// contents are swapped in place, so the list objects given to the search dialog
				// and returned by the getters stay the same.
				selectedIds.clear();
				for (DataSourceListDataInfo info : selectedList) {
					selectedIds.add(info.getId());
				}
				this.selectedList.clear();
				this.selectedList.addAll(selectedList);
				this.refreshBottomList();
				
				// Rebinds the rows so their checkboxes match the new ids.
				adapter.notifyDataSetChanged();
			}
		}
	}

	
	@Override
	public void onFindViews() {
		listView = (PullListView) findViewById(R.id.listview);
		emptyLayout = (EmptyLayout) findViewById(R.id.emptylay);
		selectedPeopleBar = (SelectedPeopleBar) findViewById(R.id.selectedbar);
		// Pull-to-refresh is off; only load-more is used, and only at level 5.
		listView.setPullRefreshEnable(false);
		listView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		// The dialog is given the same selectedList and selectedIds objects this activity changes.
		searchDialog = new DataSourceSearchDialog(this, reportId,
				maxSelectCount, selectedList, selectedIds);
		setSearchView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes up one level instead of closing, except at level 1 or when canBack is false.
		// Example with formid set, at level 5: back shows level 4, which sets canBack to false, so
		// the next back finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentLevel == 1) {
				finish();
				return false;
			}
			if (canBack) {
				refreshListData(currentLevel - 1);
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onPostLoad() {
		
		selectedPeopleBar.setCategoryMode(true);
		// Without formid, the level-1 request creates the adapter. With formid, the adapter is
		// made here over the still-empty reportItems so that level 4 has one to fill. formid must
		// parse as a long, or Long.valueOf throws.
		if (TextUtils.isEmpty(formId)) {
			refreshListData(1);
		} else { // 直接从第四级开始
			adapter = new DataSourceAdapter(this, reportItems, maxSelectCount);
			listView.setAdapter(adapter);
			setFourthLevel(Long.valueOf(formId));
		}
		
		// Shows any preset selection from default_list straight away.
		refreshBottomList();
		
	}

	@Override
	public void onPreLoad() {
		userNo = AppContextBase.getInstance().getUserNo();
		enterpriseNo = AppContextBase.getInstance().getEnterpriseNo();
		
		formItem = this.getIntent().getStringExtra("formitem");
		// Defaults to 1, which makes the picker single-choice.
		maxSelectCount = getIntent().getIntExtra("max_select_count", 1);
		formId = getIntent().getStringExtra("formid");

		isTab = getIntent().getStringExtra("istab");
		moduleId = getIntent().getLongExtra("moduleid", 0);

		// The array under AppData.RET.LIST in default_list becomes the preset selection, and its
		// ids are copied into selectedIds.
		String defaultList = getIntent().getStringExtra("default_list");
		if (!TextUtils.isEmpty(defaultList)) {
			JSONArray listArray = JSONUtils.getJSONArray(defaultList,
					AppData.RET.LIST, null);
			try {
				selectedList = (ArrayList<DataSourceListDataInfo>) JSONUtils.fromJson(listArray.toString(), new TypeToken<ArrayList<DataSourceListDataInfo>>() {}.getType());
				for (DataSourceListDataInfo info : selectedList) {
					selectedIds.add(info.getId());
				}
			} catch (JSONException e) {
				// A parse failure is only logged, and the selection stays as it was before the
				// failing step.
				e.printStackTrace();
			}
		}
	}

	
	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.selectdatasource_activity);
		
	}

	
	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText("请选择");
		setLeftView(1);
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		selectedPeopleBar.setPeopleBarCallBack(new SelectedPeopleBar.PeopleBarCallBack() {
			@Override
			public void delete(Node node) {
				
			}

			@Override
			public void onNumTextViewClick() {
				// Opens the selected-items screen only when something is picked; its answer comes
				// back through onActivityResult.
				if (selectedList != null && selectedList.size() > 0) {
					UIHelper.startOuterActivity(DataSourceActivity.this,
							maxSelectCount,
							7, "已选",
							selectedList, REQUEST_CODE_SELECT);
				}
			}

			@Override
			public void onSubmitClick() {
				// Echoes the caller's formitem unchanged alongside the selection.
				Intent intent = new Intent();
				intent.putExtra("formitem", formItem);
				intent.putExtra("selected_datasource_infos", selectedList);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

		});

		listView.setAbOnListViewListener(new OnListViewListener() {
			@Override
			public void onLoadMore() {
				// Page goes up before the request; setFifthLevel rolls it back if that page fails.
				page++;
				setFifthLevel(reportId, page);

			}

			@Override
			public void onRefresh() {

			}
		});

		searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The dialog shares the selection lists, so the bar and checkboxes are redrawn
				// after it closes.
				refreshBottomList();
				adapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * 刷新底下选择列表
	 */
	public void refreshBottomList() {
		selectedPeopleBar.setNodes(selectedList);
	}

	/**
	 * 刷新当前级别数据
	 * @param level
	 */
	public synchronized void refreshListData(int level) {
		// Load-more is switched off first and turned back on only for a non-empty level 5.
		listView.setPullLoadEnable(false);
		// currentLevel and canBack must be set before adapter.setList, which reads them to decide
		// on the back row and on whether the level was entered from above.
		currentLevel = level;
		canBack = true;
		searchView.setVisibility(level == 5 ? View.VISIBLE : View.GONE);
		switch (level) {
		case 1:
			// Level 1 is always requested again; on success it builds a new adapter.
			postDataSelectionList();
			break;
		case 2:
			// Levels 2 to 4 reuse the lists cached when they were entered, so going back needs no
			// request.
			if (formTypeItems.size() > 0)
				emptyLayout.setErrorType(4);
			adapter.setList(formTypeItems);
			listView.setSelection(listView.getTop());
			break;
		case 3:
			if (formListItems.size() > 0)
				emptyLayout.setErrorType(4);
			adapter.setList(formListItems);
			listView.setSelection(listView.getTop());
			break;
		case 4:
			// With formid, level 4 is the top level, so the adapter adds no back row and the back
			// key finishes.
			canBack = TextUtils.isEmpty(formId) ? true : false;
			if (reportItems.size() > 0)
				emptyLayout.setErrorType(4);
			adapter.setList(reportItems);
			listView.setSelection(listView.getTop());
			break;
		case 5:
			if (dataItems.size() > 0) {
				emptyLayout.setErrorType(4);
				listView.setPullLoadEnable(true);
			}
			adapter.setList(dataItems);
			break;
		}
	}

	/**
	 * 获取第5级数据
	 * @param reportid
	 * @param page
	 */
	public void setFifthLevel(long reportid, final int page) {
		// Stores the report and page for load-more and search; page 1 drops earlier rows, while
		// higher pages append.
		reportId = reportid;
		this.page = page;
		if (page == 1)
			dataItems.clear();
		ApiClient.getInstance().getDataSelectionListData(userNo, enterpriseNo,
				reportid, page, "", new HttpCallBack() {

					@Override
					public void onFailure(Throwable throwable) {
						if (isFinishing()) {
							return;
						}
						removeProgressDialog();
						// The page was not loaded, so the next load-more asks for it again.
						if (page > 1 && DataSourceActivity.this.page == page) {
							// Example: page 3 fails while page is still 3, so page becomes 2 and
							// the next load-more asks for 3 again; a request that has already
							// moved page on is left alone.
							DataSourceActivity.this.page = page - 1;
						}
					}

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object result) {
						if (isFinishing()) {
							return;
						}
						removeProgressDialog();
						DataSourceListResultInfo info = (DataSourceListResultInfo) result;
						// Rows are appended; an empty first page sets error type 3 before
						// refreshListData(5) shows the list.
						dataItems.addAll(info.getList());
						if (DataSourceActivity.this.page == 1
								&& dataItems.size() == 0) {
							emptyLayout.setErrorType(3);
						}
						refreshListData(5);
					}
				});
	}

	/**
	 * 获取第四级数据
	 * @param formid
	 */
	public void setFourthLevel(long formid) {
		// Cleared before the request, so the answer replaces the reports instead of adding to
		// them.
		reportItems.clear();
		ApiClient.getInstance().getDataSelectionReportList(userNo, enterpriseNo,
				formid, moduleId, isTab, new HttpCallBack() {

					@Override
					public void onFailure(Throwable throwable) {
						if (isFinishing()) {
							return;
						}
						removeProgressDialog();
						emptyLayout.setErrorType(3);
					}

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object result) {
						if (isFinishing()) {
							return;
						}
						removeProgressDialog();
						DataSourceReportInfo info = (DataSourceReportInfo) result;
						// Only ret 1000 counts as success; anything else sets type 1 and leaves
						// currentLevel unchanged.
						if (info != null && info.getRet() == 1000) {
							emptyLayout.setErrorType(4);
							reportItems.addAll(info.getList());
							if (reportItems.size() == 0) {
								emptyLayout.setErrorType(3);
							}
							refreshListData(4);
						} else {
							emptyLayout.setErrorType(1);
						}
					}
				});
	}

	/**
	 * 设置第二级数据并刷新
	 * @param formTypeInfos
	 */
	public void setSecondLevel(ArrayList<DataSourceFormTypeInfo> formTypeInfos) {
		// Copies the tapped row's nested list into this level's cache.
		formTypeItems.clear();
		formTypeItems.addAll(formTypeInfos);
		refreshListData(2);
	}

	/**
	 * 设置第三级数据并刷新
	 * @param dataSourceFormList
	 */
	public void setThirdLevel(ArrayList<DataSourceFormTypeInfo.DataSourceFormListInfo> dataSourceFormList) {
		formListItems.clear();
		formListItems.addAll(dataSourceFormList);
		refreshListData(3);
	}

	/**
	 * 获取第一级数据
	 */
	private void postDataSelectionList() {
		ApiClient.getInstance().getDataSelection(userNo, enterpriseNo,
				new HttpCallBack() {

					@Override
					public void onFailure(Throwable throwable) {
						removeProgressDialog();
						emptyLayout.setErrorType(1);
					}

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object result) {
						if (isFinishing()) {
							return;
						}
						removeProgressDialog();
						DataSourceInfo info = (DataSourceInfo) result;
						// A fresh adapter is built over the level-1 list with no back row, and its
						// level tracking starts over.
						if (info != null && info.getRet() == 1000) {
							emptyLayout.setErrorType(4);
							formTypeListItems.clear();
							formTypeListItems.addAll(info.getList());
							adapter = new DataSourceAdapter(
									DataSourceActivity.this, formTypeListItems,
									maxSelectCount);
							listView.setAdapter(adapter);
						} else {
							emptyLayout.setErrorType(3);
						}
					}
				});
	}

}
