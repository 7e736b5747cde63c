/*
 * Builds one MaterialSpinner form field from a FieldInfo. It inflates the layout, copies the hint,
 * key, type and required-rule data onto the view as tags, fills the spinner from the field's value
 * list and preselects the stored value. The static validate reads those same tags back from the
 * view, so the tag ids set here and the ones read there must stay in step.
 */
package cn.oa.android.support.app.formwizard.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.customviews.MaterialSpinner;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.ValidInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SpinnerFactory implements FormWidgetFactory {

    @Override
    public List<View> getViewsFromJson(String jsonString, Context context,
            FieldInfo fieldInfo, CommonListener listener) throws Exception {
        List<View> list = new ArrayList<View>(1);
        MaterialSpinner spinner = (MaterialSpinner) LayoutInflater.from(context)
                .inflate(R.layout.oa_formwizard_item_spinner, null);
        
        if(!TextUtils.isEmpty(fieldInfo.getHint())){
        	spinner.setHint(fieldInfo.getHint());
            spinner.setFloatingLabelText(fieldInfo.getHint());        	
        }
        
        spinner.setId(ViewUtils.generateViewId());

        // The key and type are stored as view tags so that form code can map the widget back to
        // its field without keeping the FieldInfo.
        spinner.setTag(R.id.key, fieldInfo.getKey());
        spinner.setTag(R.id.type, fieldInfo.getType());
        
        ValidInfo validInfo = fieldInfo.getV_required();
        if (validInfo != null) {
            String value = validInfo.getValue();
            // The required tags are set only when the rule value is non-empty. Without these tags,
            // validate always passes.
            if (!TextUtils.isEmpty(value)) {
                spinner.setTag(R.id.v_required, value);
                spinner.setTag(R.id.error, validInfo.getErr());
            }            
        }
        
//      1.设置第一个值默认为hint ，若有相应字段的值时，选中相应的字段。  
//      	      若没有值，至于选中第一个值，即hint            

        String fieldvalue = "";
        if (!TextUtils.isEmpty(fieldInfo.getValue())) {
            fieldvalue = fieldInfo.getValue();
        }
        String[] mDatas = fieldInfo.getValues();
        int position = -1;
        if (mDatas != null) {
            // The loop has no break, so with duplicate entries the last match wins. If nothing
            // matches, position stays -1.
            for (int i = 0; i < mDatas.length; i++) {
                if (fieldvalue.equals(mDatas[i])) {
                    position = i;
                }
            }
        }
        
        if (mDatas != null) {
            spinner.setAdapter(new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_1, mDatas));
            // The index is shifted by one to leave room for the hint slot. For values {"A","B"}
            // with value "B", position is 1 and selection is 2, while no match gives selection 0.
            // When the value list is null, no adapter or listener is set and the spinner is
            // returned empty.
            spinner.setSelection(position + 1, true);
            
            spinner.setOnItemSelectedListener(listener);
        }
        list.add(spinner);
        return list;
    }

    public static ValidationStatus validate(MaterialSpinner spinner) {
        if (spinner.getTag(R.id.v_required) instanceof String
                && spinner.getTag(R.id.error) instanceof String) {
            // Boolean.valueOf returns true only for "true" in any letter case, so any other text
            // makes the field optional.
            Boolean required = Boolean.valueOf((String) spinner
                    .getTag(R.id.v_required));
            if (!required) {
                return new ValidationStatus(true, null);
            } else {
                // Position 0 is the hint slot, so only an index above 0 counts as a real choice.
                if (spinner.getSelectedItemPosition() > 0) {
                    return new ValidationStatus(true, null);
                } else {
                    return new ValidationStatus(false, (String) spinner
                            .getTag(R.id.error));
                }
            }
        }
        return new ValidationStatus(true, null);
    }

    @Override
    public int getEditableTipsViewResId() {
    	
        return 0;
    }
}
