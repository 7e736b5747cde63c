/*
 * Hosts a bottom tab bar in an activity, where each Navigation in pages is one tab and each tab
 * shows a FragmentBase in R.id.tab_content_frame. onPreLoad creates the fragment manager and
 * lists, onSetContentView builds the tab layout, and onSetListensers routes tab clicks to
 * setCurrentFragment. Subclasses supply the tabs in onLoadTabs, which runs on the first onStart,
 * usually by calling a setTabViews overload. A fragment is looked up by its Navigation tag, so an
 * existing one is reused; otherwise one is created by reflection from the Navigation's class.
 * currentPosition is shared by all switching methods, and -1 means no tab has been shown yet.
 */
package cn.oa.android.support.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.view.EmptyLayout;
import cn.oa.android.support.app.view.OaTabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class TabActivityBase extends ActivityBase {
	public static final String TAG6 = "TabActivityBase";
	// 当前Tab所在的List的位置
	private int currentPosition = -1;
	private OaTabLayout tabLayout;
	// FragmentManager
	private FragmentManager fragmentManager;
	/**
	 * Rebuilt on every switch so that index i matches pages index i; an entry is null when the
	 * manager holds no fragment with that tab's tag.
	 */
	private List<FragmentBase> fragmentList;
	/**
	 * The tab model, whose order defines every position used here; getPageList returns this same
	 * list.
	 */
	private List<Navigation> pages;
	// 定义Action
	public static final String ACTION_KEY = "action";
	/**
	 * Set before onLoadTabs is called, so a load that throws is not retried on a later onStart.
	 */
	private Boolean tabsLoaded = false;
	protected EmptyLayout emptyLayout;

	/**
	 * Position whose Navigation title is not pushed to the title bar; the default -1 matches no
	 * real position.
	 */
	private int notNeedSetTitle = -1;

	/**
	 * 创建Fragment列表
	 */
	private void buildFragmentList() {
		fragmentList.clear();
		for (int i = 0; i < pages.size(); i++) {
			FragmentBase fragmentBase = (FragmentBase) fragmentManager.findFragmentByTag(pages.get(i).getTag());
			fragmentList.add(fragmentBase);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!tabsLoaded) {
			tabsLoaded = true;
			// Exceptions from onLoadTabs are printed and not rethrown, so the activity keeps
			// running.
			try {
				onLoadTabs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置Tab标签数据
	 * 附注：首次onStart中加载tab
	 */
	protected abstract void onLoadTabs();

	/**
	 * 设置Tab标签数据
	 */
	protected void setTabViews(List<Navigation> pages) {
		setTabViews(pages, 0);
	}

	/**
	 * 手动设置Tab标签数据
	 */
	protected void setTabViews(List<Navigation> pages, int currentPosition) {
		setTabViews(pages, currentPosition, -1);
	}

	/**
	 * Copies the given tabs into this.pages rather than keeping the caller's list, and skips the
	 * tab bar refresh when there are no tabs. If the requested position already equals
	 * currentPosition, setCurrentFragment returns early and the shown fragment and title stay as
	 * they are.
	 */
	protected void setTabViews(List<Navigation> pages, int currentPosition, int itemLimit) {
		this.pages.clear();
		if (pages != null && pages.size() > 0) {
			this.pages.addAll(pages);
		}
		if (tabLayout != null && this.pages.size() > 0) {
			tabLayout.addItemView(this.pages, currentPosition, itemLimit);
		}
		setCurrentFragment(currentPosition);
	}

	/**
	 * 设置activity中只需要显示一个单一的Navigation和Fragment不带有Tab的布局
	 * 附注：只需要一个Fragment
	 *
	 * @param navi     Navigation
	 * @param fragment Fragment
	 */
	@Deprecated
	protected void setViews(Navigation navi, Class<?> fragment) {
		// The tab bar is hidden before the arguments are checked, so it stays hidden even when
		// nothing is set.
		if (this.tabLayout != null)
			tabLayout.setVisibility(View.GONE);

		if ((navi == null) || (fragment == null)) {
			return;
		}
		navi.setClazz(fragment);
		List<Navigation> pageList = new ArrayList<>();

		pageList.add(navi);

		setTabViews(pageList);
	}

	/**
	 * 设置Tab标签的Navigation和Fragment
	 *
	 * @param pageList 标签数据列表
	 */
	@Deprecated
	protected void setViews(List<Navigation> pageList, int currentPosition, Class<?>[] fragments) {
		if ((pageList == null) || (pageList.size() == 0)) {
			return;
		}
		// 如果有传入new的Fragment实例
		if ((fragments == null) || (fragments.length == 0)) {
			return;
		}
		// Each page must have exactly one fragment class, matched by index.
		if (pageList.size() != fragments.length) {
			return;
		}
		int count = 0;
		for (Navigation pg : pageList) {
			if (count >= fragments.length)
				break;
			pg.setClazz(fragments[count]);
			count++;
		}
		tabLayout.addItemView(pageList, currentPosition);
		pages.clear();
		pages.addAll(pageList);
		setCurrentFragment(currentPosition);
	}

	/**
	 * A Navigation that is already present (by equals) is ignored, and an index outside 0..size-1
	 * appends. For example, with the current tab at 2, inserting at 1 moves the current tab to 3,
	 * and setCurrentFragment then reselects it at its new index.
	 */
	protected void addTabView(Navigation navi, int i) {

		int position = this.getCurrentPosition();

		if ((pages == null) || (pages.contains(navi)))
			return;
		if (i >= 0 && i < pages.size()) {
			pages.add(i, navi);
			//此时currentPosition已经需要后移一个位置
			if(i<=position)
				position++;
		} else
			pages.add(navi);
		if (tabLayout != null && pages.size() > 0) {
			tabLayout.addItemView(pages, position);
		}


		setCurrentFragment(position);
	}

	protected boolean removeTabView(Navigation navi) {
		int position = this.getCurrentPosition();
		boolean result = false;
		if ((pages != null) && pages.contains(navi)) {
			int index = pages.indexOf(navi);
			// Removing the shown tab falls back to tab 0; resetting currentPosition to -1 keeps
			// the equality check in setCurrentFragment from skipping the switch. For example, with
			// current 2, removing index 0 makes it 1.
			if (position == index) {
				position = 0;
				currentPosition = -1;
			} else if (index < position) {
				position--;
			}

			result = pages.remove(navi);
		}

		// When the last tab is removed, the tab bar is not refreshed.
		if (tabLayout != null && pages.size() > 0) {
			tabLayout.addItemView(pages, position);
		}

		setCurrentFragment(position);

		return result;
	}

	/**
	 * 设置当前显示的Fragment
	 * 附注：tab按键点击切换页面
	 *
	 * @param id Fragment的id
	 */
	public boolean setCurrentFragment(int id) {
		// Returns false when the tab is already shown or the id is past the end of pages.
		if (currentPosition == id || id >= pages.size())
			return false;
		buildFragmentList();

		FragmentTransaction ft = fragmentManager.beginTransaction();

		FragmentBase fragmentBase = null;
		// An id beyond fragmentList is caught here and treated as "no fragment yet".
		try {
			fragmentBase = fragmentList.get(id);
		} catch (Exception e) {
		}

		if (fragmentBase == null) {
			try {
				// Needs an accessible no-argument constructor; reflection errors are only printed.
				fragmentBase = (FragmentBase) pages.get(id).getClazz().newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}

		// Assigned before getFragmentArguments, which reads currentPosition to pick the bundle.
		currentPosition = id;

		// A fragment that is already added is left in place, and no transaction is committed for
		// it.
		if (!fragmentBase.isAdded()) {
			// 传递参数给Fragment
			fragmentBase.setArguments(getFragmentArguments());

			String tag = pages.get(id).getTag();
			// The tag is what buildFragmentList and getCurrentFragment use to find this fragment
			// again.
			ft.replace(R.id.tab_content_frame, fragmentBase, tag);

			// 此处不使用addToBackStack
			ft.commit();
		}


		if(notNeedSetTitle != id){
			getTitleBar().setTitleText(pages.get(id).getTitle());
		}


		return true;
	}

	public FragmentBase getCurrentFragment() {
		if (this.getCurrentPosition() >= 0)
			return this.getCurrentFragment(this.getCurrentPosition());
		return null;
	}

	/**
	 * Returns null when no fragment with that tab's tag is in the manager.
	 */
	public FragmentBase getCurrentFragment(int position) {
		return (FragmentBase) fragmentManager.findFragmentByTag(pages.get(position).getTag());
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * 获取被创建的Fragment的参数
	 *
	 * @return Bundle
	 */
	public Bundle getFragmentArguments() {
		// The Navigation's own bundle is modified in place; for position 1, action=1 is added to
		// it.
		Bundle bundle = pages.get(currentPosition).getArguments();
		if (bundle == null)
			bundle = new Bundle();

		bundle.putInt(ACTION_KEY, currentPosition);

		return bundle;
	}

	/**
	 * getPageList
	 *
	 * @return List<Navigation>
	 */
	public List<Navigation> getPageList() {
		return pages;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the gesture lock is showing, the default key handling runs and the activity is
			// not finished.
			if (this.isGusturelockShowing()) {
				return super.onKeyDown(keyCode, event);
			} else {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPreLoad() {
		Logger.getLogger().d("TabActivityBase", "onPreLoad()");
		// Every tab method uses these objects, so they must exist before any tab is set.
		fragmentManager = getSupportFragmentManager();
		fragmentList = new ArrayList<>();
		pages = new ArrayList<>();
	}

	@Override
	public void onSetContentView() {
		Logger.getLogger().d("TabActivityBase", "onSetContentView()");

		setMainContentView(R.layout.oa_tabs);
		tabLayout = new OaTabLayout(this);
		getAbBottomBar().setBottomView(tabLayout);
	}

	@Override
	public void onFindViews() {
		Logger.getLogger().d("TabActivityBase", "onFindViews()");
		emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
	}

	@Override
	public void onSetListensers() {
		Logger.getLogger().d("TabActivityBase", "onSetListensers()");
		// onTabBottomSelectedChange runs even when setCurrentFragment returns false, for example
		// when the current tab is clicked again.
		tabLayout.setTabBottomListenr(new OaTabLayout.TabBottomListener() {
			@Override
			public void itemClick(Navigation pageItem, int position) {
				Logger.getLogger().d("mPopupMenu#setTabBottomListenr#" + position);
				setCurrentFragment(position);
				onTabBottomSelectedChange();
			}
		});
		tabLayout.hideIndicator();
	}

	/**
	 * Empty hook that subclasses override to react after a tab click.
	 */
	public void onTabBottomSelectedChange(){

	}

	// 获取底部tab栏对象
	@Deprecated
	public OaTabLayout getMyTabLayout() {
		return tabLayout;
	}

	public OaTabLayout getTabLayout() {
		return tabLayout;
	}

	public int getNotNeedSetTitle() {
		return notNeedSetTitle;
	}

	public void setNotNeedSetTitle(int notNeedSetTitle) {
		this.notNeedSetTitle = notNeedSetTitle;
	}
}
