package com.synetia.netpbxmobile.model;

import com.synetia.netpbxmobile.utils.ForwardType;

/**
 * A fixed forward of the current person (GetFixedForwards): where calls go (number and text), the
 * limit and whether it is active.
 */
public class FixedForward {
    private int id;
    private ForwardType forwardType;
    private String forwardTo;
    private String forwardToText;
    private int limit;
    private boolean active;

    public void setId(int id) { this.id = id; }

    public void setForwardType(ForwardType forwardType) { this.forwardType = forwardType; }

    public void setForwardTo(String forwardTo) { this.forwardTo = forwardTo; }

    public void setForwardToText(String forwardToText) { this.forwardToText = forwardToText; }

    public void setLimit(int limit) { this.limit = limit; }

    public void setActive(boolean active) { this.active = active; }
}
