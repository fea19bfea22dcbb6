package com.synetia.netpbxmobile.model;

import android.content.Context;

import com.synetia.netpbxmobile.R;
import com.synetia.netpbxmobile.utils.DateTimeFormatters;
import com.synetia.netpbxmobile.utils.ForwardType;
import com.synetia.netpbxmobile.utils.PresenceCode;

import org.joda.time.DateTime;

import java.util.Comparator;

/**
 * A forward (absence) of the current person: why (absent type), where to (number and its text),
 * from when to when ("noTo" = until further notice) and, for a recurring forward, its time
 * schedule. Two forward infos with the same server id are the same forward.
 */
public class ForwardInfo {
    private int id;
    private PresenceCode absentType;
    private ForwardType forwardType;
    private DateTime from;
    private DateTime to;
    private boolean noTo;
    private String message;
    private String forwardTo;
    private String forwardToText;
    private TimeSchedule timeSchedule;

    /** A forward recurs when its time schedule does. */
    public boolean isRecurring() {
        return timeSchedule != null && timeSchedule.isRecurring();
    }

    /** The end as shown to the user: "until further notice", the end date and time, or "" without an end. */
    public String getDisplayTo(Context context) {
        if (noTo) {
            return context.getString(R.string.untilfurthernotice);
        }
        return to == null ? "" : DateTimeFormatters.getInstance(context).getDateTimeFormatter().print(to);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ForwardInfo && ((ForwardInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /** Orders forwards by their start, earliest first. */
    public static class ForwardInfoStartComparator implements Comparator<ForwardInfo> {
        @Override
        public int compare(ForwardInfo a, ForwardInfo b) {
            return a.getFrom().compareTo(b.getFrom());
        }
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public PresenceCode getAbsentType() { return absentType; }

    public void setAbsentType(PresenceCode absentType) { this.absentType = absentType; }

    public ForwardType getForwardType() { return forwardType; }

    public void setForwardType(ForwardType forwardType) { this.forwardType = forwardType; }

    public DateTime getFrom() { return from; }

    public void setFrom(DateTime from) { this.from = from; }

    public DateTime getTo() { return to; }

    public void setTo(DateTime to) { this.to = to; }

    public boolean getNoTo() { return noTo; }

    public void setNoTo(boolean noTo) { this.noTo = noTo; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public String getForwardTo() { return forwardTo; }

    public void setForwardTo(String forwardTo) { this.forwardTo = forwardTo; }

    public String getForwardToText() { return forwardToText; }

    public void setForwardToText(String forwardToText) { this.forwardToText = forwardToText; }

    public TimeSchedule getTimeSchedule() { return timeSchedule; }

    public void setTimeSchedule(TimeSchedule timeSchedule) { this.timeSchedule = timeSchedule; }
}
