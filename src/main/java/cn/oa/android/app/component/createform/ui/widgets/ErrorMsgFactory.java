/*
 * Returns a single row that shows the field's trimmed item_detail as an error message. The row has
 * no key tags or click handling.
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

public class ErrorMsgFactory implements FormWidgetFactory {

    @Override
    public List<View> getViewsFromJson(String stepName,
                                       Context context, FieldInfo fieldInfo,
                                       CommonListener onClickListener) throws Exception {
        List<View> viewList = new ArrayList<View>();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // item_detail must be non-null, because trim is called on it directly. A null makes
        // getViewsFromJson throw.
        View contentView = layoutInflater.inflate(R.layout.createform_item_errormsg, null);
        ((TextView) contentView.findViewById(R.id.tvErrorMsg)).setText(fieldInfo.getItem_detail().trim());
        viewList.add(contentView);
        return viewList;
    }

    @Override
    public int getEditableTipsViewResId() {
        // Android resource ids are non-zero, so 0 names no editable tips view for this row.
        return 0;
    }
}
