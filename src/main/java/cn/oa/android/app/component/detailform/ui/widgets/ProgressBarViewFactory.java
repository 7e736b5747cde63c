/*
 * Builds a read-only horizontal progress row from a field value. The value is parsed into a map
 * that supplies the percentage text, the title, the numeric progress and whether the time icon
 * shows. An empty value returns the row with its layout defaults.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.view.BanDragSeekBar;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgressBarViewFactory extends FormDetailWidgetFactoryBase{

	@Override
	public List<View> getViewsFromJson(String component, Context context,
			FieldInfo field, CommonListener commonListener) throws Exception {
		List<View> viewlist = new ArrayList<View>(1);
		View mView = LayoutInflater.from(context).inflate(R.layout.view_progressbar_h, null);
		
		SeekBar seekBar = (BanDragSeekBar)mView.findViewById(R.id.progressBar);
		// Removing the thumb leaves only the filled track, so the bar shows progress without a
		// drag handle.
		seekBar.setThumb(null);
		
		TextView powerTime=(TextView)mView.findViewById(R.id.tvTimeSize);
		TextView tvProgressBar=(TextView)mView.findViewById(R.id.tvProgressBar);
		ImageView powerImage=(ImageView)mView.findViewById(R.id.ivTime);
		
		if(!TextUtils.isEmpty(field.getValue())){
			// Reads the keys percentage, title, progress and isShow; a missing key, a non-Integer
			// progress or a non-Boolean isShow throws, and the exception leaves this method as
			// declared.
			HashMap<String, Object> argMap = StringUtil.parserArg(field.getValue());
			powerTime.setText(argMap.get("percentage").toString());
			tvProgressBar.setText(argMap.get("title").toString());
			seekBar.setProgress((Integer) (argMap.get("progress")));
			if((Boolean) argMap.get("isShow")){
				powerImage.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the icon's space, so the texts stay in the same place whether or
				// not the icon shows.
				powerImage.setVisibility(View.INVISIBLE);
			}
		}
		
		viewlist.add(mView);
		return viewlist;
	}

}
