/*
 * Each constant holds one ServerRecurrenceType, and getRecurrenceTypeFromServerRecurrenceType
 * finds the app value by scanning values() and comparing those references.
 */
package com.synetia.netpbxmobile.utils;

/**
 * Recurrence of a forward's time schedule in the app; each value stands for one server value.
 */
public enum RecurrenceType {
    NONE(ServerRecurrenceType.kNoRecurrence),
    DAILY(ServerRecurrenceType.kDaily),
    WEEKLY(ServerRecurrenceType.kWeekly),
    MONTHLY(ServerRecurrenceType.kMonthly),
    MONTHLY_NTH(ServerRecurrenceType.kMonthlyNth),
    YEARLY(ServerRecurrenceType.kYearly),
    YEARLY_NTH(ServerRecurrenceType.kYearlyNth),
    INVALID(ServerRecurrenceType.kInvalidType);

    private final ServerRecurrenceType serverRecurrenceType;

    RecurrenceType(ServerRecurrenceType serverRecurrenceType) {
        this.serverRecurrenceType = serverRecurrenceType;
    }

    public static RecurrenceType getRecurrenceTypeFromServerRecurrenceType(ServerRecurrenceType serverType) {
        for (RecurrenceType type : values()) {
            if (type.serverRecurrenceType == serverType) {
                return type;
            }
        }
        // Only a null serverType reaches this line, since each of the eight server constants is
        // held by one app constant; kInvalidType also maps to INVALID through the loop.
        return INVALID;
    }
}
