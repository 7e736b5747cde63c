/*
 * Builds one form row for a date field and keeps the chosen times in step with the field's value.
 * Section types ("datesection", "datetimesection") show a start line and an end line and store
 * "start☉end". "date" and "datetime" show one line and store one time. "dateinterval" shows one
 * line but stores the start and end of a whole year, month, week or quarter. Working state lives
 * in tags on the row view (time type, parsed settings, start and end strings); the click listeners
 * read these when a picker dialog is confirmed and write them back together with the field value.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.types.DateTimeSettingInfo;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Form widget factory for date fields. Each getViewsFromJson call returns a list holding exactly
 * one row view, and per-row state sits on that view's tags; only the context and the shared date
 * formatter are kept on the factory itself.
 */
public class DateTimeDialogFactory implements FormWidgetFactory{
    /**
     * Keys looked up in the field's item_detail JSON to get the separate start and end settings of
     * a section field.
     */
    private static final String startDateKey="startdate";
    private static final String endDateKey="enddate";
    /**
     * Codes stored under the time_type tag; the start dialog's confirm handler branches on them to
     * decide how the picked time is formatted and stored.
     */
    private static final int sectionTimeType=0;
    private static final int singleTimeType=1;
    private static final int intervalTimeType=2;

    private Context context;
    public DateTimeDialogFactory() {

    }
    @Override
    public int getEditableTipsViewResId() {
        // Tells the form framework which view inside the inflated layout carries the editable
        // hint.
        return R.id.tvEditable;
    }


