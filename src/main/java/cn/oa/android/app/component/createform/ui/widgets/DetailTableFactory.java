/*
 * Builds a detail table for one form field from the JSON in its item_detail: the columns array,
 * detailtable_formid and a component_format string. In edit mode it returns a DetailTableView and
 * keeps the field's value in step with it through add, change and remove callbacks. That value is
 * a JSON array with one object per row, keyed by each column's cmptid. Otherwise it returns a
 * read-only DetailTableView_Detail. Without a component_format the returned list is empty and
 * nothing is shown.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.DetailTableView;
import cn.oa.android.app.component.view.DetailTableView_Detail;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailTableFactory implements FormWidgetFactory {
    @Override
    public List<View> getViewsFromJson(
            String stepName, Context context, final FieldInfo field,
            CommonListener onClickListener) throws Exception {
        List<View> viewList = new ArrayList<View>();
        // The column ids collected here fill the blank row objects created when the field starts
        // with no value.
        ArrayList<String> keys = new ArrayList<String>();

        final String item_detail = field.getItem_detail();
        // Missing columns give null, which leaves keys empty and is still passed to both table
        // views unchanged.
        JSONArray column = JSONUtils.getJSONArray(item_detail, "columns", null);
        final String formId = JSONUtils.getString(item_detail, "detailtable_formid", null);
        String component_format_str = JSONUtils.getString(item_detail, "component_format", "");


        if (column != null && column.length() > 0) {
            for (int k = 0; k < column.length(); k++) {
                String key = JSONUtils.getString(column.getJSONObject(k), "cmptid", null);
                // Columns without a cmptid are skipped, so they get no entry in the seeded rows.
                if (!TextUtils.isEmpty(key)) {
                    keys.add(key);
                }
            }
        }
        if (!TextUtils.isEmpty(component_format_str)) {
            HashMap<String, Object> component_format = StringUtil.parserArg(component_format_str);
            JSONArray valueArray = null;
            if (!TextUtils.isEmpty(field.getValue())) {
                // A non-empty value must parse as a JSON array. Otherwise the exception leaves the
                // method and no view is built.
                valueArray = new JSONArray(field.getValue());
            }
            if (field.getIs_edit()) {
                final DetailTableView detailTableView = new DetailTableView(context, column, component_format, field.getLabel(), formId, field.getKey(), valueArray);
                detailTableView.setTag(R.id.is_quick, field.getIs_quick());
                detailTableView.setTag(R.id.parentKey, field.getKey());
                detailTableView.setTag(R.id.key, field.getKey());
                detailTableView.setId(ViewUtils.generateViewId());
                LinearLayout layout = detailTableView.getContentLay();
                // The content layout's child count after construction is taken as the number of
                // rows the view starts with.
                int lineNumber = layout.getChildCount();
                // Seeding runs only when the field has no stored value but the view already shows
                // rows. For example, two rows with columns a and b make the value
                // [{"a":"","b":""},{"a":"","b":""}], so later onDataChange calls find an object at
                // each index.
                if (TextUtils.isEmpty(field.getValue()) && lineNumber > 0) {
                    JSONArray resultArray = new JSONArray();
                    for (int i = 0; i < lineNumber; i++) {
                        JSONObject valueJson = new JSONObject();
                        for (String key : keys) {
                            valueJson.put(key, "");
                        }
                        resultArray.put(valueJson);
                    }
                    field.setValue(resultArray.toString());
                }
                // The callbacks write into the shared FieldInfo captured as field. Each one parses
                // the stored string, changes the array and stores it back as a string; on any
                // exception it prints the trace and drops the edit.
                detailTableView.setOnDataChangerListener(new DetailTableView.OnDataChangerListener() {

                    @Override
                    public void onAdd(List<String> linekeys) {
                        try {
                            // A new row is keyed by the keys the view passes in, not by the column
                            // ids collected above. An empty value starts a fresh array.
                            JSONArray jsonArray = TextUtils.isEmpty(field.getValue()) ? new JSONArray() : new JSONArray(field.getValue());
                            JSONObject jsonObject = new JSONObject();
                            for (String key : linekeys) {
                                jsonObject.put(key, "");
                            }
                            jsonArray.put(jsonObject);
                            field.setValue(jsonArray.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDataChange(int poi, String key, String newContent) {
                        try {
                            JSONArray valueArray = new JSONArray(field.getValue());
                            // An index outside the stored rows is ignored. This happens, for
                            // example, when the value was never seeded for rows the view shows.
                            if (poi < 0 || poi > valueArray.length() - 1) return;
                            JSONObject valueJson = valueArray.getJSONObject(poi);
                            valueJson.put(key, newContent);
                            // valueJson is the array's own element, so this put only re-stores it.
                            // The write that matters is setValue on the next line.
                            valueArray.put(poi, valueJson);
                            field.setValue(valueArray.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onRemove(int poi) {
                        try {
                            JSONArray valueArray = new JSONArray(field.getValue());
                            // The array returned by the app's own JSONUtils.remove is what gets
                            // stored as the new value.
                            valueArray = cn.oa.android.app.component.util.JSONUtils.remove(valueArray, poi);
                            field.setValue(valueArray.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The edit table has the same is_quick, parentKey and key tags and generated id as
                // the other field rows built by these factories.
                viewList.add(detailTableView);
            } else {
                // The read-only table gets no form id, no key and no listener, so display mode
                // never changes the field value.
                DetailTableView_Detail detailTableView_Detail = new DetailTableView_Detail(context, column, component_format, field.getLabel(), valueArray);
                detailTableView_Detail.setTag(R.id.is_quick, field.getIs_quick());
                detailTableView_Detail.setTag(R.id.parentKey, field.getKey());
                detailTableView_Detail.setTag(R.id.key, field.getKey());
                detailTableView_Detail.setId(ViewUtils.generateViewId());
                viewList.add(detailTableView_Detail);
            }
        }
        return viewList;
    }

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }


}
