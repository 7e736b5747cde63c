/*
 * Builds the approval-history section of a detail form as one vertical LinearLayout. The layout
 * holds a title row with the field label, then one ApprovalItemView for each entry in the field
 * value's list array, and, when the value's total is above 3, a tappable row that opens the full
 * approval detail. The case detail, flow content, object id and rule type label are parsed once
 * from the field's item detail JSON, and every item view shares the same parsed objects. The
 * method always returns a one-element list holding the container, even when there are no entries.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.process.types.ApprovalInfo;
import cn.oa.android.app.component.process.types.CaseDetailInfo;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.view.ApprovalItemView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveViewFactory extends FormDetailWidgetFactoryBase {
    @Override
    public List<View> getViewsFromJson( final String stepName, final Context context, final FieldInfo field, CommonListener listener) throws Exception {
        // These four stay null or zero when item detail is empty or a key is absent.
        // caseDetailInfo, flowContent and objid go as they are to every ApprovalItemView, and
        // rule_type only reaches the view-more click handler.
        CaseDetailInfo caseDetailInfo = null;

        FlowContent flowContent = null;

        long objid = 0 ;

        String rule_type = null;

        if (!TextUtils.isEmpty(field.getItem_detail())) {
            String detailinfo = JSONUtils.getString(field.getItem_detail(), "detailinfo", "");
            if (!TextUtils.isEmpty(detailinfo)) {
                caseDetailInfo = JSONUtils.fromJson(detailinfo, CaseDetailInfo.class);
            }

            String flowcontent = JSONUtils.getString(field.getItem_detail(), "flowcontent", "");
            if (!TextUtils.isEmpty(flowcontent)) {
                flowContent = JSONUtils.fromJson(flowcontent, FlowContent.class);
            }

            objid = JSONUtils.getLong(field.getItem_detail(), "objid", 0);

            // The rule type is nested: itemdetail is itself a JSON string whose ruletype object
            // carries a label, and only that label is kept.
            String item_detail = JSONUtils.getString(field.getItem_detail() , "itemdetail", "");
            if (!TextUtils.isEmpty(item_detail)) {

                JSONObject jsonObject = JSONUtils.getJSONObject(item_detail,"ruletype",null);
                if (jsonObject != null) {
                    rule_type = JSONUtils.getString(jsonObject,"label","");
                }
            }
        }

        List<View> views = new ArrayList<View>();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);


        TextView textView = new TextView(context);
        textView.setText(field.getLabel());
        textView.setTextColor(context.getResources().getColor(R.color.text_3));
        textView.setTextSize(15);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(ViewUtil.dip2px(context,15),ViewUtil.dip2px(context,15), 0, 0);

        linearLayout.addView(textView);

        String value = field.getValue();

        // Only the list array is read here; a missing or empty array leaves just the title row in
        // the container.
        JSONArray jsonArray = JSONUtils.getJSONArray(value , "list", null);

        if (jsonArray != null && jsonArray.length() > 0) {

            List<ApprovalInfo>  list = JSONUtils.fromJson(jsonArray.toString(),
                    new TypeToken<ArrayList<ApprovalInfo>>() {}.getType());

            // i counts the items already added, so it equals list.size() only on the last item;
            // with 3 entries, the first two get a visible bottom divider and the third takes the
            // else branch.
            int i = 0;

            for (final ApprovalInfo approvalInfo : list) {

                final LinearLayout view = new ApprovalItemView(
                        context, approvalInfo, caseDetailInfo,
                        flowContent, objid);

                view.setId(ViewUtils.generateViewId());

                linearLayout.addView(view);

                i++;

                if (i != list.size()) {
                    view.findViewById(R.id.bottomDivider).setVisibility(View.VISIBLE);
                } else {

                    // total is read from the same value as list and can be larger than the number
                    // of entries shown. Above 3, the last item keeps its divider and a view-more
                    // row follows it; at 3 or below, the last divider is hidden so the section
                    // ends without a line.
                    int total = JSONUtils.getInt(field.getValue() , "total", 0);
                    if (total > 3 ) {
                        view.findViewById(R.id.bottomDivider).setVisibility(View.VISIBLE);
                        TextView tv = new TextView(context);
                        tv.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                ViewUtil.dip2px(context,50)));
                        tv.setText("\u67e5\u770b\u66f4\u591a");
                        tv.setTextSize(15);
                        tv.setBackgroundResource(R.color.transparent);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(context.getResources().getColor(R.color.main_3));

                        // Copied into a final local so the anonymous listener can capture it.
                        final String ruleLabel = rule_type;

                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // approvalInfo is the last entry of the list here, so its case id
                                // picks the case to open; the cast requires context to be an
                                // Activity.
                                UIHelper.goApprovalDetail((Activity) context,approvalInfo.getCaseid(),ruleLabel);
                            }
                        });

                        linearLayout.addView(tv);

                    }else {
                        view.findViewById(R.id.bottomDivider).setVisibility(View.GONE);
                    }
                }

            }
        }

        views.add(linearLayout);

        return views;

    }
}
