/*
 * Holds the fields of one reply, set one by one through setters and read back through getters.
 * Nothing is checked or derived here, so an unset int reads 0 and an unset name reads null.
 */
package com.synetia.netpbxmobile.utils;

/**
 * Reply to marking a group call as handled (AtomicUpdateGroupCallHistory): who has completed it.
 */
public class GroupCallHistoryUpdateResult {
    private int success;
    private int completed;
    /**
     * Stays 0 until setCompletedByPersonId runs, so a reader cannot tell an unset id from a real
     * id of 0.
     */
    private int completedByPersonId;
    private String completedByFirstName;
    private String completedByLastName;

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getCompletedByPersonId() {
        return completedByPersonId;
    }

    public void setCompletedByPersonId(int completedByPersonId) {
        this.completedByPersonId = completedByPersonId;
    }

    public String getCompletedByFirstName() {
        return completedByFirstName;
    }

    public void setCompletedByFirstName(String completedByFirstName) {
        this.completedByFirstName = completedByFirstName;
    }

    public String getCompletedByLastName() {
        return completedByLastName;
    }

    public void setCompletedByLastName(String completedByLastName) {
        this.completedByLastName = completedByLastName;
    }
}
