/*
 * Builds one tappable text row that shows the field's value and passes taps to the shared
 * CommonListener. The key and type tags identify the field to that listener. A starting is_expland
 * state of 0 is stored for whatever handles the tap.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class ExpandViewFactory implements FormWidgetFactory {

    @Override
    public List<View> getViewsFromJson(String stepName,
                                       Context context, FieldInfo fieldInfo,
                                       CommonListener onClickListener) throws Exception {
        List<View> viewList = new ArrayList<View>();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.createform_item_expand, null);
        TextView expandTv = (TextView) contentView.findViewById(R.id.tvText);
        expandTv.setTag(R.id.key, fieldInfo.getKey());
        expandTv.setTag(R.id.type, fieldInfo.getType());
        // Every new row starts at 0, and this factory never changes the value.
        expandTv.setTag(R.id.is_expland, 0);
        expandTv.setText(fieldInfo.getValue());
        expandTv.setOnClickListener(onClickListener);
        viewList.add(contentView);
        return viewList;
    }

    @Override
    public int getEditableTipsViewResId() {
        // Returns 0, a value no resource id takes, so no editable tips view is named.
        return 0;
    }

}
