/*
 * Builds the form row for picking members, departments or positions, and fills its read-only text
 * with names looked up from the field's stored JSON value. getViewsFromJson inflates the row and
 * tags the click targets with the field key and type, so the shared CommonListener can tell which
 * field was tapped. It then clears this key's earlier picks from ChooseMemberModel and works out a
 * selection type, either from the item_detail flags or from markers in the value. Names are
 * resolved through ColleagueModel and joined, or shortened by StringUtils.selectMemberName when
 * there are more than three. The static validate turns the text view's validator result into a
 * ValidationStatus.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SelectMemberFactory implements FormWidgetFactory {

    @Override
    public List<View> getViewsFromJson(String stepName,
                                       Context context, FieldInfo fieldInfo, CommonListener listener) throws Exception {
        // Capacity is one because the method always returns exactly the single inflated row.
        List<View> views = new ArrayList<View>(1);
        View parentView = LayoutInflater.from(context).inflate(
                R.layout.createform_item_select, null);

        // The row is tagged with key plus "_parent" so it can be found apart from the text view,
        // which carries the plain key.
        parentView.setTag(R.id.key, fieldInfo.getKey() + "_parent");
        parentView.setTag(R.id.parentKey, fieldInfo.getKey());
        parentView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
        // Fields not marked quick start hidden; the chairuser check further down can still
        // override this.
        parentView.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);

        ImageView ivTimeLogo = (ImageView) parentView
                .findViewById(R.id.ivTimeLogo);
        ivTimeLogo.setTag(R.id.key, fieldInfo.getKey());
        ivTimeLogo.setTag(R.id.type, fieldInfo.getType());
        ivTimeLogo.setOnClickListener(listener);

        TextView tvLabel = (TextView) parentView.findViewById(R.id.tvLabel);
        tvLabel.setText(Html.fromHtml(fieldInfo.getLabel()));
        MaterialTextView etText = (MaterialTextView) parentView.findViewById(R.id.etText);
        // A fresh id keeps each row's text view distinct, since every row inflated from this
        // layout would otherwise share R.id.etText.
        etText.setId(ViewUtils.generateViewId());
        etText.setTag(R.id.key, fieldInfo.getKey());
        etText.setTag(R.id.type, fieldInfo.getType());

        if (!TextUtils.isEmpty(fieldInfo.getHint())) {
            etText.setHint(fieldInfo.getHint());
        }

        TextView tvNecessary = (TextView) parentView.findViewById(R.id.tvNecessary);
        // The required marker is shown whenever the field has a required rule, whatever that
        // rule's value is.
        tvNecessary.setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);

        // Earlier picks stored under this key are dropped first, so rebuilding the row does not
        // keep stale entries; only the non-member branch below saves new ones.
        ChooseMemberModel.getInstance().deleteByKey(fieldInfo.getKey());
        if (!TextUtils.isEmpty(fieldInfo.getValue())) {
            String value = fieldInfo.getValue();
            try {
                // 该值表示选择了公司全部人
                if (value.contains("20381007")) {
                    etText.setText("公司全部人");
                } else {
                    // These defaults apply when item_detail is empty: members on, departments and
                    // positions off, and sprtind 0.
                    int selind = 1;
                    int seldept = 0;
                    int sprtind = 0;
                    int selpost = 0;
                    String type = null;
                    if (TextUtils.isEmpty(fieldInfo.getItem_detail()) == false) {
                        selind = JSONUtils.getInt(fieldInfo.getItem_detail(), "selind", 1);
                        seldept = JSONUtils.getInt(fieldInfo.getItem_detail(), "seldept", 0);
                        selpost = JSONUtils.getInt(fieldInfo.getItem_detail(), "selpost", 0);
                        sprtind = JSONUtils.getInt(fieldInfo.getItem_detail(), "sprtind", 0);
                        // The three flags are mapped to one of the type strings tested below.
                        type = StringUtils.chooseUDPType(selind, seldept, selpost);
                    } else {
                        // With no item_detail, the type is guessed from keys in the raw value, and
                        // "d" is checked first, so a value with both "d" and "p" keys is treated
                        // as p_department.
                        if(fieldInfo.getValue().contains("\"d\":")) {
                            type = "p_department";
                        } else if(fieldInfo.getValue().contains("\"p\":")) {
                            type = "p_position";
                        } else {
                            type = "p_member";
                        }
                    }

                    // Any type that includes members takes this branch, and its display text comes
                    // only from member names.
                    if (type.equals("p_member")
                            || type.equals("p_memberp_position")
                            || type.equals("p_memberp_department")
                            || type.equals("p_memberp_positionp_department")
                            || type.equals("p_member")
                            ) {
                        List<Long> users = cn.oa.android.app.component.util.JSONUtils.parserUsers(value);
                        List<Long> localUsers = new ArrayList<>();
                        //只支持100人
                        if(users != null && users.size() > 100 ) {
                            fieldInfo.setValue("");
                        } else {
                            // The second argument is true unless sprtind is exactly 1, so the
                            // default of 0 passes true.
                            ArrayList<MemberInfo> model = (ArrayList<MemberInfo>) ColleagueModel.getInstance().loadMemberListByUsers(users, sprtind != 1);

                            // For example, four members give an abbreviated text from
                            // selectMemberName, while three give "A,B,C" joined with commas.
                            if(model.size() > 3) {
                                List<String> names = new ArrayList<>();
                                for (MemberInfo m : model) {
                                    names.add(m.getProfname());
                                }
                                etText.setText(StringUtils.selectMemberName(names));
                            } else {
                                List<String> names = new ArrayList<>();
                                for (MemberInfo m : model) {
                                    names.add(m.getProfname());
                                }
                                etText.setText(StringUtil.join(names, ','));
                            }
                        }
                    } else {
                        List<Long> users = cn.oa.android.app.component.util.JSONUtils.parserUsers(value);
                        List<String> names = new ArrayList<>();
                        List<MemberInfo> model = new ArrayList<>();
                        List<PositionInfo> posts = new ArrayList<>();
                        List<DepartmentInfo> departs = new ArrayList<>();
                        if (users != null && users.size() > 0) {
                            model = ColleagueModel.getInstance().loadMemberListByUsers(users);

                            // 把model中的Pojo映射为ChooseMemberInfo,并且保存
                            ArrayList<ChooseMemberInfo> array = new ArrayList<ChooseMemberInfo>();
                            for (MemberInfo m : model) {
                                ChooseMemberInfo item1 = new ChooseMemberInfo();
                                item1.setUdp(m.getUdp());
                                item1.setKey(fieldInfo.getKey());
                                array.add(item1);
                            }
                            ChooseMemberModel.getInstance().save(array);
                        }

                        // Positions and departments are loaded only when ids are parsed; otherwise
                        // their lists stay empty and contribute no names.
                        List<Long> posnIds = cn.oa.android.app.component.util.JSONUtils.parserPosition(value);
                        if (posnIds != null && posnIds.size() > 0) {
                            posts = ColleagueModel.getInstance().loadPositionList(posnIds);
                        }

                        List<Long> deptIds = cn.oa.android.app.component.util.JSONUtils.parserDepartment(value);
                        if (deptIds != null && deptIds.size() > 0) {
                            departs = ColleagueModel.getInstance().loadDepartmentList(deptIds);
                        }

                        if (type.equals("p_member")
                                || type.equals("p_memberp_position")
                                || type.equals("p_memberp_department")
                                || type.equals("p_memberp_positionp_department")
                                || type.equals("p_member")) {
                            for (MemberInfo m : model) {
                                names.add(m.getProfname());
                            }
                        } else if (type.equals("p_department")) {
                            for (DepartmentInfo m : departs) {
                                names.add(m.getDeptname());
                            }
                        } else if (type.equals("p_position")) {
                            for (PositionInfo m : posts) {
                                names.add(m.getPosnname());
                            }
                        } else if (type.equals("p_positionp_department")) {
                        }

                        // The type is passed along so the abbreviated text can be built for the
                        // kind of entry shown.
                        if(names.size() > 3) {
                            etText.setText(StringUtils.selectMemberName(names, type));
                        } else {
                            etText.setText(StringUtil.join(names, ','));
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON error is only logged, and the row is still built and returned with
                // whatever text was set before the failure.
                e.printStackTrace();
            }
        }
        // For the chairuser field, an item_detail of "out" hides the row and "in" shows it,
        // overriding is_quick; any other value leaves visibility as set above.
        if ("chairuser".equals(fieldInfo.getKey()) && !TextUtils.isEmpty(fieldInfo.getItem_detail())) {
            if (fieldInfo.getItem_detail().equals("out"))
                parentView.setVisibility(View.GONE);
            else if (fieldInfo.getItem_detail().equals("in")) {
                parentView.setVisibility(View.VISIBLE);
            }
        }

        FormUtils.addValidators(etText, fieldInfo);
        // The watcher is given the whole row rather than the text view.
        etText.addTextChangedListener(new GenericTextWatcher(stepName,
                parentView));
        etText.setOnClickListener(listener);

        // When a margin is given, the row fills its parent with those margins and is switched to
        // horizontal, and the cast relies on the layout's root being a LinearLayout.
        Rect margin = fieldInfo.getMargin();
        if (margin != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(margin.left, margin.top, margin.right,
                    margin.bottom);
            parentView.setLayoutParams(layoutParams);
            ((LinearLayout) parentView).setOrientation(LinearLayout.HORIZONTAL);
        }

        views.add(parentView);
        return views;
    }

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    /**
     * On failure, the text view's current error text becomes the message; on success, the message
     * is null.
     */
    public static ValidationStatus validate(MaterialTextView etText) {
        if (!etText.validate()) {

            return new ValidationStatus(false, etText.getError().toString());
        }
        return new ValidationStatus(true, null);
    }
}
