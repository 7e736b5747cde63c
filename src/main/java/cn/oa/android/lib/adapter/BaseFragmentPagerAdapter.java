/*
 * Feeds a ViewPager with fragments and titles taken from a list of PageItem entries, held in one
 * mutable list that the adapter either creates or shares with its caller. Each method that changes
 * the list (replace all, add, remove, clear) then calls notifyDataSetChanged so the pager redraws.
 * Because getItemPosition answers POSITION_NONE, every such change makes the pager rebuild all of
 * its pages. Unread counts are stored on the items without asking for a redraw.
 */
package cn.oa.android.lib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.oa.android.lib.global.PageItem;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter{
	
	private List<PageItem> pageItems = null;
	public BaseFragmentPagerAdapter(FragmentManager fm)
	{
		this(fm, null);
	}
	

	public BaseFragmentPagerAdapter(FragmentManager fm, List<PageItem> pageItems) {
		super(fm);
		// A null list becomes an empty ArrayList, so later methods need no null checks; a non-null
		// list is kept by reference, so the caller's later edits to it reach the pager.
		this.pageItems = (pageItems == null ? new ArrayList<PageItem>() : pageItems);
	}
	
	public void addAll(List<PageItem> items)
	{
		// A null argument leaves the pages as they are; a non-null list replaces the whole content
		// rather than appending to it.
		if(items == null) return;
		pageItems.clear();
		pageItems.addAll(items);
		notifyDataSetChanged();
	}
	
	public void addItem(PageItem item)
	{
		if(item == null) return;
		pageItems.add(item);
		notifyDataSetChanged();
	}
	
	public void clear()
	{
		pageItems.clear();
		notifyDataSetChanged();
	}
	
	public void setPageUnread(int index, int unread)
	{
		// An index at or past the end is ignored, and no redraw is triggered, so the new count
		// shows only when the page is next rebound.
		if(index < pageItems.size())
			pageItems.get(index).setUnread(unread);
	}
	
	public int getPageUnread(int index)
	{
		if(index < pageItems.size())
			return pageItems.get(index).getUnread();
		else
			return 0;
	}

	@Override
	public Fragment getItem(int pos) 
	{
		// A position past the end falls back to the first item's fragment.
		return pos < pageItems.size() ? pageItems.get(pos).getPageFragment() : pageItems.get(0).getPageFragment();
	}
	
	@Override
	public CharSequence getPageTitle(int pos)
	{
		if(pos < pageItems.size())
			return pageItems.get(pos).getPageTitle();
		else
			return super.getPageTitle(pos);
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so each notifyDataSetChanged recreates
		// all fragments through getItem instead of keeping them.
		return POSITION_NONE;
	}
	
	@Override  
    public void notifyDataSetChanged() {  
        super.notifyDataSetChanged();  
    }
	
	public List<PageItem> getData(){
		// Returns the live list; edits made through it do not call notifyDataSetChanged.
		return pageItems;
	}
	
	public void removeItem(int position){
		if(position >=0 && position < pageItems.size()){
			pageItems.remove(position);
			notifyDataSetChanged();
		}
	}

}
