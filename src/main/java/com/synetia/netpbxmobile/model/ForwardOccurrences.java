package com.synetia.netpbxmobile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The occurrences of one forward (id = the forward info id) as the SOAP GetForwardOccurrences
 * lists them, with Joda dates. The group schedules' JSON counterpart, with text dates and
 * exceptions, is model.diversion.ForwardOccurrence.
 */
public class ForwardOccurrences {
    private int id;
    private final List<ForwardDates> startEndDates = new ArrayList<>();

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public List<ForwardDates> getStartEndDates() { return startEndDates; }
}
