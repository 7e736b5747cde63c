/*
 * Drag-reorderable grid adapter over a ModuleInfo list. getView inflates a fresh tile for each
 * position, resolves the icon by drawable name and shows a count badge. hideView, showHideView,
 * removeView and swapView change the list or the hidden position, then call notifyDataSetChanged
 * to redraw. The field holds the list passed in, so removals and swaps change the caller's list
 * too.
 */
package cn.oa.android.app.ui.home.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.dao.ModuleInfo;

import java.util.ArrayList;

public class AppFragmentGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> appIndex;

	private int hiddenPos = AdapterView.INVALID_POSITION;

	private ArrayList<ModuleInfo> moduleList;

	public AppFragmentGridAdapter(Context context,
			 ArrayList<ModuleInfo> moduleList) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.moduleList = moduleList;
	}

	public ArrayList<String> getAppindex() {
		return appIndex;
	}

	@Override
	public int getCount() {
		return moduleList.size();
	}

	@Override
	public ModuleInfo getItem(int position) {
		return moduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ModuleInfo moduleInfo = moduleList.get(position);
		View view = inflater.inflate(R.layout.frame_main_app_item, null);
		
		ImageView head = (ImageView) view.findViewById(cn.oa.android.app.im.R.id.head);
		String micon = moduleInfo.getMicon() ;
		// micon is lowercased and resolved as a drawable name in this app's package. getIdentifier
		// returns 0 when no such drawable exists, and that case falls back to the logo.
		int icon = context.getResources().getIdentifier(micon.toLowerCase(), "drawable", context.getPackageName()) ;
		if(icon==0){
			head.setImageResource(cn.oa.android.app.im.R.drawable.logo);
		}else {
			head.setImageResource(icon);
		}
		TextView header = (TextView) view.findViewById(R.id.itemtext);
		header.setText(moduleInfo.getMname());

		TextView num = (TextView) view.findViewById(R.id.num);
		int n = moduleInfo.getNum();
		if (n == 0) {
			num.setVisibility(View.GONE);
		} else {
			num.setVisibility(View.VISIBLE);
			num.setText(n + "");
		}

		// The tile at hiddenPos is made INVISIBLE rather than GONE, so it keeps its grid slot as
		// an empty gap.
		if (position != hiddenPos) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		view.setTag(moduleInfo.getMname());

		return view;
	}

	public void hideView(int pos) {
		hiddenPos = pos;
		notifyDataSetChanged();
	}

	public void removeView(int pos) {
		moduleList.remove(pos);
		notifyDataSetChanged();
	}

	public void showHideView() {
		// -1 equals AdapterView.INVALID_POSITION, so no tile is hidden.
		hiddenPos = -1;
		notifyDataSetChanged();
	}

	public void swapView(int draggedPos, int destPos) {
		// Insert-then-remove leaves the item at destPos. With [A,B,C,D], dragging 0 to 2 adds A at
		// 3, giving [A,B,C,A,D], then removes index 0, giving [B,C,A,D]. Equal positions leave the
		// list unchanged.
		if (draggedPos < destPos) {
			moduleList.add(destPos + 1, getItem(draggedPos));
			moduleList.remove(draggedPos);
		} else if (draggedPos > destPos) {
			moduleList.add(destPos, getItem(draggedPos));
			moduleList.remove(draggedPos + 1);
		}
		// The dragged item's new slot stays hidden until showHideView is called.
		hiddenPos = destPos;
		notifyDataSetChanged();
	}
}
