/*
 * Renders one member row for an attendance form, followed by a divider view with zero margins. The
 * row shows name and content text and an avatar image, each read by key from the field value JSON.
 * A missing key falls back to an empty string, so the row is still returned with blank text.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class AttendanceUserInfoFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> views = new ArrayList<View>();

        View view = LayoutInflater.from(context).inflate(R.layout.detailform_item_attendance_member,null);
        ((TextView)view.findViewById(R.id.tvName)).setText(JSONUtils.getString(field.getValue(),"name",""));
        ((TextView)view.findViewById(R.id.tvContent)).setText(JSONUtils.getString(field.getValue(),"content",""));
        // The avatar is loaded through the bitmap loader held by the app context singleton, with
        // an empty URL when the avatar key is missing.
        AppContextBase.getInstance().getFinalBitmap().display((ImageView) view.findViewById(R.id.ivAvatar),
                JSONUtils.getString(field.getValue(), "avatar", ""));

        views.add(view);
        views.add(ViewUtils.getDivider(context, 0, 0, 0, 0));
        return views;
    }
}
