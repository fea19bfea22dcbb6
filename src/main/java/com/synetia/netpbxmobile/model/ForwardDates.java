package com.synetia.netpbxmobile.model;

import org.joda.time.DateTime;

/** Start and end of one occurrence of a forward (GetForwardOccurrences). */
public class ForwardDates {
    private DateTime startDate;
    private DateTime endDate;

    public DateTime getStartDate() { return startDate; }

    public void setStartDate(DateTime startDate) { this.startDate = startDate; }

    public DateTime getEndDate() { return endDate; }

    public void setEndDate(DateTime endDate) { this.endDate = endDate; }
}
