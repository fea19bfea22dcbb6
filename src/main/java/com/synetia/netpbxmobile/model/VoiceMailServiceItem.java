/*
 * A write-only record: the class has setters but no getters or other methods, so it only holds
 * what the voice-mail reply fills in.
 */
package com.synetia.netpbxmobile.model;

import org.joda.time.DateTime;

/** A voice mail of the person (GetVoiceMails): who left it, when, how long, and its file. */
public class VoiceMailServiceItem {
    /**
     * Kept as a string, unlike the int ids of the other models.
     */
    private String voiceMailId;
    private DateTime eventTime;
    private String phoneNumber;
    private int duration;
    private int category;
    private boolean addressIsWitheld;
    private String voiceMailMessageFileName;

    public void setVoiceMailId(String voiceMailId) { this.voiceMailId = voiceMailId; }

    public void setEventTime(DateTime eventTime) { this.eventTime = eventTime; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public void setDuration(int duration) { this.duration = duration; }

    public void setCategory(int category) { this.category = category; }

    public void setAddressIsWitheld(boolean addressIsWitheld) { this.addressIsWitheld = addressIsWitheld; }

    public void setVoiceMailMessageFileName(String voiceMailMessageFileName) { this.voiceMailMessageFileName = voiceMailMessageFileName; }
}
