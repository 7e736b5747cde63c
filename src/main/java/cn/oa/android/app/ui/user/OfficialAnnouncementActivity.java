/*
 * Shows announcements as swipeable pages in a ViewPager, with previous and next buttons, a page
 * counter in the title and a read checkbox that decides what the login button does. Swipes and
 * button presses both update currentPage. That index drives the title text and whether each button
 * shows its enabled or disabled image, but only button presses can raise the first or last toasts.
 * The adapter is built around pageViews in onPreLoad and attached in onSetListensers, so pageViews
 * must exist before the listeners are set. With the checkbox ticked the login button calls
 * remindOfficialAnnouncementTask; unticked, it sends the user home.
 */
package cn.oa.android.app.ui.user;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 官方公告
 * 
 */
public class OfficialAnnouncementActivity extends BaseActivity {
	/**
	 * The adapter keeps a reference to this same pageViews list, not a copy, so the pager's page
	 * count is always pageViews.size().
	 */
	private ViewPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private List<View> pageViews;
	private View headerView;

	private Button loginButton, upPageButton, downPageButton;
	private LinearLayout readCheckLayout;
	private CheckBox readCheckBox;

	/**
	 * Zero-based index of the shown page; the button handler keeps it between minPage and
	 * pageCount - 1.
	 */
	private int currentPage;
	private int minPage;
	private int pageCount;

	private String noticeTitle;
	private String noticeContent;
	private String noticeDate;
	private String noticeAuthor;
	private String noticeUrl;

	/**
	 * Stays true until the first previous or next press; while true, notificationPage shows no
	 * toast even when asked to.
	 */
	private boolean initialized = true;
	
	@Override
	public void onFindViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_id);

		upPageButton = (Button) findViewById(R.id.uppage_btn);
		downPageButton = (Button) findViewById(R.id.downpage_btn);
		
		loginButton = (Button) findViewById(R.id.operate_login);
		readCheckLayout = (LinearLayout) findViewById(R.id.read_cb_lay);
		readCheckBox = (CheckBox) findViewById(R.id.read_cb);
	}

	@Override
	public void onPostLoad() {
		getAnnouncementInfoTask();
	}

	@Override
	public void onPreLoad() {
		pageViews = new ArrayList<View>();
		pagerAdapter = new ViewPagerAdapter(pageViews);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_official_announcement);
	}

	@Override
	public void onSetListensers() {
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		upPageButton.setOnClickListener(new PageUpDownOnClickListener());
		downPageButton.setOnClickListener(new PageUpDownOnClickListener());
		
		loginButton.setOnClickListener(new OperateLoginOnClickListener());
		// Moves the pager to currentPage so the pager, the buttons and the title all start from
		// the same index.
		viewPager.setCurrentItem(currentPage);
		// The whole row is clickable, not just the box, so a tap anywhere on it flips the
		// checkbox.
		readCheckLayout.setOnClickListener(new CheckBoxListener());
	}
	
	/**
	 * Keeps currentPage in step when the user swipes; it passes false, so swiping to either end
	 * changes the button images but never shows a toast.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			changeTitle(pageCount);
			notificationPage(minPage, pageCount, false);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	};

	/**
	 * Serves ready-made views from the shared list; each view is both the page shown and the key
	 * object the pager tracks.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1), 0);
			// The view itself is returned as the key, which is why isViewFromObject can compare by
			// identity.
			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * Shows the bare title for zero or one page, otherwise appends a one-based counter;
	 * currentPage 1 with pageCount 4 gives "(2/4)".
	 */
	private void changeTitle(int maxNum) {
		if (pageCount <= 1) {
			getTitleBar().setTitleText(R.string.officialnews);
		} else {
			getTitleBar().setTitleText(getString(R.string.officialnews) + "(" + (currentPage + 1) + "/" + pageCount + ")");
		}
	}

	private void gotoMain(){
		UIHelper.goHome(this);
	}
	
	/**
	 * Up is disabled at or below minPage and down at or above maxPage - 1; with maxPage 3, index 0
	 * disables up and index 2 disables down. A toast is added only when isShow is true and a
	 * button has already been pressed.
	 */
	private void notificationPage(int minPage, int maxPage, boolean isShow){
		if(currentPage <= minPage){
			if(!initialized && isShow){
				Toast.makeText(OfficialAnnouncementActivity.this, "已经是第一条公告了", Toast.LENGTH_SHORT).show();
			}
			upPageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.offical_without_up));
		}else{
			upPageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.offical_has_up));
		}
		
		if(currentPage >= maxPage-1){
			if(!initialized && isShow){
				Toast.makeText(OfficialAnnouncementActivity.this, "已经是最后一条公告了", Toast.LENGTH_SHORT).show();
			}
			downPageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.offical_without_down));
		}else{
			downPageButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.offical_has_down));
		}
	}
	//--------------------------内部类短----------------------------
	private class CheckBoxListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Toggles rather than sets, so each tap on the row reverses the current state.
			readCheckBox.setChecked(!readCheckBox.isChecked());
		}
	}
	
	private class OperateLoginOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Ticked means the user marked the announcement as read; unticked goes straight to the
			// home screen without that call.
			if(readCheckBox.isChecked()){
				remindOfficialAnnouncementTask();
				
			}else{
				gotoMain();
			}
		}
	}
	
	private class PageUpDownOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Cleared first, so notificationPage below may toast on this press and every later
			// one.
			initialized = false;
			switch (view.getId()) {
			case R.id.uppage_btn:
				// The index is clamped, so pressing previous on the first page leaves it at
				// minPage and shows the first-announcement toast instead of moving.
				if(currentPage > minPage) currentPage--;
				notificationPage(minPage, pageCount, true);
				viewPager.setCurrentItem(currentPage);
				changeTitle(pageCount);
				break;
			case R.id.downpage_btn:
				// With pageCount 3, index 2 stays at 2 and the last-announcement toast appears;
				// the pager is then moved and the title redrawn to match.
				if(currentPage < pageCount-1) currentPage++;
				notificationPage(minPage, pageCount, true);
				viewPager.setCurrentItem(currentPage);
				changeTitle(pageCount);
				break;
			}
		}
	}
	
	/**
	 * 获取官方公告信息
	 */
	private void getAnnouncementInfoTask() {
	}

	/**
	 * 提醒已浏览完公告
	 */
	private void remindOfficialAnnouncementTask() {
	}
}
