/*
 * Shows a vertical list of selectable flows, one row per CaseFlowInfo.ProcessInfo, under a prompt
 * header. When the list is null or empty it shows a single no-flow notice instead. The constructor
 * builds all rows at once from the list and the default id. A tap on a row updates selectedId and
 * selectedName together and reports them through OnFlowSelectedListener, which the click handler
 * calls without a null check. getDefaultValue turns the current id into a JSON string naming the
 * chosen flow.
 */
package cn.oa.android.app.component.createform.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.CaseFlowInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFlowsLay extends LinearLayout{
	
	private Context context;
	private List<CaseFlowInfo.ProcessInfo> processList;
	/**
	 * Holds the wfversionid of the chosen flow; 0 means nothing was chosen, and the first row is
	 * then treated as selected.
	 */
	long selectedId;
	/**
	 * Starts empty and is filled only by a tap or setSelectedName, never from the default id.
	 */
	String selectedName = "";
	OnFlowSelectedListener flowListener;

	/**
	 * The int default id widens to the long selectedId and is matched against each row's
	 * wfversionid while the rows are built.
	 */
	public SelectFlowsLay(Context context, List<CaseFlowInfo.ProcessInfo> processLists,
                          int defaultFlowId) {
		super(context);
		this.context = context;
		this.processList = processLists;
		this.selectedId = defaultFlowId;
		this.setOrientation(LinearLayout.VERTICAL);
		setUpView();
	}
	
	private void addTipsLay(LinearLayout lay){
		View view = View.inflate(context, R.layout.create_item_title, null);
		TextView tvLabek= (TextView) view.findViewById(R.id.tvLabel);
		tvLabek.setText("请选择一个流程:");
		if(lay != null)
			lay.addView(view);
	}
	
	
	private void setUpView(){
		// The header is added first, so it stays child 0 above every row.
		addTipsLay(this);
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (processList != null && processList.size() > 0) {
			for (int i = 0; i < processList.size(); i++) {
				final CaseFlowInfo.ProcessInfo info = processList.get(i);
				View view = LayoutInflater.from(context).inflate(R.layout.flow_simple_item, null);
				RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.flow_item_layout);
				TextView wl_name = (TextView) view.findViewById(R.id.flow_name);
				TextView wl_des = (TextView) view.findViewById(R.id.flow_des);
				TextView tvGoDetail = (TextView) view.findViewById(R.id.tvGoDetail);
				final RadioButton radioButton = (RadioButton) view.findViewById(R.id.flow_radio);
				// The row's ProcessInfo is stored on its radio button, so the shared click handler
				// can read the id and name back from it.
				radioButton.setTag(info);
				wl_name.setText(info.getName());
				wl_des.setText(TextUtils.isEmpty(info.getRemark()) ? context.getString(R.string.empty_describe) : info.getRemark());

				// A row whose wfversionid equals the default id starts checked; for example,
				// default 7 with ids [3, 7] checks the second row.
				if(info.getWfversionid() == selectedId){
					radioButton.setChecked(true);
				}
				// With no default (0), the first row starts checked instead.
				if(i == 0 && selectedId ==0){
					radioButton.setChecked(true);
				}
				
				OnClickListener clickListener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each row has its own radio button and no RadioGroup links them, so
						// clearing every row first keeps the check on the tapped row alone.
						unCheckAllFlow();
						radioButton.setChecked(true);
						CaseFlowInfo.ProcessInfo tag = (CaseFlowInfo.ProcessInfo) radioButton.getTag();
						selectedId = tag.getWfversionid();
						selectedName = tag.getName();
						flowListener.onFlowSelectedListener(selectedId,selectedName);
					}
				};
				
				// Tapping either the whole row or the radio button runs the same selection.
				layout.setOnClickListener(clickListener);
				radioButton.setOnClickListener(clickListener);
				
				// The detail link opens the flow's detail page and leaves the selection unchanged;
				// it casts the context to Activity.
				tvGoDetail.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UIHelper.pushFlowDetailActivity((Activity) context, info);
					}
				});
				this.addView(view, params);
			}
		}else{
			// For an empty or null list, a text row with the time icon hidden shows the no-flow
			// tip, followed by a divider.
			View view = LayoutInflater.from(context).inflate(R.layout.create_item_content, null);
			view.findViewById(R.id.ivTimeLogo).setVisibility(GONE);
			MaterialTextView etText = (MaterialTextView) view.findViewById(R.id.etText);
			etText.setText(getResources().getString(R.string.tips_no_flow));
			etText.setTextColor(getResources().getColor(R.color.text_3));
			this.addView(view, params);
			this.addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
		}
	}
	
	private void unCheckAllFlow(){
		// Walks the direct children and clears flow_radio only inside children that are
		// RelativeLayouts; any other child, such as the header, is skipped.
		for (int i = 0; i < this.getChildCount(); i++) {
			View childAt = this.getChildAt(i);
			if(childAt instanceof RelativeLayout){
				RadioButton radio = (RadioButton) childAt.findViewById(R.id.flow_radio);
				if(radio != null)
					radio.setChecked(false);
			}
		}
	}

	/**
	 * 默认为第一个的时候
	 * @return 默认值
	 */
	public String getDefaultValue() {
		// Returns an empty string when there are no flows; otherwise returns JSON with flowID and
		// flowName, both as strings.
		if (processList == null || processList.size() == 0) {
			return "";
		}
		else {
			String flowName = "";
			long flowId = 0;
			// With no selection the first flow is reported; for example, ids [3, 7] give flowID
			// "3".
			if(selectedId == 0){
				flowId = processList.get(0).getWfversionid();
				flowName = processList.get(0).getName();
			}else{
				// Otherwise the entry matching selectedId is reported; if none matches, flowID
				// stays "0" and flowName stays empty.
				for (int i = 0; i < processList.size(); i++) {
					if(processList.get(i).getWfversionid() == selectedId){
						flowId = selectedId;
						flowName = processList.get(i).getName();
					}
				}
			}
			Map<String, String> map = new HashMap<>();
			map.put("flowID", String.valueOf(flowId));
			map.put("flowName", String.valueOf(flowName));
			return JSONUtils.toJson(map);
		}
	}

	public long getSelectedId() {
		return selectedId;
	}

	public String getSelectedName(){
		return selectedName;
	}
	/**
	 * The listener is called on every tap with the newly selected id and name.
	 */
	public void setOnFlowSelectedListener(OnFlowSelectedListener callBack){
		this.flowListener = callBack;
	}
	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}

	public void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}
	
	
	public interface OnFlowSelectedListener{
		public void onFlowSelectedListener(long selectedId, String selectedName);
	}

	
}
