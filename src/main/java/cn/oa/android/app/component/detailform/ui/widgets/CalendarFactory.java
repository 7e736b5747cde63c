/*
 * Creates a week-mode calendar view and turns user interactions on it into CalendarEvent posts on
 * the app-wide event bus, so other components can react without holding the view. A single-day
 * selection, a change of the visible week or month range, and a switch of display mode each post
 * an event with its own fixed code and payload. The step name, field and listener arguments are
 * not used. The view is styled with fixed resources and returned alone.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.calendar.CalendarView;
import cn.oa.android.app.component.calendar.manager.CalendarManager;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.event.CalendarEvent;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class CalendarFactory extends FormDetailWidgetFactoryBase{

    @Override
    public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> views = new ArrayList<View>(1);

        CalendarView calendar_home = new CalendarView(context);

        // The manager starts on today in week state and week mode; its range runs from today's
        // date moved to year 100 up to today plus 100 years.
        calendar_home.init(new CalendarManager(LocalDate.now(), CalendarManager.State.WEEK, LocalDate.now().withYear(100),
                LocalDate.now().plusYears(100), CalendarManager.Mode.WEEK, CalendarManager.Type.MINE));
        calendar_home.setListener(new CalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                Logger.getLogger().d("calendarFactory#" + date.toString());
                //发送日历事件
                CalendarEvent calendarEvent = new CalendarEvent(72142);
                calendarEvent.setDayDate(date.toString());
                AppContextBase.getInstance().getEventBus().post(calendarEvent);
            }

            @Override
            public void onMonthOrWeekDate(Date start, Date end) {
                // The visible range is formatted with DateUtil.d before it is posted under code
                // 72143, so listeners receive start and end as strings rather than Date objects.
                String s = DateUtil.getStringByFormat(start, DateUtil.d);
                String e = DateUtil.getStringByFormat(end, DateUtil.d);
                Logger.getLogger().d("calendarFactory#" + s);
                Logger.getLogger().d("calendarFactory#" + e);
                //发送日历事件
                CalendarEvent calendarEvent = new CalendarEvent(72143);
                calendarEvent.setStartDate(s);
                calendarEvent.setEndDate(e);
                AppContextBase.getInstance().getEventBus().post(calendarEvent);
            }
        });

        calendar_home.setOnModeChangeListener(new CalendarView.OnModeChangeListener() {
            @Override
            public void onModeChange(CalendarManager.Mode mode) {
                //发送日历事件
                CalendarEvent calendarEvent = new CalendarEvent(72144);
                calendarEvent.setMode(mode);
                AppContextBase.getInstance().getEventBus().post(calendarEvent);
            }
        });

        calendar_home.getLayMode().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calendar_layout_visit_detail_shape));
        calendar_home.getTvMode().setTextColor(context.getResources().getColor(R.color.main_3));
        calendar_home.getIvMode().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_calendar_mode));

        views.add(calendar_home);
        return views;
    }
}
