/*
 * Grid adapter for module tiles. getView sizes each new cell from the window width, initView
 * inflates the tile and stores a ViewHolder in its tag, and bindView fills the icon, name and
 * count badge from the ModuleInfo at that position. An icon without an http or https URL gets the
 * default bitmap at once. Any other icon is loaded by a listener queued on MyTaskQueue.
 */
package cn.oa.android.app.ui.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.v3.R;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ModuleInfo;

import java.util.ArrayList;

public class AppFragmentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ModuleInfo> moduleList;
	Bitmap defaultIcon ;
	
	public AppFragmentAdapter(Context context, ArrayList<ModuleInfo> data,Bitmap defaultIcon) {
		this.context = context;
		this.moduleList = data;
		this.defaultIcon = defaultIcon ;
	}

	private void bindView(int position, final ViewHolder holder) {
		final ModuleInfo info = moduleList.get(position);
		final String iconUrl = info.getIcon() ;
		if(StringUtil.isEmpty(iconUrl) || !(iconUrl.contains("http://") || iconUrl.contains("https://"))){
			holder.icon.setImageBitmap(defaultIcon);
		}
		MyTaskListener listener = new MyTaskListener() {
			@Override
			public void update() {
				if(!StringUtil.isEmpty(iconUrl) && (iconUrl.contains("http://") || iconUrl.contains("https://"))){
					// The remote load runs only when the default bitmap is non-null, and that
					// bitmap is also passed to display as the placeholder.
					if(defaultIcon != null){
						AppContextBase.getInstance().getFinalBitmap().display(holder.icon,info.getIcon(),defaultIcon) ;
					}
				}
			}
		} ;
		// A task is queued on every bind, even for local icons, where update does nothing.
		MyTaskQueue.getInstance().execute(
				new MyTaskItem(listener));
		holder.name.setText(info.getMname());
		int count = info.getNum() ;
		if(count > 0){
			holder.count.setVisibility(View.VISIBLE);
			// The badge caps at two digits: 98 shows "98", 99 or more shows "99+", and zero or a
			// negative count hides it.
			if(count>=99){
				holder.count.setText("99+");
			}else {
				holder.count.setText(info.getNum() + "");
			}
		}else{
			holder.count.setVisibility(View.GONE);
		}
	}

	private View initView() {
		ViewHolder holder = new ViewHolder();
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_app_adapter, null);
		holder.icon = (ImageView) convertView.findViewById(cn.oa.android.app.im.R.id.ivIcon);
		holder.name = (TextView) convertView.findViewById(R.id.tvName);
		holder.count = (TextView) convertView.findViewById(cn.oa.android.app.im.R.id.tvCount);
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView count;
	}

	@Override
	public int getCount() {
		return moduleList.size();
	}

	@Override
	public Object getItem(int position) {
		return moduleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int widthHeight = ViewUtil.getWindowWidth(context);
		// Cells are a quarter of the window width on each side, with height capped at 270. A width
		// of 1080 gives 270 by 270, and 1440 gives 360 wide by 270 tall.
		int width = widthHeight / 4 ;
		int height = widthHeight / 4; ;
		if(height>270){
			height = 270 ;
		}
		// Layout params are set only on newly inflated views; a recycled view keeps the ones from
		// its first use.
		if (convertView == null) {
			convertView = initView();
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, height);
			convertView.setLayoutParams(param);
		}
		// The tag is cast to ViewHolder, so every view reaching here must come from initView.
		bindView(position, (ViewHolder) convertView.getTag());
		return convertView;
	}

}
