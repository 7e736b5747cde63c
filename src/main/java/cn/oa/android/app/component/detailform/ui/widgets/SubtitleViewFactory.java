/*
 * Turns the field value, a JSON array of SubTitleInfo, into one SubTitleDetailView per entry, in
 * array order. The first view gets a 15dp top margin and each later one gets 5dp. An empty array
 * yields an empty list.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.SubTitleInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.SubTitleDetailView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SubtitleViewFactory extends FormDetailWidgetFactoryBase {

    @SuppressWarnings("unchecked")
    @Override
    public List<View> getViewsFromJson(String formType, Context context, FieldInfo fielInfo, CommonListener commonListener) throws Exception {
        List<View> list = new ArrayList<View>();
        // The TypeToken carries the element type, so entries become SubTitleInfo objects rather
        // than generic maps.
        ArrayList<SubTitleInfo> subTitleList = (ArrayList<SubTitleInfo>) JSONUtils
                .fromJson(fielInfo.getValue(),
                        new TypeToken<ArrayList<SubTitleInfo>>() {
                        }.getType());

        for (int i = 0; i < subTitleList.size(); i++) {
            SubTitleInfo subTitleInfo = subTitleList.get(i);
            SubTitleDetailView view = new SubTitleDetailView(context);
            view.setData(subTitleInfo);
            // Only the top margin varies; left, right and bottom stay 0 for every view.
            if (i == 0) {
                Logger.getLogger().d("subtitleview_top#");
                ViewUtils.setMargins(view, 0, ViewUtil.dip2px(context, 15), 0, 0);
            } else {
                ViewUtils.setMargins(view, 0, ViewUtil.dip2px(context, 5), 0, 0);
            }
            list.add(view);
        }

        return list;

    }

}
