/*
 * Binds a list of FileInfo entries to rows of a file browser list and reuses row views through a
 * holder kept in each view's tag. Each entry becomes either a "back" row or a content row. A
 * content row shows the icon, name and modification date, plus the size for files only. Files also
 * get a checkbox when multi-select is on and the host is a FileBrowserActivity, and its checked
 * state is read from that activity's list of selected paths.
 */
package cn.oa.android.support.app.attachment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.FileInfo;
import cn.oa.android.support.app.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>
 * description:本地文件列表的Adapter
 */
public class FileBrowserAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FileInfo> fileInfos;
	/**
	 * Values above 1 turn on the per-file checkbox in getView.
	 */
	private int selectMode;

	public FileBrowserAdapter(Context _context, ArrayList<FileInfo> _fileInfos, int selectMode) {
		context = _context;
		fileInfos = _fileInfos;
		this.selectMode = selectMode;
	}

	@Override
	public int getCount() {
		return fileInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return fileInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated. Recycled rows get them back
		// from the tag, so every visibility and padding set below must be reset in the other
		// branch.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.file_browser_layout, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.size = (TextView) convertView.findViewById(R.id.tvItem1);
			holder.date = (TextView) convertView.findViewById(R.id.tvItem2);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbCheckBox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FileInfo fileInfo = fileInfos.get(position);
		// A back entry hides the whole content layout, so none of the holder fields are filled for
		// it.
		if (fileInfo.isIsback()) {
			convertView.findViewById(R.id.layContent).setVisibility(View.GONE);
			convertView.findViewById(R.id.backLay).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.backLay).setVisibility(View.GONE);
			convertView.findViewById(R.id.layContent).setVisibility(View.VISIBLE);
			// -1 means the entry carries no icon resource of its own, and the default file-type
			// icon is used.
			if (fileInfo.getImagetype() != -1) {
				holder.icon.setImageResource(fileInfo.getImagetype());
			} else {
				holder.icon.setImageResource(R.drawable.icon_filetype_default_120);
			}
			holder.title.setText(fileInfo.getFilename());
			if (!fileInfo.isIsfolder()) {
				String size = StringUtil.formetFileSize(fileInfo.getFilesize());
				holder.size.setText(size);
				holder.size.setVisibility(View.VISIBLE);
				// The 6 dp left padding separates the date from the size text. The folder branch
				// sets it back to 0 because a recycled row may still carry it.
				holder.date.setPadding(ViewUtil.dip2px(context, 6.0F), 0, 0, 0);
				if (selectMode > 1 && context instanceof FileBrowserActivity) {
					holder.checkBox.setVisibility(View.VISIBLE);
					// The row is checked when this file's path is in the activity's selected list;
					// the list is looked up again on every bind.
					holder.checkBox.setChecked(((FileBrowserActivity) context).getHasSelctedList().contains(fileInfo.getFilepath()));
				}
			} else {
				holder.size.setVisibility(View.GONE);
				holder.date.setPadding(0, 0, 0, 0);
				if (context instanceof FileBrowserActivity) {
					holder.checkBox.setVisibility(View.GONE);
				}
			}

			SimpleDateFormat format = new SimpleDateFormat(DateUtil.DATE_PATTERN);
			// getLastmodify is read as epoch milliseconds and formatted with the shared DateUtil
			// pattern.
			holder.date.setText(format.format(new Date(fileInfo.getLastmodify().longValue())));
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row so getView skips findViewById on reuse.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView size;
		TextView date;
		CheckBox checkBox;
	}
}
