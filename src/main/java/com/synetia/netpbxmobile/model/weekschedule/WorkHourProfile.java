package com.synetia.netpbxmobile.model.weekschedule;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The week schedule (work-hour profile): the default and the alternate display number, whether
 * the profile is on, and the working spans. Read and sent with Gson; a new profile has no spans.
 */
public class WorkHourProfile {
    @SerializedName("DefaultNr")
    private String defaultNr;
    @SerializedName("AlternateNr")
    private String alternateNr;
    @SerializedName("ProfileEnabled")
    private boolean profileEnabled;
    @SerializedName("Schedule")
    private Schedule schedule = new Schedule();

    public String getDefaultNr() { return defaultNr; }

    public void setDefaultNr(String defaultNr) { this.defaultNr = defaultNr; }

    public String getAlternateNr() { return alternateNr; }

    public void setAlternateNr(String alternateNr) { this.alternateNr = alternateNr; }

    public boolean isProfileEnabled() { return profileEnabled; }

    public void setProfileEnabled(boolean profileEnabled) { this.profileEnabled = profileEnabled; }

    public Schedule getSchedule() { return schedule; }

    /** The working spans of the week. */
    public static class Schedule {
        @SerializedName("WorkHours")
        private List<WorkHoursItem> workHours = new ArrayList<>();

        public List<WorkHoursItem> getWorkHours() { return workHours; }

        public void setWorkHours(List<WorkHoursItem> workHours) { this.workHours = workHours; }
    }
}