    @Override
    public List<View> getViewsFromJson(
            String stepName,
            final Context context,
            final FieldInfo fieldInfo,
            CommonListener listener) throws Exception {

        this.context=context;
        // 1. 初始化UI
        List<View> childViews = new ArrayList<>(1);
        // Inflated without a parent, so the caller is the one that attaches the returned row to a
        // container.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.createform_item_selecttime_ver3, null);
        itemView.setTag(R.id.is_quick,fieldInfo.getIs_quick());
        itemView.setTag(R.id.parentKey,fieldInfo.getKey());
        // Rows of non-quick fields are still built and tagged, but start out hidden.
        itemView.setVisibility(fieldInfo.getIs_quick()?View.VISIBLE:View.GONE);
        // A generated id per row keeps rows inflated from the same layout from sharing an id.
        itemView.setId(ViewUtils.generateViewId());
        TextView textView = (TextView) itemView.findViewById(R.id.tvLabel);
        textView.setText(Html.fromHtml(fieldInfo.getLabel()));
        final ImageView startRightIcon=(ImageView) itemView.findViewById(R.id.ivStartRightIcon);
        final ImageView endRightIcon=(ImageView)itemView.findViewById(R.id.ivEndRightIcon);
        final MaterialTextView startText=(MaterialTextView) itemView.findViewById(R.id.etStartText);
        final MaterialTextView endText=(MaterialTextView) itemView.findViewById(R.id.etEndText);
        final View divider=itemView.findViewById(R.id.divider);

        // These watchers swap each right icon between an arrow and a delete icon as its text
        // empties or fills, and tag the icon with the drawable id; the icon click listeners below
        // depend on that tag.
        startText.addTextChangedListener(new RightIconWatcher(startText,startRightIcon));
        endText.addTextChangedListener(new RightIconWatcher(endText,endRightIcon));
        // A null value makes split throw, and the exception leaves this method. String.split drops
        // trailing empty pieces, so "A☉" gives one item and sets only time_start, while "☉B" gives
        // an empty first item and sets both tags. A value with three or more pieces sets neither
        // tag. An empty value yields one empty item, so time_start becomes "".
        final String rawDate=fieldInfo.getValue();
        String[] items=rawDate.split("☉");
        if(1==items.length){
            itemView.setTag(R.id.time_start,items[0]);
        }else if(2==items.length){
            itemView.setTag(R.id.time_start,items[0]);
            itemView.setTag(R.id.time_end,items[1]);
        }

        // Section mode: the start and end halves are each configured from their own JSON setting,
        // shown with the "从" and "至" prefixes, and stored as start☉end.
        if("datesection".equals(fieldInfo.getType()) || "datetimesection".equals(fieldInfo.getType())){
            itemView.setTag(R.id.time_type,sectionTimeType);
            String startTimeJson= JSONUtils.getString(fieldInfo.getItem_detail(), startDateKey, null);
            // Computed once, before either half can rewrite the value. A field that arrived with a
            // value therefore only has its display refreshed and never gets defaults written into
            // it.
            boolean isAutoConfirm= !TextUtils.isEmpty(fieldInfo.getValue());
            if(!TextUtils.isEmpty(startTimeJson)) {
                DateTimeSettingInfo startTimeInfo = (DateTimeSettingInfo) cn.oa.android.app.component.util.JSONUtils.fromJsonWithoutException(startTimeJson, DateTimeSettingInfo.class);
                itemView.setTag(R.id.setting_start,startTimeInfo);
                if(startTimeInfo!=null && startTimeInfo.isrequired()){
                    startText.setHint(context.getString(R.string.oa_select_starttime_please)+"(必填)");
                    startText.addValidator(new RequiredValidator("开始时间不能为空"));
                }
                String timeStr=(String) itemView.getTag(R.id.time_start);
                if(!isAutoConfirm) {
                    // Default start comes from the setting and the tagged string. formUrl is
                    // shown, and formMessage goes into the tag and the value, keeping whatever end
                    // is already tagged.
                    CreateFormResultInfo resultInfo = Tools.getSingleDefaultTime(startTimeInfo, timeStr, true);
                    startText.setText("从" + resultInfo.formUrl);
                    itemView.setTag(R.id.time_start,resultInfo.formMessage);
                    String endTime=(String) itemView.getTag(R.id.time_end);
                    fieldInfo.setValue(resultInfo.formMessage+"☉"+(TextUtils.isEmpty(endTime)?"":endTime));
                }else{
                    startText.setText("从" + Tools.getSingleDefaultTime(startTimeInfo, timeStr, true).formUrl);
                }
            }else{
                // Without start settings the tagged start is only displayed; neither the tag nor
                // the value is rewritten.
                startText.setText("从"+Tools.getSingleDefaultTime(null, (String) itemView.getTag(R.id.time_start), true).formUrl);

            }
            String endTimeJson=JSONUtils.getString(fieldInfo.getItem_detail(), endDateKey, null);

            if(!TextUtils.isEmpty(endTimeJson)){
                DateTimeSettingInfo endTimeInfo = (DateTimeSettingInfo) cn.oa.android.app.component.util.JSONUtils.fromJsonWithoutException(endTimeJson, DateTimeSettingInfo.class);
                itemView.setTag(R.id.setting_end,endTimeInfo);
                if(endTimeInfo!=null && endTimeInfo.isrequired()){
                    endText.setHint(context.getString(R.string.oa_select_endtime_please)+"(必填)");
                    endText.addValidator(new RequiredValidator("结束时间不能为空"));
                }
                String timeStr=(String) itemView.getTag(R.id.time_end);
                // The end half runs after the start half, so the time_start tag read below already
                // holds the defaulted start. The value therefore ends up as both defaults joined
                // by "☉".
                if(!isAutoConfirm) {
                    CreateFormResultInfo resultInfo = Tools.getSingleDefaultTime(endTimeInfo, timeStr, false);
                    endText.setText("至" + resultInfo.formUrl);
                    itemView.setTag(R.id.time_end,resultInfo.formMessage);
                    String startTime=(String) itemView.getTag(R.id.time_start);
                    fieldInfo.setValue((TextUtils.isEmpty(startTime)?"":startTime)+"☉"+resultInfo.formMessage);
                }else{
                    endText.setText("至" + Tools.getSingleDefaultTime(endTimeInfo, timeStr, false).formUrl);
                }
            }else{
                endText.setText("至"+Tools.getSingleDefaultTime(null, (String) itemView.getTag(R.id.time_end), false).formUrl);

            }
        }else if("date".equals(fieldInfo.getType()) || "datetime".equals(fieldInfo.getType()) || "dateinterval".equals(fieldInfo.getType())){
            ((TextView) itemView.findViewById(R.id.tvNecessary)).setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);
            // Validators go on the start line only, because the end line is hidden for these
            // types.
            FormUtils.addValidators(startText, fieldInfo);
            startText.setHint(fieldInfo.getHint());

            if("dateinterval".equals(fieldInfo.getType())){//时间段录入
                itemView.setTag(R.id.time_type,intervalTimeType);
                // Unlike the section branch, the whole item_detail is parsed as one settings
                // object. It is stored under setting_start because only the start line is used.
                final DateTimeSettingInfo intervalSetting= JSONUtils.fromJson(fieldInfo.getItem_detail(), DateTimeSettingInfo.class);
                itemView.setTag(R.id.setting_start,intervalSetting);
                // Defaults are applied only when the field has no value yet and the setting names
                // a default in defset; otherwise the line stays empty.
                if(TextUtils.isEmpty(fieldInfo.getValue())){//未获取过值
                    //初始化选中值
                    if(intervalSetting!=null && !TextUtils.isEmpty(intervalSetting.getDefset())){
                        int formType=Tools.getCurrentTimeType(intervalSetting.getDatetype());
                        String tmp=(String)itemView.getTag(R.id.time_start);
                        // With an empty value the time_start tag is "", so getIntervalTime starts
                        // from the current time shifted by defset's "last" or "next". Both calls
                        // read the same tag and so return the two ends of one period.
                        Calendar startTime= getIntervalTime(intervalSetting,formType,tmp,true);
                        Calendar endTime=getIntervalTime(intervalSetting,formType,tmp,false);
                        startText.setText(Tools.getDateText(formType,startTime));
                        // The value holds both ends in dateFormat's pattern, but only the start
                        // goes into the tag; the start dialog rebuilds the end from it.
                        fieldInfo.setValue(dateFormat.format(startTime.getTime())+"☉"+dateFormat.format(endTime.getTime()));
                        itemView.setTag(R.id.time_start,dateFormat.format(startTime.getTime()));
                    }
                }else if(intervalSetting!=null){
                    int formType=Tools.getCurrentTimeType(intervalSetting.getDatetype());
                    String tmp=(String)itemView.getTag(R.id.time_start);
                    // Null settings mean no last/next shift, so the stored start is just
                    // normalized to the start of its period for display.
                    Calendar startTime= getIntervalTime(null,formType,tmp,true);
                    startText.setText(Tools.getDateText(formType,startTime));
                }
            }else{
                itemView.setTag(R.id.time_type,singleTimeType);
                final DateTimeSettingInfo dateTimeSettingInfo= JSONUtils.fromJson(fieldInfo.getItem_detail(), DateTimeSettingInfo.class);
                itemView.setTag(R.id.setting_start,dateTimeSettingInfo);
                if(TextUtils.isEmpty(fieldInfo.getValue())){//未获取过值
                    //初始化选中值
                    if(dateTimeSettingInfo!=null && !TextUtils.isEmpty(dateTimeSettingInfo.getDefset())){
                        String tmp=(String)itemView.getTag(R.id.time_start);
                        // getSingleDefaultTime supplies both strings: formUrl is displayed, and
                        // formMessage is stored in the value and the tag.
                        CreateFormResultInfo resultInfo = Tools.getSingleDefaultTime(dateTimeSettingInfo, tmp, true);
                        startText.setText(resultInfo.formUrl);
                        fieldInfo.setValue(resultInfo.formMessage);
                        itemView.setTag(R.id.time_start,resultInfo.formMessage);
                    }
                }else{
                    // An existing value is displayed only; the value itself stays as received.
                    CreateFormResultInfo resultInfo=Tools.getSingleDefaultTime(null,(String)itemView.getTag(R.id.time_start),true);
                    startText.setText(resultInfo.formUrl);
                }
            }
            // Single and interval fields use only the start line, so the end line and divider are
            // hidden, and the end click listener matters only for section fields.
            itemView.findViewById(R.id.endLay).setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        itemView.findViewById(R.id.startLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings and mode are read from the tags at click time, so they reflect whatever
                // the build step stored.
                final DateTimeSettingInfo dateTimeSettingInfo=(DateTimeSettingInfo) itemView.getTag(R.id.setting_start);
                try {
                    // If the field type matched none of the branches above, time_type was never
                    // set. Unboxing the null tag then throws, and the outer catch only logs it.
                    int intValue=(int)itemView.getTag(R.id.time_type);

                    DialogSetting dialogSetting=getDialogSetting(fieldInfo, dateTimeSettingInfo);
                    String tmp=(String)itemView.getTag(R.id.time_start);
                    // The dialog opens on the stored start, parsed with the shared formatter, or
                    // on the current time when nothing is stored. A tag that does not match the
                    // formatter's pattern makes parse throw, and the dialog is not shown.
                    new SelectTimeDialog.Builder(context).setNeedHM(dialogSetting.needHm).setNeedCheckBox(dialogSetting.needCheckBox)
                            .setNeedPaddingLR(false)
                            .setTime(TextUtils.isEmpty(tmp)?Calendar.getInstance().getTimeInMillis():dateFormat.parse(tmp).getTime())
                            .setTimeType(dialogSetting.selectTimeType)
                            .setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
                                @Override
                                public void onResult(Calendar result, boolean needHm) {
                                    // Section starts are always formatted with type 8, whatever
                                    // the dialog's type. The value is rebuilt from the new start
                                    // and the tagged end, and an empty end leaves nothing after
                                    // "☉".
                                    if(intValue==sectionTimeType){
                                        CreateFormResultInfo resultInfo=StringUtils.getSelectDate(8, result.getTimeInMillis());
                                        startText.setText("从"+resultInfo.formUrl);
                                        String endTime=(String)itemView.getTag(R.id.time_end);
                                        fieldInfo.setValue(resultInfo.formMessage+"☉"+(TextUtils.isEmpty(endTime)?"":endTime));
                                        itemView.setTag(R.id.time_start,resultInfo.formMessage);
                                    }else if(intValue==singleTimeType){
                                        // With formattype "all", the hour/minute choice returned
                                        // by the dialog selects type 8 when needHm is true and 9
                                        // when it is false; every other format type uses the
                                        // dialog's own type.
                                        CreateFormResultInfo resultInfo=StringUtils.getSelectDate(dateTimeSettingInfo!=null && dateTimeSettingInfo.getFormattype().equals("all") ?
                                                        (needHm ? 8 : 9) : dialogSetting.selectTimeType,
                                                result.getTimeInMillis());
                                        startText.setText(resultInfo.formUrl);
                                        fieldInfo.setValue(resultInfo.formMessage);
                                        itemView.setTag(R.id.time_start,resultInfo.formMessage);
                                    }else if(intValue==intervalTimeType){
                                        try {
                                            // The picked time is non-zero, so getIntervalTime
                                            // ignores defset and only widens the picked day to its
                                            // whole period. For the month type, any day picked in
                                            // a 30-day month gives day 1 at 00:00:00.000 and day
                                            // 30 at 23:59:59.999.
                                            int formType=Tools.getCurrentTimeType(dateTimeSettingInfo.getDatetype());
                                            Calendar start= getIntervalTime(dateTimeSettingInfo,formType,result.getTimeInMillis(),true);
                                            Calendar end=getIntervalTime(dateTimeSettingInfo,formType,result.getTimeInMillis(),false);
                                            startText.setText(Tools.getDateText(formType,start));
                                            // A local formatter with the same pattern shadows the
                                            // field here.
                                            SimpleDateFormat dateFormat=new SimpleDateFormat(DateUtil.c);
                                            String startStr=dateFormat.format(start.getTime());
                                            itemView.setTag(R.id.time_start,startStr);
                                            fieldInfo.setValue(startStr+"☉"+dateFormat.format(end.getTime()));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        itemView.findViewById(R.id.endLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // setting_end is set only by the section branch; for the other types this read
                    // gives null.
                    final DateTimeSettingInfo dateTimeSettingInfo=(DateTimeSettingInfo) itemView.getTag(R.id.setting_end);
                    String tmp=(String) itemView.getTag(R.id.time_end);
                    DialogSetting dialogSetting=getDialogSetting(fieldInfo,dateTimeSettingInfo);

                    new SelectTimeDialog.Builder(context).setNeedHM(dialogSetting.needHm).setNeedCheckBox(dialogSetting.needCheckBox)
                            .setNeedPaddingLR(false).setTime(TextUtils.isEmpty(tmp)?Calendar.getInstance().getTimeInMillis():dateFormat.parse(tmp).getTime())
                            .setTimeType(dialogSetting.selectTimeType)
                            .setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
                                @Override
                                public void onResult(Calendar result, boolean needHm) {
                                    // The end is always formatted with type 8, regardless of the
                                    // setting.
                                    CreateFormResultInfo resultInfo=StringUtils.getSelectDate(8, result.getTimeInMillis());
                                    endText.setText("至"+resultInfo.formUrl);
                                    itemView.setTag(R.id.time_end,resultInfo.formMessage);
                                    // The mode is read at confirm time. For section fields the
                                    // value becomes the tagged start, "☉" and the new end.
                                    int intValue = (int) itemView.getTag(R.id.time_type);
                                    if(intValue==sectionTimeType) {
                                        String startTime=(String)itemView.getTag(R.id.time_start);
                                        fieldInfo.setValue(startTime + "☉" + resultInfo.formMessage);
                                    }else if(intValue==singleTimeType){
                                        fieldInfo.setValue(resultInfo.formMessage);
                                    }

                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        startRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The tag is the drawable id that RightIconWatcher stored. Only the delete
                    // icon clears anything; a click on the arrow does nothing. An icon with no tag
                    // yet makes the unboxing throw, and the catch only logs it.
                    final int startId=(int)view.getTag();
                    if(startId==R.drawable.icon_delete_1){
                        startText.setText("");
                        itemView.setTag(R.id.time_start,"");

                        // Section fields keep the tagged end after the separator, while single and
                        // interval fields are cleared completely.
                        if("datesection".equals(fieldInfo.getType()) || "datetimesection".equals(fieldInfo.getType())){
                            String endTime=(String)itemView.getTag(R.id.time_end);
                            fieldInfo.setValue("☉"+endTime);
                        }else if("date".equals(fieldInfo.getType()) || "datetime".equals(fieldInfo.getType()) || "dateinterval".equals(fieldInfo.getType())){
                            fieldInfo.setValue("");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        endRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    final int endId=(int) view.getTag();
                    if(endId==R.drawable.icon_delete_1){
                        endText.setText("");
                        itemView.setTag(R.id.time_end,"");
                        // Mirrors the start icon: section fields keep the tagged start before the
                        // separator.
                        if("datesection".equals(fieldInfo.getType()) || "datetimesection".equals(fieldInfo.getType())){
                            String startTime=(String) itemView.getTag(R.id.time_start);
                            fieldInfo.setValue(startTime+"☉");
                        }else if("date".equals(fieldInfo.getType()) || "datetime".equals(fieldInfo.getType()) || "dateinterval".equals(fieldInfo.getType())){
                            fieldInfo.setValue("");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        childViews.add(itemView);

        return childViews;
    }
    /**
     * Shared formatter for every tag and value string. Although it is declared here, a field
     * initializer runs during construction, so it is ready before getViewsFromJson. Strings read
     * back through parse must follow DateUtil.c's pattern, or parse throws.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat(DateUtil.c);
    /**
     * Derives the picker options. Interval fields take their type from datetype, with no hours or
     * minutes and no checkbox; a null info throws there. Other fields take their type from
     * Tools.getTimeType. Formattype "YYYY-MM-DD HH:mm" turns hours and minutes on and "YYYY-MM-DD"
     * turns them off. "all" shows the checkbox and takes the initial hour/minute state from
     * defformattype. A null info or an unmatched format leaves both flags false.
     */
    private DialogSetting getDialogSetting(FieldInfo fieldInfo,DateTimeSettingInfo info){
        DialogSetting dialogSetting=new DialogSetting();

        if(fieldInfo.getType().equals("dateinterval")){
            dialogSetting.selectTimeType= Tools.getCurrentTimeType(info.getDatetype());
            dialogSetting.needHm=false;
            dialogSetting.needCheckBox=false;
        } else{
            dialogSetting.selectTimeType=Tools.getTimeType(info);
            if(info!=null) {
                if (info.getFormattype().equals("YYYY-MM-DD HH:mm")) {
                    dialogSetting.needHm = true;
                } else if (info.getFormattype().equals("YYYY-MM-DD")) {
                    dialogSetting.needHm = false;
                } else if (info.getFormattype().equals("all")) {
                    if (info.getDefformattype().equals("YYYY-MM-DD HH:mm")) {
                        dialogSetting.needHm = true;
                    } else if (info.getDefformattype().equals("YYYY-MM-DD")) {
                        dialogSetting.needHm = false;
                    }
                    dialogSetting.needCheckBox = true;
                }
            }
        }

        return dialogSetting;
    }


    /**
     * Turns a stored time string into milliseconds; null or empty becomes 0, which the overload
     * below treats as "no stored time".
     */
    private Calendar getIntervalTime(DateTimeSettingInfo dateTimeSettingInfo,int type,String timeStrInterval,boolean isStart) throws ParseException {
        long timeInterval=0;
        if(!TextUtils.isEmpty(timeStrInterval)){
            timeInterval=dateFormat.parse(timeStrInterval).getTime();
        }
        return getIntervalTime(dateTimeSettingInfo,type,timeInterval,isStart);
    }
    /**
     * A non-zero time is used as given; zero means "now", shifted by defset. The clock fields are
     * then pinned to the start or end of the day, and the type picks the period: 3 year, 4 month,
     * 5 week, 6 quarter. Any other type keeps the same date and only pins the time of day.
     */
    private synchronized  Calendar getIntervalTime(DateTimeSettingInfo dateTimeSettingInfo, int type, long timeInMills, boolean isStart) throws ParseException {

        Calendar calendar = Calendar.getInstance();
        // the week or month minus delta
        int delta=0;
        if(timeInMills!=0){
            calendar.setTimeInMillis(timeInMills);
        }else{
            if(dateTimeSettingInfo!=null){
                // "last" is checked before "next", so a defset containing both shifts back. A
                // defset with neither leaves delta at 0, which selects the current period.
                if(!TextUtils.isEmpty(dateTimeSettingInfo.getDefset()))
                if(dateTimeSettingInfo.getDefset().contains("last")){
                    delta=-1;
                }else if(dateTimeSettingInfo.getDefset().contains("next")){
                    delta=1;
                }
            }
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // After these four sets, a start always reads 00:00:00.000 and an end 23:59:59.999, on
        // whatever day the switch below chooses.
        calendar.set(Calendar.SECOND, isStart ? 0 : 59);
        calendar.set(Calendar.MILLISECOND, isStart ? 0 : 999);
        calendar.set(Calendar.HOUR_OF_DAY, isStart ? 0 : 23);
        calendar.set(Calendar.MINUTE, isStart ? 0 : 59);
        switch (type) {
            case 3: // 年
                calendar.add(Calendar.YEAR, delta);
                // The day count is taken after the year shift, so an end in a leap target year
                // falls on day 366.
                calendar.set(Calendar.DAY_OF_YEAR, isStart ? 1 : calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
                break;
            case 4: // 月
                calendar.add(Calendar.MONTH, delta);
                // add clamps the day to the target month's length first; day 31 moved into a
                // 30-day month becomes 30. The day is then set to 1 or to that month's actual
                // maximum.
                calendar.set(Calendar.DAY_OF_MONTH, isStart ? 1 : calendar.getActualMaximum(Calendar.DATE));
                break;
            case 5: // 周
                // The first day is set before add and before DAY_OF_WEEK, so the week boundaries
                // are Sunday-based whatever the default locale is.
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                calendar.add(Calendar.WEEK_OF_YEAR, delta);
                // The week starts on Sunday. The end is set to Saturday of that same week.
                calendar.set(Calendar.DAY_OF_WEEK, isStart ? calendar.getFirstDayOfWeek() : Calendar.SATURDAY);
                break;
            case 6: // 季度
                calendar.add(Calendar.MONTH, 3 * delta);
                // The day is reset to 1 before the month is changed, so setting the month on a
                // 31st cannot roll into the following month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // The quarter comes from DateUtils on the shifted calendar. Only results 1 to 4
                // move the month; for 2, a start becomes month index 3 day 1 and an end becomes
                // month index 5 on its last day, 30.
                switch (DateUtils.getCurrentQuarter(calendar)) {
                    case 1:
                        calendar.set(Calendar.MONTH, isStart ? 0 : 2);
                        break;
                    case 2:
                        calendar.set(Calendar.MONTH, isStart ? 3 : 5);
                        break;
                    case 3:
                        calendar.set(Calendar.MONTH, isStart ? 6 : 8);
                        break;
                    case 4:
                        calendar.set(Calendar.MONTH, isStart ? 9 : 11);
                        break;
                }
                calendar.set(Calendar.DAY_OF_MONTH, isStart ? 1 : calendar.getActualMaximum(Calendar.DATE));
                break;
        }
        return calendar;
    }

    /**
     * Holder for the three picker options. It keeps 0 and false when getDialogSetting matches no
     * rule.
     */
    private class DialogSetting extends BaseInfo{
        public int selectTimeType;
        public boolean needCheckBox;
        public boolean needHm;
    }
    /**
     * Keeps a right icon in step with its text line, switching between the delete icon and the
     * arrow, and tagging the icon with the drawable id it shows.
     */
    private class RightIconWatcher implements TextWatcher{
        TextView textView;
        ImageView icon;
        public RightIconWatcher(TextView watchTextView,ImageView rightIcon){
            this.textView=watchTextView;
            this.icon=rightIcon;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Guards against a watcher built with a missing view.
            if(textView==null || icon==null){
                return;
            }
            String str=textView.getText().toString();
            if(!TextUtils.isEmpty(str)){
                // The helper both sets the image and tags the icon with its resource id, which the
                // icon click listeners unbox and compare.
                cn.oa.android.app.component.util.ViewUtils.setAndTagImageResourceId(icon, R.drawable.icon_delete_1);
            }else {
                cn.oa.android.app.component.util.ViewUtils.setAndTagImageResourceId(icon,R.drawable.arrow_right_3);
            }
        }
    }
}
