/*
 * Produces a spacer TextView whose height comes from the field value. An empty value gives a
 * default gap, the value gone hides the spacer, and any other value is read as a height in dp.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class BlankViewFactory extends FormDetailWidgetFactoryBase {
    /**
     * Compared with equals against the field value, so only this exact lowercase string hides the
     * spacer.
     */
    public static final String goneValue = "gone" ;
    @Override
    public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> views = new ArrayList<View>(1);
        TextView textView = new TextView(context);

        // 空白占位
        if (StringUtil.isEmpty(field.getValue())) {
            // An empty value gives a 13.3 dp gap. A numeric value such as 20 gives a 20 dp spacer,
            // and 0 is the default passed to getInt for the height.
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, 13.3f)));
        } else {
            // GONE
            if (goneValue.equals(field.getValue())) {
                textView.setVisibility(View.GONE);
            } else {
                // 高度
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context,
                                cn.oa.android.support.app.util.StringUtil.getInt(field.getValue(), 0))));
            }
        }
        views.add(textView);
        return views;
    }
}
