/*
 * Serves a fixed list of prebuilt views to a ViewPager, one view per page, adding and removing the
 * same instances as pages come and go.
 */
package cn.oa.android.app.ui.welcome.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter { 

	private List<View> views; 

	public GuideViewPagerAdapter(List<View> views) { 
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) { 
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return arg0 == arg1;
	}

}
