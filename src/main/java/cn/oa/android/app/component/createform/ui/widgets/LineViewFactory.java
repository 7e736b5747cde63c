/*
 * Builds a thin horizontal line with FormUtils.getLineView in the theme's list divider colour,
 * hidden unless the field is quick. A numeric value turns the line into a transparent spacer that
 * many dp tall. Display mode indents it 15dp on each side.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;

import java.util.ArrayList;
import java.util.List;

public class LineViewFactory implements FormWidgetFactory {

    @Override
    public List<View> getViewsFromJson(String stepName,
                                       Context context, FieldInfo fieldInfo,
                                       CommonListener onClickListener) throws Exception {
        List<View> viewList = new ArrayList<View>();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.oaListItemDividerColor, typedValue, true);
        // The attribute resolves to a colour resource id, which is then loaded as the actual
        // colour passed to getLineView.
        View view = FormUtils.getLineView(context, 0, context.getResources().getColor(typedValue.resourceId));
        view.setTag(R.id.is_quick, fieldInfo.getIs_quick());
        view.setTag(R.id.parentKey, fieldInfo.getKey());
        view.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
        // The value is read as a height in dp. For example, "8" gives a full-width spacer
        // ViewUtil.dip2px(context, 8) pixels tall, while a non-numeric value throws
        // NumberFormatException out of the method.
        if (!TextUtils.isEmpty(fieldInfo.getValue())) {
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil
                    .dip2px(context, Float.valueOf(fieldInfo.getValue()))));
            view.setBackgroundResource(R.color.transparent);
        }
        // The margin cast expects LinearLayout.LayoutParams. The branch above sets them when a
        // value is given, and getLineView must supply them otherwise.
        if (!fieldInfo.getIs_edit()) {
            int margin = ViewUtil.dip2px(context, 15);
            ((LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(margin, 0, margin, 0);
        }
        viewList.add(view);
        return viewList;
    }

    @Override
    public int getEditableTipsViewResId() {
        return 0;
    }

}
