package com.synetia.netpbxmobile.model;

import org.joda.time.DateTime;

/**
 * An instant message between two persons (ids), with its text and when it was sent and received.
 * Messages order by the time they were sent, then by id.
 */
public class InstantMessage implements Comparable<InstantMessage> {
    private int id;
    private int fromId;
    private int toId;
    private int ownerId;
    private String message;
    private DateTime sentTime;
    private DateTime receivedTime;

    @Override
    public int compareTo(InstantMessage other) {
        int bySent = sentTime.compareTo(other.sentTime);
        return bySent != 0 ? bySent : Integer.compare(id, other.id);
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public int getFromId() { return fromId; }

    public void setFromId(int fromId) { this.fromId = fromId; }

    public void setToId(int toId) { this.toId = toId; }

    public void setOwnerId(int ownerId) { this.ownerId = ownerId; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public DateTime getSentTime() { return sentTime; }

    public void setSentTime(DateTime sentTime) { this.sentTime = sentTime; }

    public void setReceivedTime(DateTime receivedTime) { this.receivedTime = receivedTime; }
}
