package com.synetia.netpbxmobile.model.contact;

import com.synetia.netpbxmobile.model.ModelManager;

import org.joda.time.DateTime;

/**
 * An entry of the group call history (GetGroupCallHistory): a call to a group (groupId, and
 * groupIds as a comma list), who called, who answered it and who marked it handled (person id 0 =
 * nobody), and the number to call back. The caller's names are the contact's names.
 */
public class GroupHistory extends Contact {
    private String groupId;
    private String groupIds;
    private DateTime dateTimeOfCall;
    private String callerPhoneNumber;
    private String calledPhoneNumber;
    private int numberOfCalls;
    private int callerPersonId;
    private int answeredByPersonId;
    private String answeredByFirstName;
    private String answeredByLastName;
    private int completedByPersonId;
    private String completedByFirstName;
    private String completedByLastName;
    private String collectedDigits;
    private String callbackNumber;

    /** The caller hid the number: none came, or it reads "anonymous" or "unavailable". */
    public boolean isWithHeld() {
        return callerPhoneNumber == null || callerPhoneNumber.isEmpty()
                || callerPhoneNumber.equalsIgnoreCase("anonymous") || callerPhoneNumber.equalsIgnoreCase("unavailable");
    }

    /** The caller among the contacts: by person id when the caller is a colleague, else by number. */
    public ContactDataModel getContactDataModel() {
        return callerPersonId > 0 ? ModelManager.findColleagueWithId(callerPersonId)
                : ModelManager.findContactWithPhoneNumber(callerPhoneNumber);
    }

    /** The caller among the colleagues: by person id, else by number. */
    public ContactInternal getInternalContact() {
        return callerPersonId > 0 ? ModelManager.findInternalContactWithId(callerPersonId)
                : ModelManager.findInternalContactWithPhoneNumber(callerPhoneNumber);
    }

    public String getGroupId() { return groupId; }

    public void setGroupId(String groupId) { this.groupId = groupId; }

    public String getGroupIds() { return groupIds; }

    public void setGroupIds(String groupIds) { this.groupIds = groupIds; }

    public DateTime getDateTimeOfCall() { return dateTimeOfCall; }

    public void setDateTimeOfCall(DateTime dateTimeOfCall) { this.dateTimeOfCall = dateTimeOfCall; }

    public String getCallerPhoneNumber() { return callerPhoneNumber; }

    public void setCallerPhoneNumber(String callerPhoneNumber) { this.callerPhoneNumber = callerPhoneNumber; }

    public String getCalledPhoneNumber() { return calledPhoneNumber; }

    public void setCalledPhoneNumber(String calledPhoneNumber) { this.calledPhoneNumber = calledPhoneNumber; }

    public int getNumberOfCalls() { return numberOfCalls; }

    public void setNumberOfCalls(int numberOfCalls) { this.numberOfCalls = numberOfCalls; }

    public void setCallerPersonId(int callerPersonId) { this.callerPersonId = callerPersonId; }

    public void setCallerFirstName(String callerFirstName) { setFirstName(callerFirstName); }

    public void setCallerLastName(String callerLastName) { setLastName(callerLastName); }

    public int getAnsweredByPersonId() { return answeredByPersonId; }

    public void setAnsweredByPersonId(int answeredByPersonId) { this.answeredByPersonId = answeredByPersonId; }

    public String getAnsweredByFirstName() { return answeredByFirstName; }

    public void setAnsweredByFirstName(String answeredByFirstName) { this.answeredByFirstName = answeredByFirstName; }

    public String getAnsweredByLastName() { return answeredByLastName; }

    public void setAnsweredByLastName(String answeredByLastName) { this.answeredByLastName = answeredByLastName; }

    public int getCompletedByPersonId() { return completedByPersonId; }

    public void setCompletedByPersonId(int completedByPersonId) { this.completedByPersonId = completedByPersonId; }

    public String getCompletedByFirstName() { return completedByFirstName; }

    public void setCompletedByFirstName(String completedByFirstName) { this.completedByFirstName = completedByFirstName; }

    public String getCompletedByLastName() { return completedByLastName; }

    public void setCompletedByLastName(String completedByLastName) { this.completedByLastName = completedByLastName; }

    public void setCollectedDigits(String collectedDigits) { this.collectedDigits = collectedDigits; }

    public String getCallbackNumber() { return callbackNumber; }

    public void setCallbackNumber(String callbackNumber) { this.callbackNumber = callbackNumber; }
}
