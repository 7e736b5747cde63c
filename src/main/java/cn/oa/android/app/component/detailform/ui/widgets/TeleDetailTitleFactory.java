/*
 * Inflates one header view for a call record and fills its five text views from the map that
 * StringUtil.parserArg builds from the field value, using the key constants below. Only the title
 * view may be hidden, when its value is empty; the other four are set as given. An empty value
 * gives an empty list and no header.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeleDetailTitleFactory extends FormDetailWidgetFactoryBase {
    /**
     * Map keys read by getViewsFromJson; each one matches a single text view in the inflated
     * layout.
     */
    public static final String titleKey = "title";
    public static final String timeKey = "time";
    public static final String durationKey = "duration";
    public static final String participantsKey = "participants";
    public static final String stateKey = "state";

    @Override
    public List<View> getViewsFromJson(String formType, Context context, FieldInfo fielInfo, CommonListener commonListener) throws Exception {
        ArrayList<View> list = new ArrayList<View>();

        if (!TextUtils.isEmpty(fielInfo.getValue())) {
            HashMap<String, Object> map = StringUtil.parserArg(fielInfo.getValue());
            // Inflated with no parent, so the XML root's layout_ attributes are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.detailfrom_item_tele_title, null);

            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
            TextView tvDuration = (TextView) view.findViewById(R.id.tvDuration);
            TextView tvParticipants = (TextView) view.findViewById(R.id.tvParticipants);
            TextView tvState = (TextView) view.findViewById(R.id.tvState);

            String title = (String) map.get(titleKey);
            // An empty title hides its view, so no blank row is left; the other rows stay visible.
            if (cn.oa.android.lib.util.StringUtil.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }

            // These four values get no emptiness check: each is cast to String and set, and a
            // missing key gives null, which TextView shows as empty text.
            tvTime.setText((String) map.get(timeKey));
            tvDuration.setText((String) map.get(durationKey));
            tvParticipants.setText((String) map.get(participantsKey));
            tvState.setText((String) map.get(stateKey));

            list.add(view);
        }

        return list;
    }

}
