/*
 * Renders a single verification banner from the field value JSON: the message text, plus an icon
 * and a background that both depend on verifystate.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class AttendanceVerifyFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> views = new ArrayList<View>();

        View view = LayoutInflater.from(context).inflate(R.layout.detailform_item_attendance_verify,null);

        ((TextView)view.findViewById(R.id.tvMsg)).setText(JSONUtils.getString(field.getValue(), "message", ""));
        // verifystate defaults to 1, so a missing key shows the normal icon on the main_1
        // background. Any other value, such as 0 or 2, switches both to the error icon and main_2;
        // the same state test drives both choices so they always agree.
        int state = JSONUtils.getInt(field.getValue(), "verifystate", 1);

        ((ImageView)view.findViewById(R.id.ivState)).setImageResource(
                state == 1?R.drawable.attendance_verify_normal:R.drawable.attendance_verify_error);
        view.setBackgroundResource(state == 1?R.color.main_1:R.color.main_2);

        views.add(view);
        return views;
    }
}
