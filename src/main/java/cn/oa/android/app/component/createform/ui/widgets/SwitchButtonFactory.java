/*
 * Builds a labelled on/off switch row for a FieldInfo and keeps the field's value in step with the
 * switch as "1" or "0". The switch's on, off and thumb drawables come from theme attributes and
 * are applied through a density-based Configuration. If the required rule's value is "true", its
 * error message is shown at once as a toast.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.ValidInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.view.switchbutton.Configuration;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SwitchButtonFactory implements FormWidgetFactory
{

	@Override
	public List<View> getViewsFromJson(String orgTag, Context context,
			final FieldInfo fieldInfo, CommonListener listener) throws Exception
	{
		List<View> views = new ArrayList<View>();
		View parentView = LayoutInflater.from(context).inflate(
				R.layout.createform_item_checkbox, null);
		parentView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
		parentView.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);

		SwitchButton sb   = (SwitchButton) parentView.findViewById(R.id.sb);
		sb.setTag(R.id.key, fieldInfo.getKey());
		sb.setTag(R.id.type, fieldInfo.getType());
		// The configuration starts from screen density, so the defaults scale with the display.
		Configuration config = Configuration.getDefault(context.getResources()
				.getDisplayMetrics().density);
		config.setThumbMargin(1);
		config.setVelocity(8);
		// The positions in attrs fix the indices read below: 0 is the on background, 1 the thumb,
		// 2 the off background.
		int[] attrs = new int[] { R.attr.oaSlipButtonOnBg, R.attr.oaSlipButtonBarBg,
				R.attr.oaSlipButtonOffBg };
		TypedArray typedArray = context.obtainStyledAttributes(attrs);
		int onBackResId = typedArray.getResourceId(0, 0);
		int thumbResId = typedArray.getResourceId(1, 0);
		int offBackResId = typedArray.getResourceId(2, 0);
		// The resource ids are plain ints already copied out, so the array can be recycled before
		// the drawables are loaded.
		typedArray.recycle();
		// The off drawable is passed first and the on drawable second, matching the order of
		// setBackDrawable's parameters.
		config.setBackDrawable(context.getResources().getDrawable(offBackResId),
				context.getResources().getDrawable(onBackResId));
		config.setThumbDrawable(context.getResources().getDrawable(thumbResId));
		sb.setConfiguration(config);
		TextView tvLabel  = (TextView) parentView.findViewById(R.id.tvLabel);
		tvLabel.setText(fieldInfo.getLabel());
		// Only the exact string "1" starts the switch on; null, "0" or "true" all leave it off.
		sb.setChecked("1".equals(fieldInfo.getValue()));
		sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean checked)
			{
				// Every toggle writes straight back to the FieldInfo, so its value always matches
				// the switch without any text watcher.
				fieldInfo.setValue(checked ? "1" : "0");
			}
		});
		ValidInfo vinfo = fieldInfo.getV_required();
		if (vinfo != null) {
			String errorStr = vinfo.getValue();
			if (!TextUtils.isEmpty(errorStr)) {
				// The check ignores case, so "TRUE" also triggers the toast, and it fires once
				// when the row is built.
				if (Boolean.TRUE.toString().equalsIgnoreCase(errorStr)) {
					Toast.makeText(context, vinfo.getErr(), Toast.LENGTH_LONG).show();
				}
			}
		}
		views.add(parentView);

		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		// Zero means this row has no editable-tips view.
		return 0;
	}
}
