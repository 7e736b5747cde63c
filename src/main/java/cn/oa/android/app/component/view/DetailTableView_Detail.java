/*
 * Builds a read-only card for one detail table: a title, a bordered box with up to three numbered
 * rows, an optional row that expands the remaining rows on tap, and rows of sums or averages for
 * the columns that ask for one. Each row is a DetailItem that walks the column list, looks each
 * column's component id up in formMap for its kind and label, and prints that column's value from
 * the row's JSON. The totals loop reads the same columns over every row of values. The cmptIds it
 * fills decide whether the totals block is added or the divider is removed. With no rows the whole
 * card is hidden.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailTableView_Detail extends LinearLayout {
    /**
     * columns 需要显示的字段
     * values 实际表格内容数据，json数组
     * formMap 所有元素的配置，用于获取元素名字与控件类型
     */
    JSONArray columns;
    /**
     * Rows of the table, each a JSON object keyed by component id; DetailItem receives one row as
     * a string.
     */
    private JSONArray values;
    HashMap<String,Object> formMap;
    Context context;
    private String title = "";
    /**
     * Ids of columns that have a non-empty "count" setting and a cmptid, filled by the totals loop
     * in initView and checked right after it.
     */
    private ArrayList<String> cmptIds=new ArrayList<String>();

    /**
     * The whole view tree is built here in one pass, so changing the fields later does not redraw
     * anything.
     */
    public DetailTableView_Detail(Context context,JSONArray columsArray, HashMap<String, Object> formMap,String title,
            JSONArray value) {
        super(context);
        this.context = context;
        this.columns = columsArray;
        this.formMap = formMap;
        this.title = title;
        this.values = value;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        int padding15Px = ViewUtil.dip2px(context, 15);
        int padding18px = ViewUtil.dip2px(context, 18);
        setPadding(padding15Px, padding18px, padding15Px, padding18px);
        //标题
        TextView tvTitle = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTitle.setLayoutParams(params);
        tvTitle.setTextSize(15);
        tvTitle.setTextColor(getResources().getColor(R.color.text_3));
        tvTitle.setText(title);
        addView(tvTitle);
        
        //外层layTable 
        LinearLayout layTable = new LinearLayout(context);
        LinearLayout.LayoutParams padingParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int marginTopPx = ViewUtil.dip2px(context, 9);
        padingParams.setMargins(0, marginTopPx, 0, 0);
        layTable.setLayoutParams(padingParams);
        layTable.setOrientation(LinearLayout.VERTICAL);
        // One pixel of padding keeps the children inside the stroke drawn by the border
        // background.
        layTable.setPadding(1, 1, 1, 1);
        layTable.setBackgroundResource(R.drawable.boreder_shape_stroke_1px);
        addView(layTable);
        //内层根据行数配置列表
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final LinearLayout itemsLayout = new LinearLayout(context);
        itemsLayout.setLayoutParams(layoutParams);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // A null or empty values array skips all building and hides this view (see the else
        // branch).
        if(values!=null&&values.length()>0){
            // At most three rows are shown at first: 5 rows show 3, 2 rows show 2.
            int itemShowCount = 3;
            if(values.length()>itemShowCount){
            	itemShowCount = itemShowCount;
            }else{
            	itemShowCount = values.length();
            }
            for (int i = 0; i < itemShowCount; i++) {
            	try {
					// Row numbers are 1-based, so index 0 shows as 1. A row that fails to parse is
					// logged and skipped, and the other rows are still added.
					DetailItem item = new DetailItem(context,values.getJSONObject(i).toString(),(i+1));
					itemsLayout.addView(item);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
            layTable.addView(itemsLayout);
            //分隔线
            final View divider = ViewUtils.getDivider(context, 0, 0, 0, 0);
            
            //展开所有布局
            if(values.length()>itemShowCount){
            	LayoutInflater mInflater = LayoutInflater.from(context);
            	final View loadAllView = mInflater.inflate(R.layout.detailform_detail_table_count_item, null);
            	loadAllView.setMinimumHeight(ViewUtil.dip2px(context, 44));
            	TextView itemNumberTv = (TextView) loadAllView.findViewById(R.id.tvNumber);
            	// The expand row reuses the count-item layout with an empty number badge and its
            	// own background.
            	itemNumberTv.setText("");
            	itemNumberTv.setBackgroundResource(R.drawable.detail_table_item_number_bg_loadall);
            	TextView tvItemContent = (TextView) loadAllView.findViewById(R.id.tvLabel);
            	tvItemContent.setText(String.format(context.getString(R.string.click_load_all), values.length()));
            	tvItemContent.setTextColor(getResources().getColor(R.color.text_576b95));
            	loadAllView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Adds rows from index 3 onward under the first three, continuing the
						// numbering at 4. It then hides itself and the divider, so it can only run
						// once from the screen.
						for(int i=3;i<values.length();i++){
			            	try {
								DetailItem item = new DetailItem(context,values.getJSONObject(i).toString(),(i+1));
								itemsLayout.addView(item);
							} catch (JSONException e) {
								e.printStackTrace();
							}
			            }
						loadAllView.setVisibility(View.GONE);
						divider.setVisibility(View.GONE);
					}
				});
            	layTable.addView(loadAllView);
            	layTable.addView(divider);
            	
            }
            //合计与平均值container
            LinearLayout layCount = new LinearLayout(context);
            ViewGroup.LayoutParams coutParaParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layCount.setLayoutParams(coutParaParams);
            layCount.setOrientation(LinearLayout.VERTICAL);
            int padding15px = ViewUtil.dip2px(context, 13);
            // Adds 13dp of top and bottom padding around the block of totals.
            layCount.setPadding(0,padding15px,0, padding15px);
            
            String cmptid = null;
            String countWay = null;
            String countName = null;
            int marginPx = ViewUtil.dip2px(context, 4);
            // Each column with a non-empty "count" gets one line in layCount. An exception in any
            // column is caught below and drops only that column's line.
            for(int i=0;i<columns.length();i++){
            	try {
					JSONObject column = columns.getJSONObject(i);
					countWay = JSONUtils.getString(column, "count", null);
					cmptid = JSONUtils.getString(column, "cmptid", null);
					if(!TextUtils.isEmpty(countWay)){
						LayoutInflater mInflater = LayoutInflater.from(context);
						View itemView = mInflater.inflate(R.layout.detailform_detail_table_count_item, null);
						itemView.setPadding(0, marginPx, 0, marginPx);
						TextView itemNumberTv = (TextView) itemView.findViewById(R.id.tvNumber);
						itemNumberTv.setTextSize(11);
						// Only counted columns with a cmptid are recorded; the size of cmptIds
						// decides the final layout step.
						if(!TextUtils.isEmpty(cmptid)){
							cmptIds.add(cmptid);
						}
						// "sum" gets the 合 badge and "avg" the 均 badge. Any other non-empty value
						// still gets a line but keeps the layout's default badge.
						if(countWay.equals("sum")){
							itemNumberTv.setBackgroundResource(R.drawable.detail_table_item_number_bg_count);
							itemNumberTv.setText("合");
						}else if(countWay.equals("avg")){
							itemNumberTv.setBackgroundResource(R.drawable.detail_table_item_number_bg_avg);
							itemNumberTv.setText("均");
						}
						TextView tvItemContent = (TextView) itemView.findViewById(R.id.tvLabel);
						String value = null;
						float valueCount = 0f;
						// Sums this column over all rows, not only the shown ones. Missing or
						// empty values count as 0, and a non-numeric value throws and is caught by
						// the Exception handler. Example: values "2", "", "4" give 6.0.
						for(int j=0;j<values.length();j++){
							value = JSONUtils.getString(values.getJSONObject(j), cmptid, "");
							valueCount += TextUtils.isEmpty(value) ? 0f :Float.valueOf(value);
						}
						if(countWay.equals("avg")){
							// The divisor is the number of rows, empty ones included: 6.0 over 3
							// rows gives 2.0.
							valueCount = valueCount / Float.valueOf(values.length());
						}
						countName = JSONUtils.getString(column, "name", "");
						// Shown as the column name, a colon, and the float as printed by Java,
						// e.g. "金额:6.0".
						tvItemContent.setText(countName + ":"+valueCount);
						layCount.addView(itemView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            
            // When no counted column carried a cmptid, the empty totals block is not added and the
            // divider is dropped. removeView does nothing if the divider was never added.
            if(cmptIds.size() > 0){
            	layTable.addView(layCount);
            }else{
            	layTable.removeView(divider);
            }
            
        }else{
        	setVisibility(View.GONE);
        }
        
    }
    /**
     * 表格内容详情单项，显示一行数据
     * 按照columns中配置的控件逐一添加相应数据，不在formMap配置范围内的数据不显示
     */
    class DetailItem extends LinearLayout {

        /**
         * Inflates the row layout into this view, then fills it. value is one row's JSON text and
         * number is the 1-based row number for the badge.
         */
        public DetailItem(Context context,final String value,int number) {
            super(context);
            LayoutInflater mInflater = LayoutInflater.from(context);
            mInflater.inflate(R.layout.detailform_detail_table_item, this);
            initView(value,number);
        }

        /**
         * For each column whose cmptid is in formMap and whose config has a non-empty cmptname,
         * adds one TextView of "label:value" to itemLay. Other columns are skipped silently.
         */
        private void initView(String value,int number) {
            int textcorlor = getResources().getColor(R.color.text_1);
            TextView tvItemContent = null;
            String itemName = "";
            String itemValue = "";
            String cmptId = null;
            String cmptName = null;
            // Uses the outer view's context for dp conversion and for the new TextViews.
            int marginPx = ViewUtil.dip2px(context, 3);
            JSONObject temp = null;
            TextView itemNumberTv = null;
            final LinearLayout.LayoutParams layoutParams;

            // One LayoutParams instance is shared by every TextView added to this row.
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, marginPx, 0, marginPx);

            for (int i = 0; i < columns.length(); i++) {
                try {
                    cmptId = JSONUtils.getString(columns.getJSONObject(i), "cmptid", null);
                    if (!TextUtils.isEmpty(cmptId) &&
                    		formMap.containsKey(cmptId)) {
                        temp = (JSONObject) formMap.get(cmptId);
                        cmptName = JSONUtils.getString(temp, "cmptname", null);
                        if (TextUtils.isEmpty(cmptName)) {
                            continue;
                        }

                        // 序号
                        itemNumberTv = (TextView) findViewById(R.id.tvNumber);
                        itemNumberTv.setText(number+"");

                        LinearLayout itemLay = (LinearLayout) findViewById(R.id.itemLay);
                        tvItemContent = new TextView(context);
                        tvItemContent.setTextColor(textcorlor);
                        tvItemContent.setTextSize(15);
                        tvItemContent.setLayoutParams(layoutParams);
                        itemName = JSONUtils.getString(temp, "name", "");
                        // A colon is appended only when a label exists, so an unlabelled value is
                        // shown bare.
                        itemName = TextUtils.isEmpty(itemName) ? "" : itemName + ":";
                        StringBuilder builder = new StringBuilder();
                        builder.append(itemName);

                        // Category values are a JSON array string of objects with a "name". Up to
                        // three names are joined, then a count is appended: five items A to E give
                        // "A、B、C等5项".
                        if (cmptName.equals("category")) {
                            itemValue = JSONUtils.getString(value,cmptId, null);
                            if(!TextUtils.isEmpty(itemValue)){
	                            JSONArray itemValues = new JSONArray(itemValue);
	                            if (!TextUtils.isEmpty(itemValue) && itemValues.length()>0) {
	                                int showCount = 0;
	                                if(itemValues.length() > 3){
	                                	showCount = 3;
	                                }else{
	                                	showCount = itemValues.length();
	                                }
	                                for (int j = 0; j < showCount; j++) {
	                                    appendClassifyText(builder,itemValues.getJSONObject(j),showCount,j);
	                                }
	                                if(itemValues.length() > 3){
	                                	builder.append("等");
	                                	builder.append(itemValues.length());
	                                	builder.append("项");
	                                }
	                            }
                            }
                        } else {
                        	// Non-category values are passed through Html.fromHtml, so HTML markup
                        	// in the stored value is rendered as styled text rather than shown
                        	// raw.
                        	String itemValueTemp = TextUtils.isEmpty(value)?"": JSONUtils.getString(value, cmptId, "");
                            builder.append(Html.fromHtml(itemValueTemp));
                        }
                        tvItemContent.setText(builder);
                        itemLay.addView(tvItemContent);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Appends the object's name and a 、 separator unless it is the last shown entry: with
         * length 3, indices 0 and 1 get a separator and index 2 does not.
         */
        private void appendClassifyText(StringBuilder builder, JSONObject object,int length,int index) {
            builder.append(JSONUtils.getString(object, "name", ""));
            if(index < length -1){
            	builder.append("、");
            }
        }
    }

}
