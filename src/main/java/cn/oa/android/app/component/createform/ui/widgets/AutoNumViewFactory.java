/*
 * Builds the single view for an auto-numbered form field: an AutoNumLay whose checkbox decides
 * whether the field is filled in and required. Its edit text is tagged with the field key and
 * type, and two text watchers keep the form and the FieldInfo value in step with what is typed.
 * The checked listener shares the FieldInfo and its required-rule object with those watchers, so
 * toggling the box changes both the validators and the stored value.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.AutoNumLay;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.ValidInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoNumViewFactory implements FormWidgetFactory {
    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String item,
                                       Context context, FieldInfo fieldInfo, CommonListener commonListener) throws Exception {
        List<View> resultList = new ArrayList<View>(1);
        AutoNumLay lay = new AutoNumLay(context, fieldInfo);
        // Read once here. The listener below changes this same object and stores it again, so a
        // field with no required rule never gets validators or a stored flag.
        ValidInfo validInfo = fieldInfo.getV_required();
        lay.setId(ViewUtils.generateViewId());
        lay.setTag(R.id.parentKey, fieldInfo.getKey());
        lay.getEtText().setTag(R.id.key, fieldInfo.getKey());
        lay.getEtText().setTag(R.id.type, fieldInfo.getType());
        lay.setCheckedListener(new AutoNumLay.OnAutoNumLayCheckedListener() {
            @Override
            public void onCheckChanged(boolean ischeck, View view) {
                if (validInfo != null) {
                    // Stores "true" or "false" as the rule's value, so the required state follows
                    // the checkbox.
                    validInfo.setValue(String.valueOf(ischeck));
                    fieldInfo.setV_required(validInfo);
                }
                if (ischeck) {
                    if (validInfo != null) {
                        // Allows a text length of 0 to 20 for the number. These validators are
                        // added only when the box is checked.
                        FormUtils.addValidators(lay.getEtText(),
                                fieldInfo, 0, 20);

                    }
                    fieldInfo.setValue(lay.getEtText().getText().toString());
                } else {
                    if (validInfo != null) {
                        lay.getEtText().clearValidators();
                    }
                    // Clearing the text also fires the afterTextChanged watcher below, which
                    // writes the empty string as well; the next line keeps the value empty either
                    // way.
                    lay.getEtText().setText("");
                    fieldInfo.setValue("");
                }
            }
        });
        // The saved value is filled in before the watchers are attached, so restoring it does not
        // pass through them.
        if (!TextUtils.isEmpty(fieldInfo.getValue()))
            lay.getEtText().setText(fieldInfo.getValue());
        lay.getEtText().addTextChangedListener(new GenericTextWatcher(item, lay.getEtText()));
        lay.getEtText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Mirrors every edit into the field value, so the value stays current without a
                // separate read step.
                fieldInfo.setValue(arg0.toString());
            }
        });
        resultList.add(lay);
        return resultList;
    }
}
