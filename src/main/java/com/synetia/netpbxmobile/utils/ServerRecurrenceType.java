package com.synetia.netpbxmobile.utils;

/**
 * Recurrence of a forward's time schedule as the server numbers it: RecurrenceTypeId is the index
 * into values(), so the declaration order is the wire code (0 none ... 6 yearly on the nth
 * weekday). kInvalidType, last, stands for a negative id.
 */
public enum ServerRecurrenceType {
    kNoRecurrence,
    kDaily,
    kWeekly,
    kMonthly,
    kMonthlyNth,
    kYearly,
    kYearlyNth,
    kInvalidType
}
