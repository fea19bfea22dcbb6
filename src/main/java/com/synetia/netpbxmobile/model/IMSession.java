package com.synetia.netpbxmobile.model;

import java.util.ArrayList;

/** The instant messages of one exchange, oldest first as the parsers sort them. */
public class IMSession {
    private ArrayList<InstantMessage> messages = new ArrayList<>();

    public ArrayList<InstantMessage> getMessages() { return messages; }

    public void setMessages(ArrayList<InstantMessage> messages) { this.messages = messages; }
}
