/*
 * Builds a numeric input row through NumberInputLay and returns it as the only element of a list.
 * In edit mode the stored value is read as CasesFormItemInfo JSON and its setdata is placed in the
 * input; if parsing throws, the raw string is used instead. In read-only mode the raw value is
 * shown and the input is disabled. A text watcher reports the initial text and every later edit to
 * the shared CommonListener.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.NumberInputLay;
import cn.oa.android.app.component.process.types.CasesFormItemInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NumberInputFactory implements FormWidgetFactory {

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    /**
     * Builds a numeric input row. The layout built first may be replaced when the field has a
     * value; tags and visibility go on the layout that is returned.
     */
    @Override
    public List<View> getViewsFromJson(String step, Context context, FieldInfo form, CommonListener commonListener)
            throws Exception {
        // Starts empty, so an editable field with no stored value shows a blank input.
        CasesFormItemInfo info = new CasesFormItemInfo();

        // This first layout is kept only when the value is empty. Any non-empty value replaces it
        // below, so every tag and setting further down goes on the final layout.
        NumberInputLay valueLay = new NumberInputLay(context, form.getLabel(), form.getValue(), form.getItem_detail(),
                form.getIs_edit());

        if (!TextUtils.isEmpty(form.getValue())) {
            if (form.getIs_edit()) {
                // 值无法解析时（如输入框自己写入的数字）按原值显示
                try {
                    // When parsing throws, the raw string becomes setdata. A plain value such as
                    // "12.5" is therefore still shown.
                    info = JSONUtils.fromJson(form.getValue(), CasesFormItemInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    info.setSetdata(form.getValue());
                } finally {
                    // The layout is rebuilt in finally so that it gets setdata whether the JSON
                    // parsed or the raw-value fallback was taken.
                    valueLay = new NumberInputLay(context, form.getLabel(), info.getSetdata(), form.getItem_detail(), form.getIs_edit());
                }
            } else {
                // Read-only rows show the stored value unparsed, JSON or not.
                valueLay = new NumberInputLay(context, form.getLabel(), form.getValue(), form.getItem_detail(), form
                        .getIs_edit());
            }
        }

        valueLay.setTag(R.id.parentKey, form.getKey());
        valueLay.setTag(R.id.is_quick, form.getIs_quick());
        valueLay.setVisibility(form.getIs_quick() ? View.VISIBLE : View.GONE);
        TextView tvNecessary = (TextView) valueLay.findViewById(R.id.tvNecessary);
        // The null check allows a NumberInputLay that has no required marker.
        if (tvNecessary != null)
            tvNecessary.setVisibility(form.getV_required() == null ? View.GONE : View.VISIBLE);

        List<View> earrViews = new ArrayList<View>(1);

        valueLay.getEtText().setId(ViewUtils.generateViewId());
        valueLay.getEtText().setTag(R.id.key, form.getKey());
        valueLay.getEtText().setTag(R.id.type, form.getType());
        // The default hint applies only to editable rows. A read-only row shows the form hint,
        // which may be empty.
        if (TextUtils.isEmpty(form.getHint()) && form.getIs_edit())
            valueLay.getEtText().setHint("请填写");
        else
            valueLay.getEtText().setHint(form.getHint());

        //设置存入值
        if (form.getIs_edit()) {
            // Digits with a decimal point are accepted; the number-class input type alone would
            // allow integers only.
            valueLay.getEtText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            valueLay.getTvLabel().setText(StringUtil.isEmpty(form.getLabel()) ? "" : form.getLabel());
            // Only edit mode writes setdata here. Read-only text comes from the value passed to
            // the NumberInputLay constructor.
            valueLay.getEtText().setText(StringUtil.isEmpty(info.getSetdata()) ? "" : info.getSetdata());
            FormUtils.addValidators(valueLay.getEtText(), form, 1, 100);
        } else {
            // Read-only inputs are disabled, yet they still get the watcher below.
            valueLay.getEtText().setEnabled(false);
        }

        // Constructing the watcher notifies the listener once right away, before any edit.
        valueLay.getEtText().addTextChangedListener(new onTextChangeWatcher(step, valueLay.getEtText(), commonListener));
        earrViews.add(valueLay);
        return earrViews;
    }

    /**
     * Runs GenericTextWatcher's own handling first, then hands the edited view to the listener so
     * the listener can read the new text.
     */
    class onTextChangeWatcher extends GenericTextWatcher {
        private CommonListener listener;
        private View targetView;

        public onTextChangeWatcher(String step, View currentView, CommonListener listener) {
            super(step, currentView);
            this.targetView = currentView;
            this.listener = listener;
            // This immediate call lets the listener see the input's starting text when the row is
            // built, not only after the first edit.
            listener.onTextChanged((TextView) currentView);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            listener.onTextChanged((TextView) targetView);
        }

    }
}
