/*
 * A plain holder with getters and setters only. Nothing checks that the fields agree with one
 * another, for example that a week-day mask is set only for a weekly recurrence, or that the end
 * lies after the start. Every int is 0, every object null and every flag false until set. The Joda
 * DateTime values it holds are immutable, so sharing one between schedules cannot change either
 * schedule.
 */
package com.synetia.netpbxmobile.model;

import com.synetia.netpbxmobile.utils.RecurrenceType;

import org.joda.time.DateTime;

/**
 * When a forward applies (the TimeScheduleInfo of a forward info): its dates and times and, for a
 * recurring forward, the recurrence (type, week-day mask Sun=1 Mon=2 ... Sat=64, day of month,
 * month, interval, instance) and the duration of each occurrence in minutes.
 */
public class TimeSchedule {
    private int id;
    /**
     * Holds the recurrence type value itself despite the name; null until set.
     */
    private RecurrenceType recurrenceTypeId;
    private DateTime startDate;
    private DateTime endDate;
    /**
     * Times are full DateTime values kept apart from the dates; this class never joins a date with
     * a time.
     */
    private DateTime startTime;
    private DateTime endTime;
    /**
     * Stored as given; it is not derived from the recurrence here.
     */
    private DateTime nextForwardDate;
    private boolean recurring;
    private boolean willOccur;
    /**
     * Not tied to endDate: setting it leaves any end date in place.
     */
    private boolean noEndDate;
    private String description;
    /**
     * The bits add up: Monday and Wednesday give 2 + 8 = 10, and Monday to Friday give 2 + 4 + 8 +
     * 16 + 32 = 62.
     */
    private int dayOfWeekMask;
    private int dayOfMonth;
    private int monthOfYear;
    private int interval;
    private int instance;
    /**
     * Minutes per occurrence, so 90 means an hour and a half.
     */
    private int duration;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public RecurrenceType getRecurrenceTypeId() { return recurrenceTypeId; }

    public void setRecurrenceTypeId(RecurrenceType recurrenceTypeId) { this.recurrenceTypeId = recurrenceTypeId; }

    public DateTime getStartDate() { return startDate; }

    public void setStartDate(DateTime startDate) { this.startDate = startDate; }

    public DateTime getEndDate() { return endDate; }

    public void setEndDate(DateTime endDate) { this.endDate = endDate; }

    public DateTime getStartTime() { return startTime; }

    public void setStartTime(DateTime startTime) { this.startTime = startTime; }

    public DateTime getEndTime() { return endTime; }

    public void setEndTime(DateTime endTime) { this.endTime = endTime; }

    public DateTime getNextForwardDate() { return nextForwardDate; }

    public void setNextForwardDate(DateTime nextForwardDate) { this.nextForwardDate = nextForwardDate; }

    public boolean isRecurring() { return recurring; }

    public void setRecurring(boolean recurring) { this.recurring = recurring; }

    public boolean isWillOccur() { return willOccur; }

    public void setWillOccur(boolean willOccur) { this.willOccur = willOccur; }

    public boolean isNoEndDate() { return noEndDate; }

    public void setNoEndDate(boolean noEndDate) { this.noEndDate = noEndDate; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public int getDayOfWeekMask() { return dayOfWeekMask; }

    public void setDayOfWeekMask(int dayOfWeekMask) { this.dayOfWeekMask = dayOfWeekMask; }

    public int getDayOfMonth() { return dayOfMonth; }

    public void setDayOfMonth(int dayOfMonth) { this.dayOfMonth = dayOfMonth; }

    public int getMonthOfYear() { return monthOfYear; }

    public void setMonthOfYear(int monthOfYear) { this.monthOfYear = monthOfYear; }

    public int getInterval() { return interval; }

    public void setInterval(int interval) { this.interval = interval; }

    public int getInstance() { return instance; }

    public void setInstance(int instance) { this.instance = instance; }

    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }
}
