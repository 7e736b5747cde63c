/*
 * Wraps the field's raw value in a single SeekBarView and returns it as a one-element list; no
 * parsing happens here, so the accepted format is whatever SeekBarView.setData takes.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.view.SeekBarView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class SeekBarViewFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> list = new ArrayList<View>(1);

        SeekBarView view = new SeekBarView(context);
        // Passed on unchecked, even when null or empty.
        view.setData(field.getValue());
        list.add(view);

        return list;
    }

}
