package com.synetia.netpbxmobile.model.weekschedule;

import com.google.gson.annotations.SerializedName;

/** One working span of the week schedule: the day (0 = Sunday ... 6 = Saturday) and "HH:mm" times. */
public class WorkHoursItem {
    @SerializedName("Day")
    private int day;
    @SerializedName("StartTime")
    private String startTime;
    @SerializedName("StopTime")
    private String stopTime;

    public int getDay() { return day; }

    public void setDay(int day) { this.day = day; }

    public String getStartTime() { return startTime; }

    public void setStartTime(String startTime) { this.startTime = startTime; }

    public String getStopTime() { return stopTime; }

    public void setStopTime(String stopTime) { this.stopTime = stopTime; }
}
