/*
 * Builds the basic info header panel as one DetailTitleLayout tagged with the field key and type.
 * A non-empty field value is parsed into BasicPanelInfo, and its logo, title, subtitle, source and
 * tips go to setContent; an empty value leaves the panel without content.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.BasicPanelInfo;
import cn.oa.android.app.component.detailform.ui.DetailTitleLayout;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 基本信息面板
 *
 */
public class BasicInfoFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> list = new ArrayList<View>();
        DetailTitleLayout detailTitleLayout = new DetailTitleLayout(context);
        // Only the left and top edges are padded, by 15 dp converted to pixels for the device.
        detailTitleLayout.setPadding(ViewUtil.dip2px(context, 15), ViewUtil.dip2px(context, 15), 0, 0);

        detailTitleLayout.setTag(R.id.key, field.getKey());
        detailTitleLayout.setTag(R.id.type, field.getType());

        if (!TextUtils.isEmpty(field.getValue())) {
            BasicPanelInfo basicPanelInfo = JSONUtils.fromJson(field.getValue(), BasicPanelInfo.class);

            // The logo is looked up by user id only when the id is above zero; a zero or negative
            // id gives an empty logo string.
            String logo = basicPanelInfo.getLogoUserid() > 0 ? ColleagueModel
                    .getInstance().getLogo(basicPanelInfo.getLogoUserid()) : "";
            detailTitleLayout.setContent(logo
                    , basicPanelInfo.getTitle()
                    , basicPanelInfo.getSubTitle()
                    , basicPanelInfo.getFrom()
                    , basicPanelInfo.getTips());
        }

        list.add(detailTitleLayout);
        return list;
    }
}
