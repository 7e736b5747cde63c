/*
 * Builds a recipient field with separate pickers for primary, carbon-copy and blind-copy users. It
 * does so only when the field is editable; otherwise an empty list is returned. The primary picker
 * is always shown and required. The copy pickers appear only when the item detail flags them, and
 * each one is shown or hidden by its own switch. Every picker area reports clicks to the
 * CommonListener with a tag of the field key, a separator and the part name. Stored names are
 * resolved from the JSON value by getUsers, and turning a switch off removes that part from the
 * field value.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收件人
 */
public class RecipientFormFactory implements FormWidgetFactory {
    /**
     * These names are both the properties of the field's JSON value and the suffixes of the picker
     * tags.
     */
    public static final String recipientKey = "recipient";
    public static final String carbonCopyKey = "carboncopy";
    public static final String blindCarbonCopyKey = "blindcarboncopy";

    /**
     * Reads value[key].user[0].u, splits it into user ids, loads those members and joins their
     * profile names. An exception while reading the first user returns "". An empty field value
     * skips the JSON read and queries with the ids split from "".
     */
    private String getUsers(String fieldValue, String key) {
        String userids = "";
        if (!TextUtils.isEmpty(fieldValue)) {
            String recipient = JSONUtils.getString(fieldValue, key, null);
            JSONArray userArray = JSONUtils.getJSONArray(recipient, "user", null);
            try {
                JSONObject jsonUser = userArray.getJSONObject(0);
                userids = JSONUtils.getString(jsonUser, "u", "");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        List<MemberInfo> members = ColleagueModel.getInstance().loadMemberListByUsers(StringUtil.splitIds(userids));
        List<String> textList = new ArrayList<String>();
        // A null or empty member list yields an empty name list, which is still passed on for
        // formatting.
        if (null != members && members.size() > 0) {
            for (int i = 0; i < members.size(); i++) {
                textList.add(members.get(i).getProfname());
            }
        }
        return StringUtils.selectMemberName(textList, "p_member");
    }

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String step, final Context context, final FieldInfo fieldInfo,
                                       CommonListener commonListener) throws Exception {
        // Read-only fields get no views at all; the list stays empty.
        List<View> earrViews = new ArrayList<View>();
        if (fieldInfo.getIs_edit()) {
            // Each copy part is enabled only when its flag is exactly 1. A missing flag counts as
            // 0.
            boolean hasBlindCarbonCopy = JSONUtils.getInt(fieldInfo.getItem_detail(), "ishavebcc", 0) == 1;
            boolean hasCarbonCopy = JSONUtils.getInt(fieldInfo.getItem_detail(), "ishavecc", 0) == 1;
            final LinearLayout itemLay = new LinearLayout(context);
            itemLay.setTag(R.id.is_quick, fieldInfo.getIs_quick());
            itemLay.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
            itemLay.setTag(R.id.parentKey, fieldInfo.getKey());
            // The container carries the plain field key. Each picker area inside carries the key
            // plus its part name.
            itemLay.setTag(R.id.key, fieldInfo.getKey());
            itemLay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemLay.setOrientation(LinearLayout.VERTICAL);

            // 主送人
            View recipientView = LayoutInflater.from(context).inflate(R.layout.createform_item_select, null);
            final TextView tvLabel = (TextView) recipientView.findViewById(R.id.tvLabel);
            tvLabel.setText("主送人");
            TextView tvNecessary = (TextView) recipientView.findViewById(R.id.tvNecessary);
            // The primary picker always shows the required marker and gets a RequiredValidator
            // below, whatever the form's own required setting.
            tvNecessary.setVisibility(View.VISIBLE);
            ViewGroup contentLay = (ViewGroup) recipientView.findViewById(R.id.contentLay);
            contentLay.setTag(R.id.type, fieldInfo.getType());
            contentLay.setTag(R.id.key, fieldInfo.getKey() + "☉" + recipientKey);
            // The key is set both as the R.id.key tag and as the view's plain tag, so the area can
            // also be found with findViewWithTag.
            contentLay.setTag(fieldInfo.getKey() + "☉" + recipientKey);
            contentLay.setOnClickListener(commonListener);
            final MaterialTextView targetTv = (MaterialTextView) contentLay.findViewById(R.id.etText);
            targetTv.setText(getUsers(fieldInfo.getValue(), recipientKey));
            // The error message is built from the label text, so changing the label changes the
            // message.
            targetTv.addValidator(new RequiredValidator(tvLabel.getText().toString() + "不能为空"));
            itemLay.addView(recipientView);

            // The divider is added only when at least one copy section follows.
            if (hasBlindCarbonCopy || hasCarbonCopy) {
                itemLay.addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
            }

            //1.抄送人 start
            if (hasCarbonCopy) {
                View carbonCopyLayout = LayoutInflater.from(context).inflate(R.layout.createform_item_switchbutton,
                        null);
                carbonCopyLayout.findViewById(R.id.labelLay).setVisibility(View.GONE);
                ((TextView) carbonCopyLayout.findViewById(R.id.tvContent)).setText("添加抄送人");
                itemLay.addView(carbonCopyLayout);

                // The picker starts hidden, with a divider indented 15dp inserted above its
                // content at index 0. The switch state decides its visibility below.
                final ViewGroup recipientItem = (ViewGroup) LayoutInflater.from(context).inflate(R.layout
                        .createform_item_select, null);
                recipientItem.findViewById(R.id.labelLay).setVisibility(View.GONE);
                recipientItem.addView(ViewUtils.getDivider(context, ViewUtil.dip2px(context, 15),
                        0, 0, 0), 0);
                recipientItem.setVisibility(View.GONE);
                ViewGroup carbonCopy = (ViewGroup) recipientItem.findViewById(R.id.contentLay);
                carbonCopy.setTag(R.id.type, fieldInfo.getType());
                carbonCopy.setTag(R.id.key, fieldInfo.getKey() + "☉" + carbonCopyKey);
                carbonCopy.setTag(fieldInfo.getKey() + "☉" + carbonCopyKey);
                carbonCopy.setOnClickListener(commonListener);
                final MaterialTextView carbonCopyTv = (MaterialTextView) carbonCopy.findViewById(R.id.etText);
                itemLay.addView(recipientItem);

                SwitchButton sb = (SwitchButton) carbonCopyLayout.findViewById(R.id.sb);
                // If stored carbon-copy users exist, the names are filled in, the switch is on and
                // the picker is shown. Otherwise both stay off.
                String part = getUsers(fieldInfo.getValue(), carbonCopyKey);
                if (!TextUtils.isEmpty(part)) {
                    carbonCopyTv.setText(part);
                    sb.setChecked(true);
                    recipientItem.setVisibility(View.VISIBLE);
                } else {
                    sb.setChecked(false);
                    recipientItem.setVisibility(View.GONE);
                }
                // The listener is set after the initial setChecked, so building the row never runs
                // the removal below.
                sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Turning the switch on only shows the picker. Turning it off hides the
                        // picker, drops the carboncopy entry from the value JSON and clears the
                        // names.
                        recipientItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        if (!isChecked) {
                            try {
                                JSONObject jsonObject = new JSONObject(fieldInfo.getValue());
                                jsonObject.remove(carbonCopyKey);
                                fieldInfo.setValue(jsonObject.toString());
                                carbonCopyTv.setText("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // This divider separates the carbon-copy and blind-copy sections only when both
                // exist.
                if (hasBlindCarbonCopy) {
                    itemLay.addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
                }
            }
            //1.抄送人 end

            //2.密送人 start
            if (hasBlindCarbonCopy) {
                View blindCarbonCopyLayout = LayoutInflater.from(context).inflate(R.layout.createform_item_switchbutton, null);
                blindCarbonCopyLayout.findViewById(R.id.labelLay).setVisibility(View.GONE);
                ((TextView) blindCarbonCopyLayout.findViewById(R.id.tvContent)).setText("添加密送人");
                itemLay.addView(blindCarbonCopyLayout);

                // Built the same way as the carbon-copy picker, but keyed with the blindcarboncopy
                // part.
                final ViewGroup blindCarbonCopy = (ViewGroup) LayoutInflater.from(context).inflate(R.layout
                        .createform_item_select, null);
                blindCarbonCopy.findViewById(R.id.labelLay).setVisibility(View.GONE);
                blindCarbonCopy.addView(ViewUtils.getDivider(context, ViewUtil.dip2px(context, 15),
                        0, 0, 0), 0);
                blindCarbonCopy.setVisibility(View.GONE);
                ViewGroup secrecyKeyContentLay = (ViewGroup) blindCarbonCopy.findViewById(R.id.contentLay);
                secrecyKeyContentLay.setTag(R.id.type, fieldInfo.getType());
                secrecyKeyContentLay.setTag(R.id.key, fieldInfo.getKey() + "☉" + blindCarbonCopyKey);
                secrecyKeyContentLay.setTag(fieldInfo.getKey() + "☉" + blindCarbonCopyKey);
                secrecyKeyContentLay.setOnClickListener(commonListener);
                final MaterialTextView targetSecrecyKeyMT = (MaterialTextView) secrecyKeyContentLay.findViewById(R
                        .id.etText);
                itemLay.addView(blindCarbonCopy);

                SwitchButton sb = (SwitchButton) blindCarbonCopyLayout.findViewById(R.id.sb);
                // The blind-copy names are resolved from the stored value. When non-empty they
                // fill the picker and turn the switch on; when empty both stay off.
                if (!TextUtils.isEmpty(getUsers(fieldInfo.getValue(), blindCarbonCopyKey))) {
                    targetSecrecyKeyMT.setText(getUsers(fieldInfo.getValue(), blindCarbonCopyKey));
                    sb.setChecked(true);
                    blindCarbonCopy.setVisibility(View.VISIBLE);
                } else {
                    sb.setChecked(false);
                    blindCarbonCopy.setVisibility(View.GONE);
                }
                // As with carbon copy, the listener is attached after the initial state is set.
                // Switching it off removes only the blindcarboncopy entry.
                sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        blindCarbonCopy.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        if (!isChecked) {
                            try {
                                JSONObject jsonObject = new JSONObject(fieldInfo.getValue());
                                jsonObject.remove(blindCarbonCopyKey);
                                fieldInfo.setValue(jsonObject.toString());
                                targetSecrecyKeyMT.setText("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            //2.密送人 end

            earrViews.add(itemLay);
        }
        return earrViews;
    }
}
