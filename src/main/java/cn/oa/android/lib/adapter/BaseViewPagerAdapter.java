/*
 * Shows a list of prebuilt Views in a ViewPager. instantiateItem adds the View at a position to
 * the pager and returns that same View as the page key, isViewFromObject matches pages by
 * identity, and destroyItem removes the View again. The list is kept by reference from the
 * constructor.
 */
package cn.oa.android.lib.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ViewPager的数据适配器
 */
public class BaseViewPagerAdapter extends PagerAdapter {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * ViewPager的数据源
	 */
	private ArrayList<View> views = null;

	/**
	 * ViewPager的内容View缓存
	 */
	private HashMap<Integer, View> viewCache = null;


	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param views
	 */
	public BaseViewPagerAdapter(Context context, ArrayList<View> views) {
		this.context = context;
		this.views = views;
		viewCache = new HashMap<Integer, View>();
	}

	public int getCount() {
		return views.size();
	}

	public boolean isViewFromObject(View view, Object obj) {
		// The key that instantiateItem returns is the View itself, so an identity check is enough.
		return view == obj;
	}

	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}

	public Object instantiateItem(View view, int position) {
		// 从ViewPager中取出View对象
		View showView = views.get(position);
		// 往ViewPager中增加对应的View对象
		((ViewPager) view).addView(showView);
		return showView;
	}
	
	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged remove and re-add every page.
        return POSITION_NONE;
    }
}
