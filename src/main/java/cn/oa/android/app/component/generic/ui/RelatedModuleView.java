/*
 * A compound view for one related form: it inflates related_circular_module into itself, shows the
 * form's name and reports taps on the module area to a listener, passing back the same formData.
 * All setup runs from the constructor through initLayout, and the listener may be attached later
 * with setListener.
 */
package cn.oa.android.app.component.generic.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.generic.types.CrmLayoutInfo;

public class RelatedModuleView extends RelativeLayout {
	
	private TextView countText, nameText;
	private RelativeLayout moduleLayout;
	private OnModuleClickListener clickListener;
	/**
	 * Zero keeps the layout's own background on countText; any non-zero resource id replaces it.
	 */
	private int bgResourceId = 0; 
	private Context context;
	private CrmLayoutInfo.DetailData.Related.RelatedFormData formData;
	
	public RelatedModuleView(Context context, CrmLayoutInfo.DetailData.Related.RelatedFormData formData) {
		this(context, formData, 0);
	}
	
	public RelatedModuleView(Context context, CrmLayoutInfo.DetailData.Related.RelatedFormData formData, int cicleBgResourceId) {
		super(context);
		this.context = context;
		this.formData = formData;
		this.bgResourceId = cicleBgResourceId;
		initLayout();
	}
	
	private void initData() {
		nameText.setText(formData.getName());
		moduleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when a tap happens, so setListener can be called any time
				// after construction; taps before that are ignored.
				if(clickListener != null) {
					clickListener.onModuleClick(formData);
				}
			}
		});
	}

	private void initLayout() {
		LayoutInflater.from(context).inflate(R.layout.related_circular_module, this);
		countText = (TextView) findViewById(R.id.tvNums);
		nameText = (TextView) findViewById(R.id.tvName);
		moduleLayout = (RelativeLayout) findViewById(R.id.layModule);
		// initData must follow the findViewById calls because it uses nameText and moduleLayout.
		initData();
		
		if(bgResourceId != 0) {
			countText.setBackgroundResource(bgResourceId);
		}
	}
	
	public void setListener(OnModuleClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public interface OnModuleClickListener{
		public void onModuleClick(CrmLayoutInfo.DetailData.Related.RelatedFormData formData);
	}
}
