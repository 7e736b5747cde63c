/*
 * Builds the single form row for a leave request field: the field's JSON value is parsed into a
 * ValueInfo, which fills the leave type, the time range, the leave length and the description. The
 * time range uses one of two layouts. If the chosen type's date carries a non-empty section list,
 * a layout with a date plus a section at each end is used; otherwise a plain start/end layout is
 * used. Every clickable child is tagged with the field key, the field type and one of the childKey
 * constants, so one shared CommonListener can handle all clicks. RightIconWatcher swaps each time
 * row's right-hand icon as its text becomes empty or filled.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VacationFactory implements FormWidgetFactory {
    /**
     * Gives the layout id tvEditable as this row's editable-tips view.
     */
    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    /**
     * Model of the field's JSON value, filled by JSONUtils.fromJson in getViewsFromJson.
     */
    public class ValueInfo extends BaseInfo {


        private Object other;
        /**
         * Only entries 0 and 1 are read, as the start and the end of the range.
         */
        private List<Date> date;
        private Type type;
        /**
         * The JSON key "vacationinfo" fills this field; the description box shows it.
         */
        @SerializedName("vacationinfo")
        private String vacationmsg;


        /**
         * Shown as-is in the leave length box.
         */
        private String leave;

        public List<Date> getDate() {
            return date;
        }

        public String getLeave() {
            return leave;
        }

        /**
         * Returns "" when other is null; otherwise returns other's toString(), whatever JSON type
         * was parsed into it.
         */
        public String getOther() {
            if (other == null) {
                return "";
            }
            return other.toString();
        }

        public Type getType() {
            return type;
        }

        public String getVacationmsg() {
            return vacationmsg;
        }

        public void setDate(List<Date> date) {
            this.date = date;
        }

        public void setLeave(String leave) {
            this.leave = leave;
        }

        public void setOther(Object other) {
            this.other = other;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public void setVacationmsg(String vacationmsg) {
            this.vacationmsg = vacationmsg;
        }

        /**
         * One end of the chosen range. value is the date text, and section is the part of the day
         * shown in the section layout.
         */
        public class Date extends BaseInfo {
            String value;
            String section;

            public String getSection() {
                return section;
            }

            public String getValue() {
                return value;
            }

            public void setSection(String section) {
                this.section = section;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }


        /**
         * The chosen leave type. paramname is shown in the type row. Its date decides which time
         * layout the row uses.
         */
        public class Type extends BaseInfo {
            private Date date;
            private String paramid;
            private String paramname;

            public Date getDate() {
                return date;
            }

            public String getParamid() {
                return paramid;
            }

            public String getParamname() {
                return paramname;
            }

            public void setDate(Date date) {
                this.date = date;
            }

            public void setParamid(String paramid) {
                this.paramid = paramid;
            }

            public void setParamname(String paramname) {
                this.paramname = paramname;
            }

            /**
             * Shadows ValueInfo.Date inside Type. A non-null, non-empty section list switches
             * getViewsFromJson to the section layout.
             */
            public class Date extends BaseInfo {
                private String format;
                private List<String> section;

                public String getFormat() {
                    return format;
                }

                public List<String> getSection() {
                    return section;
                }

                public void setFormat(String format) {
                    this.format = format;
                }

                public void setSection(List<String> section) {
                    this.section = section;
                }
            }
        }

    }

    /**
     * Each constant is stored under R.id.childKey on one child view, so a click handler can tell
     * which part of the row it received.
     */
    public final static String startTime = "start_time";
    public final static String endTime = "end_time";
    public final static String startTimeText = "start_time_text";
    public final static String endTimeText = "end_time_text";
    public final static String clearStartTime = "clear_start_time";
    public final static String clearEndTime = "clear_end_time";
    public final static String startTimeSpecial = "start_time_special";
    public final static String endTimeSpecial = "end_time_special";
    public final static String endTimeSpecialLay = "end_time_special_lay";
    public final static String clearStartTimeSpecial = "clear_start_time_special";
    public final static String removeEndTimeSpecial = "remove_end_time_special";
    public final static String addEndTimeSpecial = "add_end_time_special";
    public final static String startTimeSection = "start_time_section";
    public final static String endTimeSection = "end_time_section";
    public final static String timeLayRegular = "time_lay_regular";
    public final static String timeLaySpecial = "time_lay_special";
    public final static String vacationType = "vacation_type";
    public final static String vacationTypeText = "vacation_type_text";
    public final static String vacationLength = "vacation_length";
    public final static String vacationMsg = "vacation_msg";


    /**
     * Inflates one row, fills it from the parsed value and returns it as a one-element list. The
     * parsed value must hold a type whose date object is present, because both are dereferenced
     * without a check. The date list and its section list may be null.
     */
    @Override
    public List<View> getViewsFromJson(String stepName, Context context, final FieldInfo field, final CommonListener commonListener) throws Exception {
        List<View> views = new ArrayList<View>();
        final ValueInfo parseFromString = JSONUtils.fromJson(field.getValue(), ValueInfo.class);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.createform_item_vacation, null);
        // The row records whether it is quick, the parent key and the parsed ValueInfo as its
        // plain tag. It is visible only when is_quick is true, and gone otherwise.
        v.setTag(R.id.is_quick, field.getIs_quick());
        v.setTag(R.id.parentKey, field.getKey());
        v.setTag(parseFromString);
        v.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);
        v.setId(ViewUtils.generateViewId());
        // Each sub-group reuses the same child ids (tvLabel, etText, etStartText and so on), so
        // every lookup below is scoped to its group, not to the whole row.
        final ViewGroup vTypeGroup = (ViewGroup) v.findViewById(R.id.layType);
        final ViewGroup vTimeGroup = (ViewGroup) v.findViewById(R.id.laySelectTime);
        final ViewGroup vTimeGroupSpecial = (ViewGroup) v.findViewById(R.id.laySelectTimeSpecial);
        final ViewGroup vLengthGroup = (ViewGroup) v.findViewById(R.id.layVacationLength);
        final ViewGroup vDescGroup = (ViewGroup) v.findViewById(R.id.layVacationDesc);

        TextView vTypeText = (TextView) vTypeGroup.findViewById(R.id.tvLabel);
        TextView vTimeText = (TextView) vTimeGroup.findViewById(R.id.tvLabel);
        TextView vTimeTextSpecial = (TextView) vTimeGroupSpecial.findViewById(R.id.tvLabel);
        TextView vLengthText = (TextView) vLengthGroup.findViewById(R.id.tvLabel);
        TextView vDescText = (TextView) vDescGroup.findViewById(R.id.tvLabel);
        MaterialTextView vTypeValueText = (MaterialTextView) vTypeGroup.findViewById(R.id.etText);

        MaterialEditText vLengthValueText = (MaterialEditText) vLengthGroup.findViewById(R.id.etText);
        MaterialEditText vDescValueText = (MaterialEditText) vDescGroup.findViewById(R.id.etText);

        final MaterialTextView vStartTimeValueText = (MaterialTextView) vTimeGroup.findViewById(R.id.etStartText);
        final MaterialTextView vEndTimeValueText = (MaterialTextView) vTimeGroup.findViewById(R.id.etEndText);
        final ImageView vStartIcon = (ImageView) vTimeGroup.findViewById(R.id.ivStartRightIcon);
        final ImageView vEndIcon = (ImageView) vTimeGroup.findViewById(R.id.ivEndRightIcon);

        final MaterialTextView vStartTimeValueTextSpecial = (MaterialTextView) vTimeGroupSpecial.findViewById(R.id.etStartText);
        final MaterialTextView vEndTimeValueTextSpecial = (MaterialTextView) vTimeGroupSpecial.findViewById(R.id.etEndText);

        final MaterialTextView vStartSection = (MaterialTextView) vTimeGroupSpecial.findViewById(R.id.etStartSection);
        final MaterialTextView vEndSection = (MaterialTextView) vTimeGroupSpecial.findViewById(R.id.etEndSection);

        final ImageView vStartIconSpecial = (ImageView) vTimeGroupSpecial.findViewById(R.id.ivStartRightIcon);
        final ImageView vEndIconSpecial = (ImageView) vTimeGroupSpecial.findViewById(R.id.ivEndRightIcon);

        final ViewGroup vAddCover = (ViewGroup) vTimeGroupSpecial.findViewById(R.id.layAddEndCover);


        // The plain start and end rows each get their own watcher. Each shows arrow_right_3 while
        // empty and icon_delete_1 once filled.
        vStartTimeValueText.addTextChangedListener(new RightIconWatcher(vStartTimeValueText, vStartIcon));
        vEndTimeValueText.addTextChangedListener(new RightIconWatcher(vEndTimeValueText, vEndIcon));

        List<TextView> vStartList = new ArrayList<>();
        vStartList.add(vStartTimeValueTextSpecial);
        vStartList.add(vStartSection);

        // The section layout's start date and start section share one watcher. Its icon shows
        // icon_delete_1 when either has text, and resource id 0 is passed when both are empty.
        RightIconWatcher m = new RightIconWatcher(vStartList, vStartIconSpecial, 0, R.drawable.icon_delete_1);

        vStartTimeValueTextSpecial.addTextChangedListener(m);
        vStartSection.addTextChangedListener(m);

        // The label holds up to four comma-separated titles. "Type,Time,Days,Reason" gives one
        // title to each row. With fewer than four parts, for example "Type,Time", all four rows
        // fall back to string resources instead of mixing the two sources.
        final String[] array = field.getLabel().split(",");

        String mTypeText;
        if (array != null && array.length >= 4) {
            mTypeText = array[0];
        } else {
            mTypeText = context.getString(R.string.vacation_label_type);
        }
        String mTimeText;
        if (array != null && array.length >= 4) {
            mTimeText = array[1];
        } else {
            mTimeText = context.getString(R.string.vacation_label_time);
        }
        String mLengthText;
        if (array != null && array.length >= 4) {
            mLengthText = array[2];
        } else {
            mLengthText = context.getString(R.string.vacation_label_length);
        }
        String mDescText;
        if (array != null && array.length >= 4) {
            mDescText = array[3];
        } else {
            mDescText = context.getString(R.string.vacation_label_desc);
        }

        vTypeText.setText(mTypeText);
        vTimeText.setText(mTimeText);
        // Both time layouts share the same title, because only one of them is shown.
        vTimeTextSpecial.setText(mTimeText);
        vLengthText.setText(mLengthText);
        vDescText.setText(mDescText);

        vTypeValueText.setText(parseFromString.getType().getParamname());
        vLengthValueText.setText(parseFromString.getLeave());
        vDescValueText.setText(parseFromString.getVacationmsg());

        // Length and description are display-only: disabled, recolored with main_2 and left
        // without a hint.
        vLengthValueText.setEnabled(false);
        vDescValueText.setEnabled(false);
        vLengthValueText.setTextColor(context.getResources().getColor(R.color.main_2));
        vDescValueText.setTextColor(context.getResources().getColor(R.color.main_2));
        vLengthValueText.setHint("");
        vDescValueText.setHint("");


        // Each value view carries its row's title under R.id.label_text.
        vStartTimeValueText.setTag(R.id.label_text, mTimeText);
        vEndTimeValueText.setTag(R.id.label_text, mTimeText);

        vStartTimeValueTextSpecial.setTag(R.id.label_text, mTimeText);
        vEndTimeValueTextSpecial.setTag(R.id.label_text, mTimeText);
        vStartSection.setTag(R.id.label_text, mTimeText);
        vEndSection.setTag(R.id.label_text, mTimeText);

        vLengthValueText.setTag(R.id.label_text, mLengthText);
        vDescValueText.setTag(R.id.label_text, mDescText);

        // The type row's content area gets a selector background and the shared click listener.
        vTypeGroup.findViewById(R.id.layContent).setBackgroundResource(R.drawable.oa_item_black_selector);
        vTypeGroup.findViewById(R.id.layContent).setOnClickListener(commonListener);
        vTimeGroup.findViewById(R.id.startLay).setOnClickListener(commonListener);
        vTimeGroup.findViewById(R.id.endLay).setOnClickListener(commonListener);

        // Tapping this cover is the only way shown to bring back a hidden end row in the section
        // layout.
        vAddCover.setOnClickListener(commonListener);

        vStartTimeValueTextSpecial.setOnClickListener(commonListener);
        vEndTimeValueTextSpecial.setOnClickListener(commonListener);
        vStartSection.setOnClickListener(commonListener);
        vEndSection.setOnClickListener(commonListener);

        vStartIcon.setOnClickListener(commonListener);
        vEndIcon.setOnClickListener(commonListener);
        vStartIconSpecial.setOnClickListener(commonListener);
        vEndIconSpecial.setOnClickListener(commonListener);


        // The same twelve clickables get the field type and, below, the field key. A handler can
        // then trace any click back to this field.
        vTypeGroup.findViewById(R.id.layContent).setTag(R.id.type, field.getType());
        vTimeGroup.findViewById(R.id.startLay).setTag(R.id.type, field.getType());
        vTimeGroup.findViewById(R.id.endLay).setTag(R.id.type, field.getType());
        vAddCover.setTag(R.id.type, field.getType());
        vStartTimeValueTextSpecial.setTag(R.id.type, field.getType());
        vEndTimeValueTextSpecial.setTag(R.id.type, field.getType());
        vStartSection.setTag(R.id.type, field.getType());
        vEndSection.setTag(R.id.type, field.getType());
        vStartIcon.setTag(R.id.type, field.getType());
        vEndIcon.setTag(R.id.type, field.getType());
        vStartIconSpecial.setTag(R.id.type, field.getType());
        vEndIconSpecial.setTag(R.id.type, field.getType());


        vTypeGroup.findViewById(R.id.layContent).setTag(R.id.key, field.getKey());
        vTimeGroup.findViewById(R.id.startLay).setTag(R.id.key, field.getKey());
        vTimeGroup.findViewById(R.id.endLay).setTag(R.id.key, field.getKey());
        vAddCover.setTag(R.id.key, field.getKey());
        vStartTimeValueTextSpecial.setTag(R.id.key, field.getKey());
        vEndTimeValueTextSpecial.setTag(R.id.key, field.getKey());
        vStartSection.setTag(R.id.key, field.getKey());
        vEndSection.setTag(R.id.key, field.getKey());
        vStartIcon.setTag(R.id.key, field.getKey());
        vEndIcon.setTag(R.id.key, field.getKey());
        vStartIconSpecial.setTag(R.id.key, field.getKey());
        vEndIconSpecial.setTag(R.id.key, field.getKey());

        // childKey tags tell the clickables apart. The section layout's end icon gets
        // removeEndTimeSpecial, not a clear key, and the cover gets addEndTimeSpecial.
        vTypeGroup.findViewById(R.id.layContent).setTag(R.id.childKey, vacationType);
        vTypeValueText.setTag(R.id.childKey, vacationTypeText);
        vTimeGroup.setTag(R.id.childKey, timeLayRegular);
        vTimeGroupSpecial.setTag(R.id.childKey, timeLaySpecial);
        vTimeGroup.findViewById(R.id.startLay).setTag(R.id.childKey, startTime);
        vTimeGroup.findViewById(R.id.endLay).setTag(R.id.childKey, endTime);

        vStartTimeValueText.setTag(R.id.childKey, startTimeText);
        vEndTimeValueText.setTag(R.id.childKey, endTimeText);
        vStartTimeValueTextSpecial.setTag(R.id.childKey, startTimeSpecial);
        vEndTimeValueTextSpecial.setTag(R.id.childKey, endTimeSpecial);
        vStartSection.setTag(R.id.childKey, startTimeSection);
        vEndSection.setTag(R.id.childKey, endTimeSection);
        vStartIcon.setTag(R.id.childKey, clearStartTime);
        vEndIcon.setTag(R.id.childKey, clearEndTime);
        vStartIconSpecial.setTag(R.id.childKey, clearStartTimeSpecial);

        vEndIconSpecial.setTag(R.id.childKey, removeEndTimeSpecial);
        vLengthValueText.setTag(R.id.childKey, vacationLength);
        vDescValueText.setTag(R.id.childKey, vacationMsg);
        vAddCover.setTag(R.id.childKey, addEndTimeSpecial);

        // This is the end row that is hidden below when no end value was loaded.
        vTimeGroupSpecial.findViewById(R.id.endLay).setTag(R.id.childKey, endTimeSpecialLay);

        // Both dates stay "" unless the date list has exactly one or two entries.
        String startDate = "";
        String endDate = "";


        // One entry fills only the start; two entries fill start and end. A list of three entries
        // leaves both dates "".
        if (parseFromString.getDate() != null) {
            if (parseFromString.getDate().size() == 1) {
                startDate = parseFromString.getDate().get(0).getValue();
            } else if (parseFromString.getDate().size() == 2) {
                startDate = parseFromString.getDate().get(0).getValue();
                endDate = parseFromString.getDate().get(1).getValue();
            }
        }

        // A null or empty section list keeps the plain layout.
        boolean isSpecial = false;

        // A vacation type with sections uses the special time layout
        if (parseFromString.getType().getDate().getSection() != null && parseFromString.getType().getDate().getSection().size() > 0)
            isSpecial = true;

        // The two time layouts are shown one at a time, and only the visible one is filled.
        if (isSpecial) {

            vTimeGroup.setVisibility(View.GONE);
            vTimeGroupSpecial.setVisibility(View.VISIBLE);

            // In this layout the date list supplies both the dates and the sections.
            vStartTimeValueTextSpecial.setText(startDate);
            // Sections come from entries 0 and 1 of the date list. A missing entry leaves its
            // section empty.
            List<ValueInfo.Date> dates = parseFromString.getDate();
            String startSection = dates != null && dates.size() > 0 ? dates.get(0).getSection() : "";
            String endSection = dates != null && dates.size() > 1 ? dates.get(1).getSection() : "";
            vStartSection.setText(startSection);

            // The end row stays shown if either the end date or the end section has text. With a
            // single date entry both are "", so the end row is hidden and the add cover is shown.
            if (!TextUtils.isEmpty(endDate) || !TextUtils.isEmpty(endSection)) {
                vEndTimeValueTextSpecial.setText(endDate);
                vEndSection.setText(endSection);
            } else {
                vTimeGroupSpecial.findViewById(R.id.endLay).setVisibility(View.GONE);
                vAddCover.setVisibility(View.VISIBLE);
            }

        } else {
            // The end field is set even when empty, which leaves its icon in the arrow state.
            vTimeGroup.setVisibility(View.VISIBLE);
            vTimeGroupSpecial.setVisibility(View.GONE);

            vStartTimeValueText.setText(startDate);
            vEndTimeValueText.setText(endDate);


        }


        // A required field gets the marker and the validators.
        if (field.getV_required() != null) {
            // Only the type row shows the required marker. The check is on whether v_required is
            // non-null, not on its value.
            vTypeGroup.findViewById(R.id.tvNecessary).setVisibility(View.VISIBLE);
            // Each message is the create_form_value_empty format, filled with that row's title.
            vTypeValueText.addValidator(new RequiredValidator(String.format(
                    context.getString(R.string.create_form_value_empty), mTypeText)));
            vLengthValueText.addValidator(new RequiredValidator(String.format(
                    context.getString(R.string.create_form_value_empty), mLengthText)));
            vDescValueText.addValidator(new RequiredValidator(String.format(
                    context.getString(R.string.create_form_value_empty), mDescText)));
            // End validators are added only when an end date was loaded. An end row added later,
            // or one that holds only a section, gets none from this method.
            if (isSpecial) {
                vStartTimeValueTextSpecial.addValidator(new RequiredValidator(String.format(
                        context.getString(R.string.create_form_value_empty), mTimeText)));
                vStartSection.addValidator(new RequiredValidator(String.format(
                        context.getString(R.string.create_form_value_empty), mTimeText)));
                if (!TextUtils.isEmpty(endDate)) {
                    vEndTimeValueTextSpecial.addValidator(new RequiredValidator(String.format(
                            context.getString(R.string.create_form_value_empty), mTimeText)));
                    vEndSection.addValidator(new RequiredValidator(String.format(
                            context.getString(R.string.create_form_value_empty), mTimeText)));
                }

            } else {
                vStartTimeValueText.addValidator(new RequiredValidator(String.format(
                        context.getString(R.string.create_form_value_empty), mTimeText)));
                if (!TextUtils.isEmpty(endDate)) {
                    vEndTimeValueText.addValidator(new RequiredValidator(String.format(
                            context.getString(R.string.create_form_value_empty), mTimeText)));
                }
            }

        } else {
            // Without v_required, no validators are added and the marker is hidden.
            vTypeGroup.findViewById(R.id.tvNecessary).setVisibility(View.GONE);
        }

        views.add(v);

        return views;
    }

    /**
     * Turns a JSON object into a ValueInfo.Type through AbstractParser's fromJson.
     */
    public static class TypeParser extends AbstractParser<ValueInfo.Type> {

        @Override
        public ValueInfo.Type parse(JSONObject json) throws JSONException {
            return fromJson(json);
        }

    }

    /**
     * Sets one icon from the state of a group of text views. The icon shows notEmptyResId while
     * any view in the group has text, and emptyResId when all are empty.
     */
    private class RightIconWatcher implements TextWatcher {
        List<TextView> textViews;
        ImageView rightIcon;


        int emptyResId;
        int notEmptyResId;


        /**
         * Group form, used where a date and a section share one icon.
         */
        public RightIconWatcher(List<TextView> textViews, ImageView rightIcon, int emptyResId, int notEmptyResId) {
            this.textViews = textViews;
            this.rightIcon = rightIcon;
            this.emptyResId = emptyResId;
            this.notEmptyResId = notEmptyResId;
        }

        /**
         * Single-view form with fixed icons: arrow_right_3 when empty, icon_delete_1 when filled.
         */
        public RightIconWatcher(TextView textViews, ImageView rightIcon) {
            this.textViews = new ArrayList<TextView>();
            this.textViews.add(textViews);
            this.rightIcon = rightIcon;
            this.emptyResId = R.drawable.arrow_right_3;


            this.notEmptyResId = R.drawable.icon_delete_1;

        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Ignores which view changed and rescans the whole group, so a shared watcher reflects
         * every view at once.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // With no views or no icon, nothing is updated.
            if (textViews == null || rightIcon == null || textViews.size() == 0)
                return;
            boolean isNull;
            isNull = false;
            // isNull becomes true as soon as one view has text, and then the not-empty icon is
            // used.
            for (TextView textView : textViews) {
                if (!TextUtils.isEmpty(textView.getText().toString())) {
                    isNull = true;
                    break;
                }
            }


            // The chosen resource id is both set on the icon and tagged onto it by the app's
            // ViewUtils helper.
            cn.oa.android.app.component.util.ViewUtils.setAndTagImageResourceId(rightIcon, isNull ? notEmptyResId : emptyResId);
        }
    }
}
