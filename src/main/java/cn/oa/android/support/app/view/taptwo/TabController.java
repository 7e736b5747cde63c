/*
 * Links buttons in the tab bar to views in the content frame. addTabAndView records each
 * button-to-view pair in insertion order and makes this controller the button's click listener. A
 * click passes the button's id to setCurrentTab, which marks only that button selected, shows only
 * its view and sets every other registered view to GONE.
 */
package cn.oa.android.support.app.view.taptwo;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 标签页控制：标签栏中的按钮与内容区中的视图一一对应，点击按钮只显示对应视图并把按钮置为选中。
 */
public class TabController implements View.OnClickListener {

	private final FrameLayout tabContent;
	private final LinearLayout tabsLayout;
	private final Map<Integer, Integer> tabs = new LinkedHashMap<Integer, Integer>();

	public TabController(Context context, FrameLayout tabContent, LinearLayout tabsLayout) {
		this.tabContent = tabContent;
		this.tabsLayout = tabsLayout;
	}

	public void addTabAndView(int tabButtonId, int viewId) {
		tabs.put(tabButtonId, viewId);
		View tab = tabsLayout.findViewById(tabButtonId);
		// A button not found in tabsLayout gets no listener, but its pair stays recorded, so
		// setCurrentTab still shows or hides its view.
		if (tab != null) {
			tab.setOnClickListener(this);
		}
	}

	public void setCurrentTab(int tabButtonId) {
		for (Map.Entry<Integer, Integer> entry : tabs.entrySet()) {
			boolean current = entry.getKey() == tabButtonId;
			View tab = tabsLayout.findViewById(entry.getKey());
			if (tab != null) {
				tab.setSelected(current);
			}
			View view = tabContent.findViewById(entry.getValue());
			if (view != null) {
				view.setVisibility(current ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		setCurrentTab(v.getId());
	}
}
