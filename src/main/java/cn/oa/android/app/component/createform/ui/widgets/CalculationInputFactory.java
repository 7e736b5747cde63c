/*
 * Builds the view for a calculated numeric field: a CalculateLay given the formula text from the
 * field's item detail and the field key. The layout and its edit text carry key, type and quick
 * tags, numeric input, length validators and the form text watcher. The static validate helper
 * turns the edit text's own validation result into a ValidationStatus.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.CalculateLay;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CalculationInputFactory implements FormWidgetFactory {
    /**
     * On failure the status carries the edit text's error text as its message; otherwise it passes
     * with no message. getError() must be non-null whenever validate() returns false, because
     * toString() is called on it.
     */
    public static ValidationStatus validate(MaterialEditText materialEditText) {
        if (!materialEditText.validate()) {
            return new ValidationStatus(false, materialEditText.getError().toString());
        } else
            return new ValidationStatus(true, null);
    }

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String item, Context context, FieldInfo fieldInfo, CommonListener commonListener) throws Exception {
        String formula = "";
        // Falls back to an empty formula rather than passing a null or empty item detail through.
        if (!TextUtils.isEmpty(fieldInfo.getItem_detail()))
            formula = fieldInfo.getItem_detail();
        CalculateLay calculateLay = new CalculateLay(context, formula, fieldInfo.getKey());
        calculateLay.setTag(R.id.key, fieldInfo.getKey());
        calculateLay.setTag(R.id.type, fieldInfo.getType());
        calculateLay.setTag(R.id.parentKey, fieldInfo.getKey());
        calculateLay.setTag(R.id.is_quick, fieldInfo.getIs_quick());

        List<View> resultList = new ArrayList<View>(1);
        calculateLay.getEtText().setId(ViewUtils.generateViewId());
        calculateLay.getEtText().setTag(R.id.key, fieldInfo.getKey());
        calculateLay.getEtText().setTag(R.id.type, fieldInfo.getType());
        calculateLay.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
        // The default hint is used only for editable fields that have no hint; read-only fields
        // keep their own hint even when it is empty.
        if (TextUtils.isEmpty(fieldInfo.getHint()) && fieldInfo.getIs_edit()) {
            calculateLay.getEtText().setHint("请填写");
        } else
            calculateLay.getEtText().setHint(fieldInfo.getHint());

        calculateLay.getTvLabel().setText(fieldInfo.getLabel());
        // A plain digit input class, with no decimal or sign flag.
        calculateLay.getEtText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Allows a length of 0 to 100 for the typed number.
        FormUtils.addValidators(calculateLay.getEtText(), fieldInfo, 0, 100);
        calculateLay.getEtText().addTextChangedListener(new GenericTextWatcher(item, calculateLay.getEtText()));

        resultList.add(calculateLay);
        return resultList;
    }
}
