/*
 * Shows the applicant of a form field and rewrites the field's stored value into one normalized
 * JSON shape. The constructor parses the value: an "apply_userid" object whose "user" array holds,
 * in its first entry, the ids under "u", "d" and "p", plus an "apply_time" string. When these are
 * absent it falls back to the logged-in user and the current date. It then loads the member
 * through `ColleagueModel` and passes member and time to `setUpValue`, which stores them, builds
 * the id JSON and calls `refreshContent` to draw the name, department, position, date and avatar.
 * Finally `init` writes `{"apply_time":…, "apply_userid":{…}}` back into the `FieldInfo`.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.ApplicantInfo;
import cn.oa.android.app.component.types.ApplicantInfo.ApplyUser;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请人布局
 */
public class ApplicantLay extends LinearLayout {

    /**
     * Key of the nested user object in the field value. `ApplicantView` reads the same key, so
     * both classes depend on this JSON layout.
     */
    public static final String APPLY_USERID_KEY = "apply_userid";
    public static final String APPLY_TIME_KEY = "apply_time";
    
    private ImageView avatarView;
    private TextView infoView;
    private TextView dateView;
    private TextView labelView;
    
    /**
     * Filled by `init` from `ColleagueModel`, replaced by `setUpValue`, and read by
     * `refreshContent` for every piece of displayed text.
     */
    private MemberInfo applicant = null;

    private FieldInfo fieldInfo;
    private String applyTime;

    public ApplicantLay(Context context, FieldInfo fieldInfo) throws Exception {
        super(context);
        this.fieldInfo = fieldInfo;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.createform_item_applicant_ver2, this);

        this.avatarView = (ImageView) findViewById(R.id.ivAvatar);
        this.infoView = (TextView) findViewById(R.id.tvApplicantInfo);
        this.dateView = (TextView) findViewById(R.id.tvDate);
        this.labelView = (TextView) findViewById(R.id.tvLabel);

        try {
            JSONObject jsonObject = null;
            JSONObject userObj = null;
            // An empty value means no applicant has been recorded yet. The date becomes today in
            // `DateUtil.DATE_FORMAT`, and the user stays the logged-in user set below.
            if (!TextUtils.isEmpty(this.fieldInfo.getValue())) {
                jsonObject = JSONUtils.getJSONObject(this.fieldInfo.getValue(),
                        APPLY_USERID_KEY, null);
                
                if (jsonObject != null) {
                    JSONArray userArr = JSONUtils.getJSONArray(jsonObject, "user", null);
                    if (userArr != null && userArr.length() > 0) {
                        userObj = userArr.getJSONObject(0);
                    }
                }
                // A value that has "apply_userid" but no "apply_time" still gets today's date.
                this.applyTime = JSONUtils.getString(fieldInfo.getValue(),
                        APPLY_TIME_KEY, DateUtil.getCurrentDate(DateUtil.DATE_FORMAT));
            } else {
                this.applyTime = DateUtil.getCurrentDate(DateUtil.DATE_FORMAT);
            }
            
            // A department or position of -1 marks it as not given. Those defaults hold when the
            // stored value has no user entry.
            long userId = AppContextBase.getInstance().getUserNo();
            long deptId = -1;
            long posId = -1;
            if (userObj != null) {
                userId = cn.oa.android.app.component.util.JSONUtils.getJsonLong(userObj, "u");
                deptId = cn.oa.android.app.component.util.JSONUtils.getJsonLong(userObj, "d");
                posId = cn.oa.android.app.component.util.JSONUtils.getJsonLong(userObj, "p");
            }
            // The three-id lookup is used only when the stored entry supplied both department and
            // position. Otherwise the member is loaded by user id alone. For a new form this means
            // the logged-in user's own record is used.
            if (deptId != -1 && posId != -1) {
                applicant = ColleagueModel.getInstance().loadInfoByUDP(userId, deptId, posId);
            } else {
                applicant = ColleagueModel.getInstance().loadInfo(userId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The label falls back to the `applicant_default_title` string resource when the field has
        // no label of its own.
        labelView.setText(TextUtils.isEmpty(fieldInfo.getLabel())? getContext().getString(R.string.applicant_default_title) : fieldInfo.getLabel());

        // 对数据进行初始化
        ApplicantInfo applicantInfo = setUpValue(applicant,
                applyTime);
        
        // The value is rebuilt from `applicantInfo` so that the field always ends in the same
        // shape. `apply_userid` is wrapped in `new JSONObject` so that it nests as an object
        // instead of a quoted JSON string.
        JSONObject json = new JSONObject();
        try {
            json.put(APPLY_TIME_KEY, applicantInfo.getApply_time());
            json.put(APPLY_USERID_KEY, new JSONObject(applicantInfo.getApply_userid()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fieldInfo.setValue(json.toString());
    }

    /**
     * Builds "name[department-position]" and gives the name a 17dp text size and the bracketed
     * rest 13dp. For example, the name "AB" takes span 0–2 at 17dp, and span 2 to the end takes
     * 13dp.
     */
    public void refreshContent() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(applicant.getProfname()).append("[")
                .append(applicant.getDeptname())
                .append('-').append(applicant.getPosnname())
                .append("]");
        
        AbsoluteSizeSpan titleSpan = new AbsoluteSizeSpan(
                ViewUtil.dip2px(getContext(), 17f));
        AbsoluteSizeSpan descSpan = new AbsoluteSizeSpan(
                ViewUtil.dip2px(getContext(), 13f));
        sb.setSpan(titleSpan, 0, applicant.getProfname().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(descSpan, applicant.getProfname().length(), sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.infoView.setText(sb);
        this.dateView.setText(applyTime);

        AppContextBase.getInstance().setUserLogo(avatarView, applicant.getLogo());
    }

    /**
     * Records the member and time, redraws the view, and returns them in the stored JSON form. It
     * does not write to `fieldInfo`; only `init` does, so a caller that changes the applicant here
     * must update the field value itself.
     */
    public ApplicantInfo setUpValue(MemberInfo applicant,
            String applyTime) {
        this.applicant = applicant;
        this.applyTime = applyTime;
        ApplicantInfo applicantInfo = new ApplicantInfo();
        // `appInfo` serves only as the outer instance needed to create the inner `ApplyUser`
        // objects.
        ApplicantInfo appInfo = new ApplicantInfo();

        ApplyUser applyUser = appInfo.new ApplyUser();
        List<ApplyUser.Udp> user = new ArrayList<>();
        // `Udp` is an inner class of `ApplyUser`, so a second `ApplyUser` is created just to
        // construct it. The ids are stored as strings through the `""` concatenation.
        ApplyUser.Udp udp = appInfo.new ApplyUser().new Udp();
        udp.setU("" + applicant.getUserid());
        udp.setD("" + applicant.getDeptid());
        udp.setP("" + applicant.getPosnid());

        user.add(udp);
        applyUser.setUser(user);

        applicantInfo.setApply_time(applyTime);
        applicantInfo.setApply_userid(JSONUtils.toJson(applyUser));
        refreshContent();
        return applicantInfo;
    }
}
