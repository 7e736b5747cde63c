/*
 * Inflates the attachment bar row for a detail form field and tags it with the field key and type.
 * The row is shown only when the field value parses to a non-empty attachment list, and its text
 * is then built from the attachment count. The row is always returned and always wired to the
 * given listener, even while hidden.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AttachmentBarFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(final String stepName, Context context, final FieldInfo field, CommonListener listener) throws Exception {
        List<View> views = new ArrayList<View>();
        View view = LayoutInflater.from(context).inflate(R.layout.detailform_item_attachmentbar, null);
        view.setTag(R.id.key, field.getKey());
        view.setTag(R.id.type, field.getType());
        // Hidden by default; only a successful parse that yields at least one attachment makes it
        // visible, so an empty value or malformed JSON leaves it GONE.
        view.setVisibility(View.GONE);

        if (!StringUtil.isEmpty(field.getValue())) {
            // show attachment bar
            try {
                JSONArray jsonArray = new JSONArray(field.getValue());
                ArrayList<?> attachmentInfos = new GroupParser(
                        new AttachmentParser()).parse(jsonArray);

                if (attachmentInfos != null && attachmentInfos.size() > 0) {
                    view.setVisibility(View.VISIBLE);
                    TextView tvText = (TextView) view.findViewById(R.id.tvText);
                    tvText.setText("查看" + attachmentInfos.size() + "附件");
                }
            } catch (JSONException e) {
                // A malformed value is only logged, and the hidden view is still returned below.
                e.printStackTrace();
            }
        }


        view.setOnClickListener(listener);
        views.add(view);
        return views;
    }
}
