/*
 * Pages horizontally through views made by a plain Adapter. setAdapter wraps that Adapter in a
 * PagerAdapter that asks getView for every page. An observer on the Adapter refreshes the pager
 * and redraws the indicator when the data changes, and the indicator is also redrawn on each page
 * selection. setFlowIndicator gives the indicator a reference back to this pager.
 */
package cn.oa.android.support.app.view.taptwo;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 横向翻页视图，每页由 Adapter.getView 生成，可配一个圆点指示器。
 */
public class ViewFlow extends ViewPager {

	private Adapter adapter;
	private CircleFlowIndicator flowIndicator;
	/**
	 * Registered on the current Adapter by setAdapter; it forwards a data change to the wrapping
	 * PagerAdapter, which rebuilds every page because getItemPosition reports POSITION_NONE.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (getAdapter() != null) {
				getAdapter().notifyDataSetChanged();
			}
			if (flowIndicator != null) {
				flowIndicator.requestLayout();
				flowIndicator.invalidate();
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (flowIndicator != null) {
					flowIndicator.invalidate();
				}
			}
		});
	}

	public void setAdapter(Adapter newAdapter) {
		// The old Adapter loses the observer, so its later changes no longer refresh this pager.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter == null ? 0 : adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// convertView is null, so each page is built afresh and no view is reused.
				View view = adapter.getView(position, null, container);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// Reporting no position makes ViewPager destroy and re-create every page on
				// notifyDataSetChanged, so changed data is always shown.
				return POSITION_NONE;
			}
		});
		if (flowIndicator != null) {
			flowIndicator.requestLayout();
			flowIndicator.invalidate();
		}
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		flowIndicator = indicator;
		if (indicator != null) {
			indicator.setViewFlow(this);
		}
	}

	int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}
}
