package cn.oa.android.app.component.detailform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class ReadStatesTitleViewFactory extends FormDetailWidgetFactoryBase {
	
	@SuppressLint("NewApi")
	@Override
	public List<View> getViewsFromJson(String tabName, Context context, FieldInfo info, CommonListener mListener) throws Exception {
		List<View> list = new ArrayList<View>();
		View viewLayout = View.inflate(context, R.layout.read_states_title_layout, null);
		TextView mTvLabel = (TextView) viewLayout.findViewById(R.id.tvLabel);
		TextView mTvRemindThem = (TextView) viewLayout.findViewById(R.id.tvRemindThem);
		mTvLabel.setText(info.getLabel());
		mTvRemindThem.setText(info.getValue());
		mTvRemindThem.setTag(R.id.key, info.getKey());
		mTvRemindThem.setTag(R.id.type, info.getType());
		mTvRemindThem.setOnClickListener(mListener);
		//控制显隐
		if(info.getIs_quick()){
			viewLayout.setVisibility(View.VISIBLE);
		}else{
			viewLayout.setVisibility(View.GONE);
		}
		
		if("hide".equals(info.getValue())){
			viewLayout.setVisibility(View.GONE);
		}
		
		list.add(viewLayout);
		return list;
	}
}
