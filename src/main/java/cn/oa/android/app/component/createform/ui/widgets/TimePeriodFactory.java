/*
 * Builds the editable views for a report field made of a period picker and a title input, and
 * keeps the field's JSON value in step with both. getViewsFromJson reads title, reportdate and
 * datetype from the field's value and item detail, works out an initial period from the stored
 * start date or the current time, and writes datetype, reportdate and title back before returning.
 * Only an editable field yields a view, a vertical LinearLayout; otherwise the list is empty.
 * Later writes come from the picker's confirm callback, which snaps the chosen date to period
 * bounds with formatCalendar, and from the title's text watcher; each one re-parses and replaces
 * the field's current value.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimePeriodFactory implements FormWidgetFactory {
    private static final String TITLE_KEY = "title";
    private static final String REPORT_DATE_KEY = "reportdate";
    private static final String DATE_TYPE_KEY = "datetype";

    // Moves the calendar to the start or end of the period selected by the time type
    final Calendar formatCalendar(Calendar selectCalendars, int currentTimeType, boolean isStart) {
        // The input is cloned so the caller's calendar is left unchanged; start and end can then
        // both be derived from the same selection.
        Calendar cal = (Calendar) selectCalendars.clone();
        // The time fields are set first, so every period type starts at 00:00:00.000 or ends at
        // 23:59:59.999 on the day chosen below.
        cal.set(Calendar.SECOND, isStart ? 0 : 59);
        cal.set(Calendar.MILLISECOND, isStart ? 0 : 999);
        cal.set(Calendar.HOUR_OF_DAY, isStart ? 0 : 23);
        cal.set(Calendar.MINUTE, isStart ? 0 : 59);
        switch (currentTimeType) {
            case 3:
                // Type 3 spans the year, e.g. start Jan 1; the end is day 365, or 366 in a leap
                // year.
                cal.set(Calendar.DAY_OF_YEAR, isStart ? 1 : cal.getActualMaximum(Calendar.DAY_OF_YEAR));
                break;
            case 4:
                // Type 4 spans the month, e.g. a date in February 2024 gets an end of Feb 29.
                cal.set(Calendar.DAY_OF_MONTH, isStart ? 1 : cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case 5:
                // Weeks start on Sunday here, and the end of the week is set to Saturday.
                cal.setFirstDayOfWeek(Calendar.SUNDAY);
                cal.set(Calendar.DAY_OF_WEEK, isStart ? cal.getFirstDayOfWeek() : Calendar.SATURDAY);
                break;
            case 6:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                switch (DateUtils.getCurrentQuarter(cal)) {
                    case 1:
                        cal.set(Calendar.MONTH, isStart ? Calendar.JANUARY : Calendar.MARCH);
                        break;
                    case 2:
                        cal.set(Calendar.MONTH, isStart ? Calendar.APRIL : Calendar.JUNE);
                        break;
                    case 3:
                        cal.set(Calendar.MONTH, isStart ? Calendar.JULY : Calendar.SEPTEMBER);
                        break;
                    case 4:
                        cal.set(Calendar.MONTH, isStart ? Calendar.OCTOBER : Calendar.DECEMBER);
                        break;
                }
                // The month's actual maximum is read after the month is set, so March gives 31 and
                // June gives 30.
                cal.set(Calendar.DAY_OF_MONTH, isStart ? 1 : cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
        }
        return cal;
    }

    @Override
    public List<View> getViewsFromJson(String json, final Context context, final FieldInfo fieldInfo, CommonListener l) throws Exception {
        List<View> views = new ArrayList<>();
        // Both layouts are inflated with no parent; they are only attached to the LinearLayout
        // below.
        View input = LayoutInflater.from(context).inflate(R.layout.createform_item_input_ver2, null);
        final TextView title = (TextView) input.findViewById(R.id.tvLabel);
        final MaterialEditText content = (MaterialEditText) input.findViewById(R.id.etText);
        View time = LayoutInflater.from(context).inflate(R.layout.createform_item_selecttime_ver3, null);
        final TextView timeTitle = (TextView) time.findViewById(R.id.tvLabel);
        final MaterialTextView etStartText = (MaterialTextView) time.findViewById(R.id.etStartText);
        String inputTitle = JSONUtils.getString(fieldInfo.getValue(), TITLE_KEY, "");
        final String dateType = JSONUtils.getString(fieldInfo.getItem_detail(), DATE_TYPE_KEY, "");
        // The date type comes from the item detail, not from the value, and it fixes the period
        // type for every later step.
        final int currentTimeType = Tools.getCurrentTimeType(dateType);

        // This defaults to now; it is replaced only when a stored reportdate is found.
        final Calendar selectCalendars = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.DATE_FORMAT_PATTERN);
        // reportdate is stored as "start☉end". Only when both parts are present is the start
        // parsed; an empty or single-part value keeps the current time. A parse failure
        // propagates, because the method throws Exception.
        String[] split = JSONUtils.getString(fieldInfo.getValue(), REPORT_DATE_KEY, "").split("☉");
        if (split.length > 1) {
            selectCalendars.setTime(sdf.parse(split[0]));
        }
        // The result is built for the start instant. Its formMessage is written as reportdate, and
        // its formUrl feeds the generated title.
        final CreateFormResultInfo selectDateResultInfo = StringUtils.getSelectDateResultInfo(1, currentTimeType, "", selectCalendars.getTimeInMillis(), 0L, fieldInfo.getType());
        // A field that is not editable returns an empty list.
        if (fieldInfo.getIs_edit()) {
            // When ishidetime is absent or 0 the period row is shown; any other value leaves only
            // the title input.
            final boolean needHm = JSONUtils.getInt(fieldInfo.getItem_detail(), "ishidetime", 0) == 0;
            // This is a working copy of the value; it is committed to fieldInfo only at the end.
            JSONObject object = new JSONObject(fieldInfo.getValue());
            object.put(DATE_TYPE_KEY, dateType);
            // For the "another" date type the stored reportdate and title are left as they are.
            if (!dateType.equals("another")) {
                object.put(REPORT_DATE_KEY, selectDateResultInfo.formMessage);
            }
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setTag(R.id.is_quick, fieldInfo.getIs_quick());
            // The container is tagged with the quick flag and parent key, and it is hidden unless
            // the field is quick.
            linearLayout.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
            linearLayout.setTag(R.id.parentKey, fieldInfo.getKey());
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            if (needHm) {
                time.findViewById(R.id.divider).setVisibility(View.GONE);
                time.findViewById(R.id.endLay).setVisibility(View.GONE);
                time.findViewById(R.id.tvNecessary).setVisibility(View.VISIBLE);
                timeTitle.setText("汇报时段");
                // The displayed start is re-read from the computed formMessage, not from the raw
                // stored value.
                String[] split1 = selectDateResultInfo.formMessage.split("☉");
                if (split1.length > 1) {
                    selectCalendars.setTime(sdf.parse(split1[0]));
                }
                etStartText.setText(Tools.getDateText(currentTimeType, selectCalendars));
                // The required validator's message is the row label plus a fixed suffix.
                etStartText.addValidator(new RequiredValidator(timeTitle.getText().toString() + "不能为空"));
                time.findViewById(R.id.startLay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog opens at the start last saved in the field's value, which is
                        // read at click time so it reflects earlier picks. With no saved start, or
                        // on a parse error (logged), it opens at the current time.
                        long millisL = Calendar.getInstance().getTimeInMillis();
                        try {
                            String[] split = JSONUtils.getString(fieldInfo.getValue(), REPORT_DATE_KEY, "").split("☉");
                            if (split.length > 1) {
                                millisL = sdf.parse(split[0]).getTime();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        new SelectTimeDialog.Builder(context).setNeedHM(false)
                                .setNeedCheckBox(false)
                                .setNeedPaddingLR(false)
                                .setTime(millisL)
                                .setTimeType(currentTimeType)
                                .setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
                                    @Override
                                    public void onResult(Calendar selectCalendars, boolean needHm) {
                                        // Both bounds come from the same selection; for a month
                                        // type, picking any day of March gives Mar 1 00:00:00.000
                                        // and Mar 31 23:59:59.999.
                                        Calendar startCalendar = formatCalendar(selectCalendars, currentTimeType, true);
                                        Calendar calendar = formatCalendar(selectCalendars, currentTimeType, false);
                                        etStartText.setText(Tools.getDateText(currentTimeType, startCalendar));
                                        CreateFormResultInfo selectDateResultInfo = StringUtils.getSelectDateResultInfo(1, currentTimeType, "", startCalendar.getTimeInMillis(), 0L, fieldInfo.getType());
                                        // This overwrites the title. The text watcher is attached
                                        // by the time a click can happen, so it also updates the
                                        // title key.
                                        content.setText(AppContextBase.getInstance().getCurrUserInfo().getProfname() + selectDateResultInfo.formUrl + "汇报");
                                        try {
                                            JSONObject json = new JSONObject(fieldInfo.getValue());
                                            // The picked period is saved in the same "start☉end"
                                            // form that is parsed on load and on the next click.
                                            json.put(REPORT_DATE_KEY, sdf.format(startCalendar.getTime()) + "☉" + sdf.format(calendar.getTime()));
                                            fieldInfo.setValue(json.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    }
                });
                linearLayout.addView(time);
            }
            // The key tag uses the field key plus a suffix, which sets the input apart from the
            // period row.
            input.setTag(R.id.key, fieldInfo.getKey() + "☉input");
            title.setText("汇报标题");
            input.findViewById(R.id.tvNecessary).setVisibility(View.VISIBLE);
            if (!dateType.equals("another")) {
                // An existing title is kept. Otherwise one is generated and put into the working
                // copy by hand, because the watcher is not attached yet and setText here fires no
                // update.
                if (!TextUtils.isEmpty(inputTitle)) {
                    content.setText(inputTitle);
                } else {
                    content.setText(AppContextBase.getInstance().getCurrUserInfo().getProfname() + selectDateResultInfo.formUrl + "汇报");
                    object.put(TITLE_KEY, content.getText().toString());
                }
            }
            content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Each edit re-parses the current value, so keys written elsewhere, such
                        // as reportdate, are kept.
                        JSONObject json = new JSONObject(fieldInfo.getValue());
                        json.put(TITLE_KEY, editable.toString());
                        fieldInfo.setValue(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            content.addValidator(new RequiredValidator(title.getText().toString() + "不能为空"));
            input.findViewById(R.id.divider).setVisibility(View.GONE);
            linearLayout.addView(input);
            // This commits the working copy, with datetype, reportdate (unless the type is
            // "another") and any generated title, before any listener can fire.
            fieldInfo.setValue(object.toString());
            views.add(linearLayout);
        }
        return views;
    }

    @Override
    public int getEditableTipsViewResId() {
        // This points to the view id used to mark the field as editable.
        return R.id.tvEditable;
    }
}
