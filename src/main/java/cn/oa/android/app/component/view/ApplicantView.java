/*
 * Read-only display of an applicant field written by `ApplicantLay` in the same JSON layout. It
 * shows the "apply_time" text, then takes the first entry of the "user" array under
 * "apply_userid". For each of the user, department and position ids in that entry, it looks up the
 * name through `ColleagueModel` and fills the matching `TextView`. Missing or zero ids leave their
 * `TextView` as the layout defines it.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicantView extends LinearLayout {

    private Context context;

    private FieldInfo fieldInfo;

    public ApplicantView(Context context, FieldInfo fieldInfo) {
        super(context);
        this.context = context;
        this.fieldInfo = fieldInfo;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.applicant_view, this);

        String values = fieldInfo.getValue();
        JSONObject json = JSONUtils.getJSONObject(values,
                ApplicantLay.APPLY_USERID_KEY, null);
        // Without an "apply_userid" object the layout is inflated but nothing is filled in, not
        // even the date.
        if (json == null) {
            return;
        }
        /* 申请时间 */
        String timevalue = JSONUtils.getString(values, "apply_time", "");
        // A missing "apply_time" shows the "时间:" prefix alone.
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvDate.setText("时间:" + timevalue);

        JSONArray jsonArray = JSONUtils.getJSONArray(json, "user", null);
        // A missing or empty user array leaves the date shown but no person details.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            /* 申请人名称 */
            long userId = StringUtil.getLong(JSONUtils.getString(jsonObject, "u", null),
                    0);
            // The ids are stored as strings and parsed with a default of 0, so an absent or
            // unparseable id counts as 0 and is skipped.
            if (userId != 0) {
                ColleagueModel model = ColleagueModel.getInstance();
                MemberInfo memberInfo = model.loadInfo(userId);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                tvName.setText("姓名:" + memberInfo.getProfname());
            }
            /* 申请人部门 */
            long department = StringUtil.getLong(JSONUtils.getString(jsonObject, "d",
                    null), 0L);
            if (department != 0) {
                ColleagueModel model = ColleagueModel.getInstance();
                TextView tvDepartment = (TextView) view
                        .findViewById(R.id.tvDepartment);
                tvDepartment.setText("部门:" + model
                        .loadDepartmentInfo(department).getDeptname());
            }
            /* 申请人职位 */
            long position = StringUtil.getLong(JSONUtils.getString(jsonObject, "p",
                    null), 0L);
            if (position != 0) {
                ColleagueModel model = ColleagueModel.getInstance();
                TextView tvPosition = (TextView) view
                        .findViewById(R.id.tvPosition);
                tvPosition.setText("职位:" + model.loadPositionInfo(position).getPosnname());
            }
        } catch (JSONException e) {
            // This can come from `getJSONObject(0)` when the first array item is not an object,
            // and in that case no person details are filled.
            e.printStackTrace();
        }
    }

}
