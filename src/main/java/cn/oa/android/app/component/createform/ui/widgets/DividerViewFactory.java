/*
 * Builds a section divider row that uses the field's label as its title, but only for quick fields
 * whose value is empty. In any other case the returned list is empty. In edit mode the row either
 * switches to the visit_time layout or tints the title with the theme's skin_1 colour. Display
 * mode hides both divider lines.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class DividerViewFactory implements FormWidgetFactory {
    /**
     * When item_detail's style_type equals this value, the edit layout switches to a centred title
     * with no divider line.
     */
    private static final String visitTimeStyle = "visit_time";

    @SuppressLint("NewApi")
    @Override
    public List<View> getViewsFromJson(String stepName, Context context,
                                       FieldInfo fieldInfo, CommonListener onClickListener) throws Exception {
        List<View> viewList = new ArrayList<View>();
        if (!fieldInfo.getIs_quick()) return viewList;//区域分隔符只看快捷字段。
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.createform_item_divider, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tvContent);

        if (fieldInfo.getIs_edit()) {//编辑模式
            if (JSONUtils.getString(fieldInfo.getItem_detail(), "style_type", "").equals(visitTimeStyle)) {
                contentView.findViewById(R.id.divider).setVisibility(View.GONE);
                // The 51dp minimum height is converted to pixels for the screen density.
                contentView.setMinimumHeight(ViewUtil.dip2px(context, 51));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                // Passing 0 removes the ALIGN_PARENT_LEFT rule, so the CENTER_HORIZONTAL rule on
                // the next line can take effect.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                TypedValue typedValue = new TypedValue();
                // The attribute resolves to a colour resource id, and the next line loads the
                // actual colour from it.
                context.getTheme().resolveAttribute(R.attr.skin_1, typedValue, true);
                textView.setTextColor(context.getResources().getColor(typedValue.resourceId));
            }
        } else {//显示模式的布局参数
            contentView.findViewById(R.id.titleBottomDivider).setVisibility(View.GONE);
            contentView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        textView.setText(fieldInfo.getLabel());
        // The view is fully built before this check, but a field with any value is still left out
        // of the list.
        if (TextUtils.isEmpty(fieldInfo.getValue())) {
            viewList.add(contentView);
        }
        return viewList;
    }

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }
}
