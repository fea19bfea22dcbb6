package com.synetia.netpbxmobile.model;

import com.synetia.netpbxmobile.utils.ForwardType;

/**
 * A fixed forward of the current person (GetFixedForwards): where calls go (number and text), the
 * limit (seconds before the forward takes the call) and whether it is active.
 */
public class FixedForward {
    private int id;
    private ForwardType forwardType;
    private String forwardTo;
    private String forwardToText;
    private int limit;
    private boolean active;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public ForwardType getForwardType() { return forwardType; }

    public void setForwardType(ForwardType forwardType) { this.forwardType = forwardType; }

    public String getForwardTo() { return forwardTo; }

    public void setForwardTo(String forwardTo) { this.forwardTo = forwardTo; }

    public String getForwardToText() { return forwardToText; }

    public void setForwardToText(String forwardToText) { this.forwardToText = forwardToText; }

    public int getLimit() { return limit; }

    public void setLimit(int limit) { this.limit = limit; }

    public boolean getActive() { return active; }

    public void setActive(boolean active) { this.active = active; }
}
