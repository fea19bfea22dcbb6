package com.synetia.netpbxmobile.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/** The day selected in the forwards calendar, shared with the screen that creates a forward there. */
public class SelectedCalendarDate {
    private static final SelectedCalendarDate instance = new SelectedCalendarDate();

    private CalendarDay calendarDay;

    public static SelectedCalendarDate getInstance() { return instance; }

    public CalendarDay getCalendarDay() { return calendarDay; }

    public void setCalendarDay(CalendarDay calendarDay) { this.calendarDay = calendarDay; }
}
