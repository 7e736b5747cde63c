/*
 * Builds a form row with an on/off switch and returns it as a one-element list. The switch label
 * comes from the "label" entry of the item detail JSON or, if that is empty, from the field label.
 * The issimplify flag decides whether the field label also shows beside it. The initial checked
 * state is read from the numeric field value, and changes go to the shared CommonListener, which
 * tells fields apart by the key and type tags.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 开关
 */
public class OaSwitchFactory implements FormWidgetFactory {

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String step, Context context, FieldInfo form, CommonListener commonListener)
            throws Exception {
        List<View> earrViews = new ArrayList<View>(1);

        View view = LayoutInflater.from(context).inflate(R.layout.createform_item_switchbutton, null);
        view.setTag(R.id.parentKey, form.getKey());
        view.setTag(R.id.is_quick, form.getIs_quick());
        view.setVisibility(form.getIs_quick() ? View.VISIBLE : View.GONE);

        TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        // Missing entries fall back to "" and 0, so a detail with neither entry takes the first
        // branch below.
        String switchButtonValue = JSONUtils.getString(form.getItem_detail(), "label", "");
        int isSimplify = JSONUtils.getInt(form.getItem_detail(), "issimplify", 0);
        if (TextUtils.isEmpty(switchButtonValue)) {
            // With no switch label, the field label moves to the content text and tvLabel keeps
            // its inflated text.
            tvContent.setText(form.getLabel());
        } else {
            // For example, a label "Notify" with issimplify 0 shows a blank tvLabel and "Notify"
            // beside the switch. With issimplify 1, the field label also appears.
            tvLabel.setText(isSimplify == 1 ? form.getLabel() : "");
            tvContent.setText(switchButtonValue);
        }

        SwitchButton sb = (SwitchButton) view.findViewById(R.id.sb);
        sb.setOnCheckedChangeListener(commonListener);
        sb.setTag(R.id.key, form.getKey());
        sb.setTag(R.id.type, form.getType());
        // Any value that getInt turns into 0, including its default 0, leaves the switch off. For
        // example, "1" or "2" turns it on.
        sb.setChecked(StringUtil.getInt(form.getValue(), 0) == 0 ? false : true);

        earrViews.add(view);
        return earrViews;
    }

}
