/*
 * Builds one vertical, bordered LinearLayout that holds a SmallToolView for each entry of the
 * field's JSON array. Each tool reads url, icon, mname and title from its entry, with empty-string
 * fallbacks. Dividers go between neighbouring tools. The field's own margin, when set, replaces
 * the default margins.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.SmallToolView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.FormUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//小模块工具栏
public class SmallToolsFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> list = new ArrayList<View>();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The 1px padding keeps children from covering the 1px stroke border set below.
        layout.setPadding(1, 1, 1, 1);
        int left = ViewUtil.dip2px(context, 15);
        int bottom = ViewUtil.dip2px(context, 18);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Default margins are 15dp left and right and 18dp top and bottom, converted to pixels for
        // the device density.
        params.setMargins(left, bottom, left, bottom);
        layout.setLayoutParams(params);
        layout.setBackgroundResource(R.drawable.boreder_shape_stroke_1px);
        // The value must be a JSON array string; anything else throws a JSONException out of this
        // method.
        JSONArray array = new JSONArray(field.getValue());
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            SmallToolView toolView = new SmallToolView(context, JSONUtils.getString(jsonObject, "url", ""), JSONUtils.getString(jsonObject, "icon", ""), JSONUtils.getString(jsonObject, "mname", ""), JSONUtils.getString(jsonObject, "title", ""));
            layout.addView(toolView);

            // Dividers only go between items, so three tools get two dividers and a single tool
            // gets none.
            if (i < array.length() - 1)
                layout.addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
        }

        Rect margin = field.getMargin();
        if (margin != null) {
            // Replaces the params set earlier, so the field's margins win over the 15dp and 18dp
            // defaults.
            layout.setLayoutParams(FormUtils.getLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, margin.left, margin.top, margin.right, margin.bottom));
        }

        list.add(layout);
        return list;
    }


}
