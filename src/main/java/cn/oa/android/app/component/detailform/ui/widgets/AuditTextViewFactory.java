/*
 * Returns one AuditTextView. A non-empty field value is parsed as a JSON array of CheckInfo and
 * handed to the view with setData; otherwise the view is returned without data.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.CheckInfo;
import cn.oa.android.app.component.view.AuditTextView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AuditTextViewFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> views = new ArrayList<View>(1);

        AuditTextView view = new AuditTextView(context);

        // Parsing happens only for a non-empty value, so an empty field never reaches the JSON
        // parser.
        if (!TextUtils.isEmpty(field.getValue())) {
            ArrayList<CheckInfo> data = JSONUtils.fromJson(field.getValue(),new TypeToken<List<CheckInfo>>(){}.getType());

            view.setData(data);
        }

        views.add(view);

        return views;
    }
}
