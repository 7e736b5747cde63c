/*
 * Builds the detail-form view for a case-handling field. It parses the field's JSON value into a
 * FlowContent and, when that content has situation text, returns one view. If a situation URL
 * exists, that view is a screen-wide image that opens an image preview when tapped. Otherwise it
 * is a CaseOpinionLay built from the situation text. With no usable content the returned list is
 * empty.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.CaseOpinionLay;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 案情处置
 */
public class CaseOpinionAreaFactory extends FormDetailWidgetFactoryBase {
    /**
     * Holds the parsed value and is reassigned only when the field value is non-empty. The image
     * click listener reads the situation URL from it at tap time, not when the listener is
     * created.
     */
    FlowContent flowContent;
    @Override
    public List<View> getViewsFromJson(String processInstId, final Context context, FieldInfo fieldinfo, CommonListener parentControler)
            throws Exception {
        if (!TextUtils.isEmpty(fieldinfo.getValue()))
            flowContent = JSONUtils.fromJson(fieldinfo.getValue(), FlowContent.class);
        List<View> views = new ArrayList<View>();
        if (flowContent != null && !TextUtils.isEmpty(flowContent.getSituation())) {
            if (!TextUtils.isEmpty(flowContent.getSituationurl())) {
                ImageView linearLayout = new ImageView(context);
                // The image is as wide as the screen and as tall as the screen minus 100dp,
                // converted to pixels by dip2px.
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewUtils.getScreenWith(context),
                    ViewUtils.getScreenHeight(context) - ViewUtil.dip2px(context, 100)));
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.pushImagePreviewActivity((Activity) context, flowContent.getSituationurl());
                    }
                });
                // Loads the situation URL into the image view through the bitmap loader shared by
                // the app context.
                AppContextBase.getInstance().getFinalBitmap().display(linearLayout, flowContent.getSituationurl(), 0, 0, null,
                    null,false);
                views.add(linearLayout);
            } else {

                CaseOpinionLay caseOpinionLay = new CaseOpinionLay(context, flowContent.getSituation());
                caseOpinionLay.setTag(R.id.key, fieldinfo.getKey());
                caseOpinionLay.setTag(R.id.type, fieldinfo.getType());
                // When CaseOpinionLay yields no situation entries, it gets full width and a fixed
                // 400dp height. Otherwise its layout params are left unchanged.
                if (caseOpinionLay.getSituation() == null || caseOpinionLay.getSituation().size() == 0) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewUtil.dip2px(context, 400));
                    caseOpinionLay.setLayoutParams(layoutParams);
                }
                views.add(caseOpinionLay);
            }
        }
        return views;
    }


}
