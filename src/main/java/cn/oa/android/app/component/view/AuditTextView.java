/*
 * Shows a list of review entries, each row giving a user's name and a status line colored by its
 * status code. Construction inflates the layout into this view and binds an adapter to the items
 * group. setData later appends entries to that same group and asks the adapter to redraw.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.CheckInfo;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;

import java.util.ArrayList;

/**
 * 审核列表
 */
public class AuditTextView extends LinearLayout {
	/**
	 * Backing list shared with the adapter. It only receives CheckInfo objects through setData,
	 * and the cast in convert relies on that.
	 */
	private Group<BaseInfo> items;
	private MyListAdapter adapter;

	
	public AuditTextView(Context context) {
		this(context, null);
	}
	
	@SuppressLint("NewApi")
	public AuditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}


	public AuditTextView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	private void initView(final Context context) {
		items = new Group<BaseInfo>();
		View view = LayoutInflater.from(context).inflate(R.layout.detailfrom_item_audit, this,true);
		final NestListView lvAudotText = (NestListView) view.findViewById(R.id.lvAudotText);
		
		adapter = new  MyListAdapter(context, R.layout.audit_textview_item,items,R.color.transparent){

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				CheckInfo checkInfo = (CheckInfo) item;
				TextView tvName = (TextView) helper.getView(R.id.tvName);
				TextView tvValue = (TextView) helper.getView(R.id.tvValue);
				tvName.setText(checkInfo.getUsername());
				// Shows the status name alone when the opinion is empty, and otherwise "name :
				// opinion"; for example, status S with opinion O shows "S : O".
				tvValue
				.setText(StringUtil.isEmpty(checkInfo.getOpinion()) ? checkInfo.getOpstate_name()
						: checkInfo.getOpstate_name() + " : "+ checkInfo.getOpinion());
				// Two literal status codes get their own colors and every other code falls back to
				// the normal text color. Each branch sets both views, so a row view that is reused
				// never keeps an earlier item's color.
				if ("10004046".equals(checkInfo.getOpstate())) {
					tvName.setTextColor(context.getResources().getColor(R.color.main_1));
					tvValue.setTextColor(context.getResources().getColor(R.color.main_1));
				}else if("10004045".equals(checkInfo.getOpstate())){
					tvName.setTextColor(context.getResources().getColor(R.color.main_2));
					tvValue.setTextColor(context.getResources().getColor(R.color.main_2));
					
				}else{
					tvName.setTextColor(context.getResources().getColor(R.color.text_1));
					tvValue.setTextColor(context.getResources().getColor(R.color.text_1));
				}
				
			}
			
		} ;
		lvAudotText.setAdapter(adapter);
	}

	/**
	 * 填充数据
	 */
	public void setData(ArrayList<CheckInfo> auditList){
		// Appends rather than replaces, so calling this twice with the same list shows every entry
		// twice.
		items.addAll(auditList);
		adapter.notifyDataSetChanged();
	}
	
	

}
