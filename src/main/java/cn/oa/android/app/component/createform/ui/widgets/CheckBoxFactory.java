/*
 * Builds a labelled list of option rows for a choice field, using single choice by default. The
 * saved value is parsed into selected ids, and each option becomes a tappable row with a checkbox.
 * A click updates the shared selection, writes it back to the field value as a comma-joined string
 * and re-syncs every checkbox. The selection and the checkbox list belong to the factory instance,
 * and the click listeners use them after this method returns.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.OptionInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckBoxFactory implements FormWidgetFactory {
    /**
     * 1 means single choice; any other value switches the rows to the multiple-choice checkbox and
     * to toggle behaviour. This class only reads it.
     */
    int selectMode = 1;
    /**
     * Every checkbox built by this instance; all of them are re-synced after each click.
     */
    List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    /**
     * Option keys currently selected; this list is also the source of the stored field value.
     */
    List<String> selectedKeys = new ArrayList<String>();

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String item, Context context, final FieldInfo fieldInfo, CommonListener commonListener) throws Exception {
        List<View> resultList = new ArrayList<View>(1);
        final List<OptionInfo> options = fieldInfo.getOptions();
        LinearLayout allLay = new LinearLayout(context);
        allLay.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        allLay.setOrientation(LinearLayout.VERTICAL);
        // The container's key tag gets a _parent suffix, so it differs from the field key it
        // carries as parentKey.
        allLay.setTag(R.id.key, fieldInfo.getKey() + "_parent");
        allLay.setTag(R.id.parentKey, fieldInfo.getKey());
        allLay.setTag(R.id.is_quick, fieldInfo.getIs_quick());
        allLay.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View titleView = inflater.inflate(R.layout.createform_item_select, null);
        TextView tvNes = (TextView) titleView.findViewById(R.id.tvNecessary);
        tvNes.setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);
        TextView tvLabel = (TextView) titleView.findViewById(R.id.tvLabel);
        tvLabel.setText(fieldInfo.getLabel());
        // The select row serves only as a title here: its value text and time icon are hidden, and
        // it does not respond to clicks.
        titleView.findViewById(R.id.etText).setVisibility(View.GONE);
        titleView.findViewById(R.id.ivTimeLogo).setVisibility(View.GONE);
        titleView.setClickable(false);
        allLay.addView(titleView);

        View divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundResource(R.color.divider_color);
        allLay.addView(divider);

        List<HashMap<String, Object>> originalCopyList;
        if (!StringUtil.isEmpty(fieldInfo.getValue())) {
            // Each parsed entry adds its id, or its objid when id is absent; an entry with neither
            // adds null.
            originalCopyList = cn.oa.android.support.app.util.StringUtil.parserArgs(fieldInfo.getValue());
            for (int i = 0; i < originalCopyList.size(); i++) {
                String id = (String) originalCopyList.get(i).get("id");
                id = id == null ? (String) originalCopyList.get(i).get("objid") : id;
                selectedKeys.add(id);
            }

        }


        for (OptionInfo optionInfo : options) {
            inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.dataselection_item, null);
            // Only the checkbox that matches the mode is used and shown; the other one is hidden.
            int cbId = selectMode == 1 ? R.id.checkBoxSingle : R.id.checkBoxMultiple;
            final CheckBox cb = (CheckBox) view.findViewById(cbId);
            view.findViewById(R.id.checkBoxSingle).setVisibility(selectMode == 1 ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.checkBoxMultiple).setVisibility(selectMode == 1 ? View.GONE : View.VISIBLE);
            // The initial checked state comes from the saved ids, matched against the option key.
            cb.setChecked(selectedKeys.contains(optionInfo.getKey()));
            cb.setTag(optionInfo.getKey());
            checkBoxes.add(cb);
            view.setTag(optionInfo.getKey());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single mode, clicking the row that is already selected keeps it selected;
                    // in multiple mode, the click toggles it off.
                    if (selectedKeys.contains((String) view.getTag())) {
                        if (selectMode != 1)
                            selectedKeys.remove((String) view.getTag());
                    } else {
                        // Example: in single mode with [a] selected, clicking b gives [b] and the
                        // value "b"; in multiple mode with [a], clicking b gives [a, b] and the
                        // value "a,b".
                        if (selectMode == 1) {
                            selectedKeys.clear();
                            selectedKeys.add((String) view.getTag());
                        } else
                            selectedKeys.add((String) view.getTag());
                    }
                    fieldInfo.setValue(cn.oa.android.support.app.util.StringUtil.join(selectedKeys, ','));
                    // Re-checks all rows from the selection, so a change in single mode also
                    // unticks the previously selected row.
                    for (CheckBox box : checkBoxes)
                        box.setChecked(selectedKeys.contains(box.getTag()));
                }
            });
            view.findViewById(R.id.layNormal).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layNormal).findViewById(R.id.ivRightArrow).setVisibility(View.GONE);
            view.findViewById(R.id.layNormal).findViewById(R.id.checkBoxLay).setVisibility(View.VISIBLE);
            TextView tv = (TextView) view.findViewById(R.id.layNormal).findViewById(R.id.tvName);
            tv.setText(optionInfo.getValue());
            allLay.addView(view);
            // A divider follows every row, including the last one.
            allLay.addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
        }
        resultList.add(allLay);
        return resultList;
    }
}
